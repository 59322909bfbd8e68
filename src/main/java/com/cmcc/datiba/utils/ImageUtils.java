/*
 * Bitmap helpers that decode a resource image so it covers a target size, scale an existing bitmap
 * by a factor, convert dp to pixels and write a bitmap to a JPEG file. The resource overload first
 * reads only the image bounds, then decodes with a subsample factor. It then hands the decoded
 * bitmap to the Bitmap overload for the exact final scale, and that overload recycles its input.
 */
package com.cmcc.datiba.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Description：图片处理工具类
 */
public class ImageUtils {

    /**
     * 缩放资源图片
     *
     * @param context
     * @param resId        资源id
     * @param targetWidth  缩放宽度
     * @param targetHeight 缩放高度
     * @return 缩放后的图片
     */
    public static Bitmap scaleImg(Context context, int resId,
                                  int targetWidth, int targetHeight) {
        // Non-positive targets are rejected before any decode, because they would give a zero or
        // negative ratio.
        if (targetWidth <= 0 || targetHeight <= 0) {
            throw new IllegalArgumentException("");
        }
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        int width = options.outWidth;
        int height = options.outHeight;
        int scaledWidth = width;
        int scaledHeight = height;
        int scale = 1;

        float ratioWidth = (float) targetWidth / width;
        float ratioHeight = (float) targetHeight / height;
        // The larger of the two ratios is kept so the result covers the target in both directions.
        // Example: a 1000x500 image and a 200x200 target give 0.2 and 0.4, so ratio is 0.4 and the
        // final bitmap is 400x200.
        float ratio = ratioWidth > ratioHeight ? ratioWidth : ratioHeight;

        if (ratio != 0) {
            scaledWidth = (int) (scaledWidth / ratio);
            scaledHeight = (int) (scaledHeight / ratio);
        }
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;

        // Only enlargements (ratio above 1) set a subsample factor, truncated to an int. In the
        // 0.4 example the factor stays 1 and the full image is decoded.
        if (ratio > 1) {
            scale = (int) ratio;
        }
        options.inSampleSize = scale;
        options.outHeight = scaledHeight;
        options.outWidth = scaledWidth;
        options.inJustDecodeBounds = false;
        options.inDither = false;

        Bitmap newBitmap = BitmapFactory.decodeResource(context.getResources(), resId,
                options);

        // The factor is ratio*width divided by the decoded width. Whatever width the decoder
        // returned, subsampled or not, the final width therefore comes out as ratio times the
        // original width. A ratio of exactly 1 skips the extra copy.
        if (newBitmap != null && ratio != 1) {
            newBitmap = scaleImg(newBitmap, ratio * width / newBitmap.getWidth());
        }
        return newBitmap;
    }

    /**
     * 缩放图片
     *
     * @param bitmap 原图
     * @param ratio  缩放比例
     * @return
     */
    public static Bitmap scaleImg(Bitmap bitmap, float ratio) {
        Bitmap newBitmap = null;
        try {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            Matrix matrix = new Matrix();
            // The same factor on both axes keeps the aspect ratio.
            matrix.postScale(ratio, ratio);
            newBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
            return newBitmap;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block runs on the return path too, so the source is recycled unless
            // createBitmap handed back the same object; callers must not use the passed bitmap
            // afterwards. If createBitmap throws, newBitmap is still null, and the method returns
            // null after recycling the source.
            if (newBitmap != bitmap) {
                bitmap.recycle();
            }
        }
        return newBitmap;
    }

    /**
     *
     * @param context
     * @param dp
     * @return  px的值
     */
    public static int dp2px(Context context, int dp){
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: at density 1.5, 15 dp gives
        // 22.5 + 0.5 = 23.
        return (int) (dp * scale + 0.5f);
    }


    /**
     * 保存bitmap到指定目录下，为JPEG类型
     *
     * @param bm       bitmap
     * @param jpgPath  jpg路径
     * @param fileName 文件名称
     */
    public static void saveBitmapAsJpeg(Bitmap bm, String jpgPath, String fileName) {

        File f = new File(jpgPath);
        // Missing parent directories are created here, and the result of mkdirs is not checked.
        if (!f.exists()) {
            f.mkdirs();
        }

        File destFile = new File(f.getAbsolutePath() + File.separator
                + fileName);

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(destFile);
            // Quality 100 is the highest JPEG setting.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // If the stream never opened, out is null, and the exception thrown by close is
                // caught and printed here as well.
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
