/*
 * Holds one usage row as strings: date, mobile, wifi, total.
 */
package com.daltevex.internetspeedmeterlite.utils;

import android.content.Context;

public class DataInfo {
    public String date, mobile, wifi, total;
    Context context;
}
