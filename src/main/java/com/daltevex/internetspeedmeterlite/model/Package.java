package com.daltevex.internetspeedmeterlite.model;

/**
 * One installed app in the usage list: its label, package name, version and data usage, as text
 * with its unit and as the bare KB figure.
 */
public class Package {
    private String name;
    private String packageName;
    private String version;
    private String datausage;
    private String datafitler;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDatausage() {
        return datausage;
    }

    public void setDatausage(String datausage) {
        this.datausage = datausage;
    }

    public void setDatafitler(String datafitler) {
        this.datafitler = datafitler;
    }
}
