/*
 * Draws a logo bitmap at runtime. It paints a translucent grey quarter-disc and a smaller white
 * one in the bottom-right corner, then five coloured circles whose fixed design coordinates are
 * scaled to the requested size.
 */
package com.zenrevan.adshift.sdk.models;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;

public class LogoRenderer {

    static int[] colors = { 0xFFE4452B, 0xFF599FD1, 0xFFD2DA34, 0xFF8C8FA9, 0xFFF0DF22 };
    static float[] radii = { 42.5f, 22.5f, 15.0f, 27.0f, 32.5f };
    static Point[] centers = { new Point(43, 43), new Point(120, 64), new Point(92, 114), new Point(38, 150), new Point(132, 162) };

    public static Bitmap createLogo(int size) {
        // The scale fits 1.8 times the design's right extent (132 + 32.5 = 164.5) into size minus
        // 2.5. For example, size 100 gives scale 97.5 / 296.1 ≈ 0.329, which yields a 100 by 117
        // bitmap because the height uses the larger bottom extent of 194.5.
        float scale = (size - 0.5f - 2.0f) / (1.8f * (centers[4].x + radii[4]));
        float offset = (centers[4].x + radii[4]) * scale + 0.5f + 2.0f;
        Bitmap result = Bitmap.createBitmap((int)((centers[4].x + radii[4]) * 1.8f * scale + 0.5f) + 2, (int)(1.8f * (centers[4].y + radii[4]) * scale + 0.5f) + 2, Bitmap.Config.ARGB_8888);

        // The offset becomes the width minus the scaled extent minus 2.5. For size 100 that is 100
        // − 56.7 ≈ 43.3, and it shifts every circle on both axes.
        offset = result.getWidth() - offset;

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.DITHER_FLAG);
        paint.setStyle(Style.FILL_AND_STROKE);
        paint.setColor(0x60434343);
        paint.setAntiAlias(true);
        canvas.drawCircle(result.getWidth(), result.getHeight(), result.getWidth(), paint);

        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(result.getWidth(), result.getHeight(), result.getWidth() - 20.0f * scale, paint);



        for (int i=0; i < colors.length; ++i) {
            paint = new Paint();
            paint.setStyle(Style.FILL);
            paint.setColor(colors[i]);
            paint.setAntiAlias(true);
            canvas.drawCircle(centers[i].x * scale + 0.5f + offset, centers[i].y * scale + 0.5f + offset, radii[i] * scale + 0.5f, paint);
        }

        return result;
    }
}
