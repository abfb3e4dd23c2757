/*
 * Draws a circle in circlePaint's colour that fills the view's smaller side, with titleText
 * centred on it. Text, colours and size come from the rlv_ XML attributes; the defaults are white
 * text, a grey circle and 20sp. setTitleText and setBackgroundColor change these later and redraw.
 */
package com.quavania.newui.support;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.quavania.R;

/**
 * A filled circle in its background colour with its title text centred on it.
 */
public class RoundedLetterView extends View {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String titleText = "";

    public RoundedLetterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedLetterView);
        String title = a.getString(R.styleable.RoundedLetterView_rlv_titleText);
        // A missing attribute gives an empty title rather than null.
        titleText = title == null ? "" : title;
        textPaint.setColor(a.getColor(R.styleable.RoundedLetterView_rlv_titleColor, Color.WHITE));
        textPaint.setTextSize(a.getDimension(R.styleable.RoundedLetterView_rlv_titleSize, 20 * getResources().getDisplayMetrics().scaledDensity));
        circlePaint.setColor(a.getColor(R.styleable.RoundedLetterView_rlv_backgroundColorValue, Color.GRAY));
        a.recycle();
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
        invalidate();
    }

    @Override
    public void setBackgroundColor(int color) {
        circlePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = getWidth() / 2f;
        float y = getHeight() / 2f;
        // The radius is half the smaller side; a 100x60 view gets radius 30, centred at 50,30.
        canvas.drawCircle(x, y, Math.min(x, y), circlePaint);
        // ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // until the glyphs sit centred on y.
        canvas.drawText(titleText, x, y - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
