/*
 * doBlur copies the pixels into an int array and runs boxBlur six times, alternating rows and
 * columns between two buffers, then writes the pixels back. Each channel, alpha included, is
 * averaged on its own with integer division.
 */
package com.brarinor.fwapp.view;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a bitmap in memory: three passes of a horizontal and a vertical box blur of the given
 * radius, which together come close to a Gaussian blur.
 */
public class FastBlur {

    /**
     * @param context           unused; kept for the callers' signature
     * @param sentBitmap        the picture to blur
     * @param radius            blur radius in pixels; below 1 the picture is returned unchanged
     * @param canReuseInBitmap  true to blur sentBitmap itself (it must be mutable), false to blur
     *                          a copy
     * @return the blurred bitmap, or null when sentBitmap is null
     */
    public static Bitmap doBlur(Context context, Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        if (sentBitmap == null) {
            return null;
        }
        // An immutable bitmap is always copied, even when reuse is asked for, because setPixels
        // requires a mutable bitmap.
        Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable()
                ? sentBitmap : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        int[] tmp = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        // Each pass blurs pix into tmp by rows, then tmp back into pix by columns, so the result
        // always ends in pix. A second buffer is needed because the sliding window keeps reading
        // source pixels the pass has already moved past.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pix, tmp, w, h, radius, true);
            boxBlur(tmp, pix, w, h, radius, false);
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** One box-blur pass along rows (horizontal) or columns, from src into dst. */
    private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        int step = horizontal ? 1 : w;
        for (int line = 0; line < lines; line++) {
            // A row starts at line * w and steps by 1; a column starts at its x and steps by w.
            int start = horizontal ? line * w : line;
            int a = 0, rr = 0, g = 0, b = 0;
            // The window is [i - r, i + r], with indexes clamped to the line's ends.
            for (int k = -r; k <= r; k++) {
                int p = src[start + clamp(k, len) * step];
                a += p >>> 24;
                rr += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            int n = 2 * r + 1;
            // The window slides one pixel per step: the pixel leaving at i - r is subtracted and
            // the one entering at i + r + 1 is added. For r = 1 and a row 0, 30, 60, the sums are
            // 30, 90 and 150, giving 10, 30 and 50; at the ends, the edge pixel is repeated.
            for (int i = 0; i < len; i++) {
                dst[start + i * step] = ((a / n) << 24) | ((rr / n) << 16) | ((g / n) << 8) | (b / n);
                int out = src[start + clamp(i - r, len) * step];
                int in = src[start + clamp(i + r + 1, len) * step];
                a += (in >>> 24) - (out >>> 24);
                rr += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}
