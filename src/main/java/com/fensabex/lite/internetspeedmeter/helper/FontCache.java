/*
 * Loads each asset font once and keeps it in a static map keyed by its path, so later lookups for
 * the same path reuse that Typeface.
 */
package com.fensabex.lite.internetspeedmeter.helper;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class FontCache {
    private static HashMap<String,Typeface>fontCache= new HashMap<>();

    public static Typeface getTypeface(String fontname,Context context){

        Typeface typeface=fontCache.get(fontname);

        if(typeface==null){
            try{
                typeface=Typeface.createFromAsset(context.getAssets(),fontname);

            }catch(Exception e){
                return null;
            }
            fontCache.put(fontname,typeface);

        }
        return typeface;

    }
}
