/*
 * Blurs a bitmap in place: it copies the pixels into an int array, runs three rounds of two
 * box-blur passes, and writes the result back. Each pass blurs rows and writes its output
 * transposed, so a round's second pass blurs the original columns and restores the layout.
 */
package com.fennelin.ls.common.module.common.image.blur;

import android.graphics.Bitmap;

/**
 * 纯Java实现的模糊: 横向和纵向的盒式模糊各做三遍, 近似高斯模糊
 */
public class ImageBlur {

    /**
     * 就地模糊位图, bitmap必须是可修改的
     */
    public static void blurBitMap(Bitmap bitmap, int radius) {
        if (radius < 1) {
            return;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] buffer = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            // 每次处理的结果是转置的, 两次之后回到原来的排列
            boxBlur(pixels, buffer, w, h, radius);
            boxBlur(buffer, pixels, h, w, radius);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /**
     * 对src(宽w高h)的每一行做半径为r的盒式模糊, 结果转置写入dst(宽h高w), 超出边界的取边缘像素
     */
    private static void boxBlur(int[] src, int[] dst, int w, int h, int r) {
        // Each output pixel is the integer mean of 2r+1 samples; with r = 8 that is 17.
        int div = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int sa = 0, sr = 0, sg = 0, sb = 0;
            for (int i = -r; i <= r; i++) {
                // Primes the running sums for x = 0, clamping indices left of the row to its first
                // pixel.
                int p = src[row + Math.min(Math.max(i, 0), w - 1)];
                sa += p >>> 24;
                sr += (p >> 16) & 0xff;
                sg += (p >> 8) & 0xff;
                sb += p & 0xff;
            }
            for (int x = 0; x < w; x++) {
                dst[x * h + y] = ((sa / div) << 24) | ((sr / div) << 16) | ((sg / div) << 8) | (sb / div);
                // Slides the window one step: it adds the pixel entering at x+r+1 and drops the
                // one at x-r, both clamped to the row.
                int in = src[row + Math.min(x + r + 1, w - 1)];
                int out = src[row + Math.max(x - r, 0)];
                sa += (in >>> 24) - (out >>> 24);
                sr += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                sg += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                sb += (in & 0xff) - (out & 0xff);
            }
        }
    }
}
