/*
 * A Button whose constructors each replace its typeface with the exo font from the assets folder.
 * The font is obtained through FontCache, so every instance, whether built in code or inflated
 * from a layout, shares one loaded Typeface.
 */
package com.fensabex.lite.internetspeedmeter.helper;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class CustomButton extends Button {

    public CustomButton(Context context) {
        super(context);
        applyCustomFont(context);
    }

    public CustomButton(Context context, AttributeSet attrs){
        super(context,attrs);
        applyCustomFont(context);
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyle){
        super(context,attrs,defStyle);
        applyCustomFont(context);

    }

    public CustomButton(Context context, AttributeSet attrs, int defStyle, int defStyleRes){
        super(context,attrs,defStyle,defStyleRes);
        applyCustomFont(context);
    }

    /**
     * This runs after the super constructor has applied the XML attributes and style, so the exo
     * font overrides any typeface those set.
     */
    private void applyCustomFont(Context context){
        Typeface customFont = FontCache.getTypeface("fonts/exo.ttf",context);
        setTypeface(customFont);

    }
}
