/*
 * Holds mutable static fields shared across the app: a position set to 5, three raw lists, scroll
 * and layout counters, a date, a counter, and six Package lists split by time period. None has any
 * access control, so any code can read or replace them.
 */
package com.daltevex.internetspeedmeterlite;

import com.daltevex.internetspeedmeterlite.model.Package;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Constants {
    public static List<Package> packageList;

    public static int pos=5;
    public static ArrayList pre=new ArrayList();
    public static ArrayList next=new ArrayList();
    public static ArrayList list=new ArrayList();
    public static int scroolwile=0;
    public static int layoutlatest=0;

    /**
     * These period lists start as null and stay null until something assigns them.
     */
    public static List<Package> todaylist;
    public static List<Package> last7dayslist;
    public static List<Package> last30dayslist;
    public static List<Package> last3monthslist;
    public static List<Package> last2monthslist;
    public static List<Package> thismonthlist;


    public static Date date=null;
    public static int counter=0;

    public static int sub=1;

}
