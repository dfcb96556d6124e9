/*
 * Blurs a bitmap with repeated box blurs on int arrays. Each blurRows call blurs every row and
 * writes the result transposed. Two calls in a row therefore blur rows, then columns, and bring
 * the data back to its original layout, so after three such pairs pixels is ready for setPixels.
 */
package com.pelletec.shixiaobao.library.util.ui;

import android.graphics.Bitmap;

/**
 * 模糊图片：横向、纵向各做三遍均值模糊，效果接近高斯模糊。大图宜先缩小再模糊。
 */
public class BitmapBlurUtil {

    /**
     * @param radius           模糊半径（像素）
     * @param canReuseInBitmap 为 true 时直接改写传入的（可变）图片，否则在副本上模糊
     */
    public static Bitmap blur(Bitmap source, int radius, boolean canReuseInBitmap) {
        // The copy is a mutable ARGB_8888 bitmap because setPixels needs a mutable bitmap; when
        // reusing, source must already be mutable.
        Bitmap bitmap = canReuseInBitmap ? source : source.copy(Bitmap.Config.ARGB_8888, true);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        int[] transposed = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pass = 0; pass < 3; pass++) {
            blurRows(pixels, transposed, width, height, radius);
            blurRows(transposed, pixels, height, width, radius);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * 对 src（宽 w、高 h）逐行做均值模糊，结果转置写入 dst（宽 h、高 w），边缘像素向外延伸
     */
    private static void blurRows(int[] src, int[] dst, int w, int h, int radius) {
        // Window width. For example, radius 2 averages 5 pixels, and radius 0 leaves every pixel
        // unchanged.
        int div = 2 * radius + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                // Clamped indices repeat the edge pixels. For example, radius 2 at x=0 starts from
                // p0, p0, p0, p1, p2.
                int p = src[row + Math.min(Math.max(i, 0), w - 1)];
                // The unsigned shift keeps alpha in the 0-255 range instead of going negative.
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int x = 0; x < w; x++) {
                // Integer division truncates each channel average, and index x*h+y writes the row
                // into a column of the transposed output.
                dst[x * h + y] = (a / div) << 24 | (r / div) << 16 | (g / div) << 8 | b / div;
                // Slides the window one step right: the pixel at x-radius leaves and the one at
                // x+radius+1 enters, both clamped to the row's ends.
                int out = src[row + Math.max(x - radius, 0)];
                int in = src[row + Math.min(x + radius + 1, w - 1)];
                a += (in >>> 24) - (out >>> 24);
                r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }
}
