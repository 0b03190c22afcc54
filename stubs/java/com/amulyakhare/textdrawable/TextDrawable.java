// Stands in for a lettered-drawable library (letters on a round shape) that no registry serves.
package com.amulyakhare.textdrawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A Drawable that draws its text, centred, on a round shape of its colour.
 */
public class TextDrawable extends Drawable {

    private final String text;
    private final Paint shape = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint letters = new Paint(Paint.ANTI_ALIAS_FLAG);

    TextDrawable(String text, int color) {
        this.text = text;
        shape.setColor(color);
        letters.setColor(Color.WHITE);
        letters.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, shape);
        // This stub sizes the letters to 0.4 of the shorter side (radius 50 gives 40), unlike the
        // library, whose default is half the shorter side.
        letters.setTextSize(radius * 0.8f);
        canvas.drawText(text, bounds.exactCenterX(),
                bounds.exactCenterY() - (letters.descent() + letters.ascent()) / 2, letters);
    }

    @Override
    public void setAlpha(int alpha) {
        shape.setAlpha(alpha);
        letters.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        shape.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /** Makes the round drawables. */
    public static class Builder {

        public TextDrawable buildRound(String text, int color) {
            return new TextDrawable(text, color);
        }
    }
}
