package com.obtatia.music.player.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Blurs a bitmap in plain Java: scales it down, runs a horizontal and a vertical box blur of the
 * given radius over its pixels, and scales the result back up to the original size.
 */
public class BitmapBlurrer {

    private static final int SCALE = 4;

    public static Drawable blur(Bitmap bitmap, Context context, int radius) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int w = Math.max(1, width / SCALE);
        int h = Math.max(1, height / SCALE);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true);

        int[] pixels = new int[w * h];
        int[] tmp = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        boxPass(pixels, tmp, h, w, 1, w, radius);
        boxPass(tmp, pixels, w, h, w, 1, radius);

        Bitmap blurred = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        return new BitmapDrawable(context.getResources(),
                Bitmap.createScaledBitmap(blurred, width, height, true));
    }

    /**
     * Averages each pixel of every line with its neighbours within radius (edges repeated).
     * A line starts at line * lineStep and its pixels are step apart.
     */
    private static void boxPass(int[] in, int[] out, int lines, int length, int step, int lineStep, int radius) {
        int count = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0;
                for (int k = -radius; k <= radius; k++) {
                    int c = in[base + Math.min(length - 1, Math.max(0, i + k)) * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                }
                out[base + i * step] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
            }
        }
    }
}
