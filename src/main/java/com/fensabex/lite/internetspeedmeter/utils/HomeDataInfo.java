/*
 * Has the same four string fields as DataInfo, plus a package-private Context field.
 */
package com.fensabex.lite.internetspeedmeter.utils;

import android.content.Context;

public class HomeDataInfo {
    public String mobile;
    public String wifi;
    public String total;
    public String date;

    Context context;
}
