/*
 * Applies a font to text views from XML attributes: each constructor of this TextView subclass
 * passes its attributes to the static applyCustomFont, which any other TextView can also use. The
 * font name comes from the custom font1 attribute and gets ".ttf" appended before it is looked up
 * through FontCache. The style comes from textStyle1, falling back to android:textStyle, and is
 * passed to setTypeface together with the cached typeface.
 */
package com.quavania.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quavania.R;

public class CustomFontTextView extends TextView
{

    public static final String ANDROID_SCHEMA = "http://schemas.android.com/apk/res/android";


    public CustomFontTextView(Context context)
    {
        super(context);
        // With no attribute set, the font and style come only from defaults.
        applyCustomFont(this, context, null);
    }

    public CustomFontTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        applyCustomFont(this, context, attrs);
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        applyCustomFont(this, context, attrs);
    }

    public static void applyCustomFont(TextView customFontTextView, Context context, AttributeSet attrs)
    {
        TypedArray attributeArray = context.obtainStyledAttributes(attrs, R.styleable.CustomFontTextView);

        String fontName = attributeArray.getString(R.styleable.CustomFontTextView_font1);
        int textstyle = attributeArray.getInt(R.styleable.CustomFontTextView_textStyle1, Typeface.NORMAL);
        // fall back to the standard android:textStyle attribute
        if (textstyle == Typeface.NORMAL && attrs != null)
        {
            textstyle = attrs.getAttributeIntValue(ANDROID_SCHEMA, "textStyle", Typeface.NORMAL);
        }
        Typeface customFont = selectTypeface(context, fontName, textstyle);
        // The style is applied on top of the chosen typeface, because selectTypeface does not use
        // it when picking the font.
        customFontTextView.setTypeface(customFont, textstyle);

        // The TypedArray must be recycled only after both values are read, since it must not be
        // accessed once recycled.
        attributeArray.recycle();
    }

    private static Typeface selectTypeface(Context context, String fontName, int textstyle)
    {
        // Only the name decides the file: a font1 of "Roboto" is requested as "Roboto.ttf",
        // whatever textstyle is.
        return FontCache.getTypeface(fontName + ".ttf", context);
    }
}
