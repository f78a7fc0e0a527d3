/*
 * Holds mobile, Wi-Fi, total and date values as strings, filled field by field.
 */
package com.fensabex.lite.internetspeedmeter.utils;

public class DataInfo {
    public String mobile;
    public String wifi;
    public String total;
    public String date;
}
