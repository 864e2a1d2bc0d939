/*
 * Draws a fixed string as a drawable exactly the size of that string, in the text size and colour
 * an edit field has when the drawable is built. The paint is set up once in the constructor, the
 * intrinsic size methods measure with it, and draw places the text at the top left of the bounds.
 */
package com.melrilio.decisionmaker;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.google.android.material.textfield.TextInputEditText;

/**
 * Draws a short text, such as the "%" suffix, in the text size and colour of the field it is set
 * on, and is exactly as large as that text.
 */
public class ProcessFragmentTwoAdapterTextDrawable extends Drawable {

    private final String text;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ProcessFragmentTwoAdapterTextDrawable(Resources resources, String text, TextInputEditText textInputEditText) {
        this.text = text;
        paint.setTextSize(textInputEditText.getTextSize());
        // The colour is read once, so a later change to the field's text colour does not reach
        // this drawable.
        paint.setColor(textInputEditText.getCurrentTextColor());
        paint.setTextAlign(Paint.Align.LEFT);
        // Bounds are set here so the drawable already has a size when a view that does not set
        // bounds itself receives it.
        setBounds(0, 0, getIntrinsicWidth(), getIntrinsicHeight());
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // ascent is negative, so with an ascent of -28 the baseline lands 28 pixels below the top
        // and the glyphs start at the top edge.
        canvas.drawText(text, bounds.left, bounds.top - paint.ascent(), paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) Math.ceil(paint.measureText(text));
    }

    @Override
    public int getIntrinsicHeight() {
        // For example, an ascent of -28.4 and a descent of 7.2 give ceil(35.6) = 36 pixels.
        return (int) Math.ceil(paint.descent() - paint.ascent());
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
