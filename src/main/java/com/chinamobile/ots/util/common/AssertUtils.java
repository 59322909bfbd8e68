/*
 * Reads files bundled in the app's assets in four ways: as a raw stream, as text, as a decoded
 * bitmap, or copied to a file path on the device. The text and bitmap readers build on
 * getInputStreamByName. That method prints an open failure and returns null instead of throwing.
 * The copy method opens the asset on its own and creates the target's parent folders first.
 */
package com.chinamobile.ots.util.common;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssertUtils {
    /**
     * The caller owns the returned stream and must close it. It is null when the asset cannot be
     * opened.
     */
    public static InputStream getInputStreamByName(Context context, String name) {
        AssetManager assertManager = context.getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assertManager.open(name);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return inputStream;
    }

    public static String getStringByName(Context context, String name) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int len;
        // Reads in 3 KB chunks. Read errors are printed and keep whatever bytes were collected so
        // far. toString() decodes with the platform default charset, so asset text must be in that
        // charset.
        byte[] buf = new byte[3 * 1024];
        InputStream inputStream = getInputStreamByName(context, name);
        try {
            // A missing asset (null stream) gives "".
            while (inputStream != null && (len = inputStream.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bos.flush();
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bos.toString();
    }

    public static Bitmap getBitmapByName(Context context, String name) {
        Bitmap bitmap = null;
        try {
            // For a missing asset the stream is null and is handed to decodeStream as is. A stream
            // that was opened is closed right after decoding.
            InputStream inputStream = getInputStreamByName(context, name);
            bitmap = BitmapFactory.decodeStream(inputStream);
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Any file already at filePathInPhone is overwritten. IOExceptions while opening, reading or
     * writing are printed and swallowed, so only a failure while closing reaches the caller.
     */
    public static void copyDateFromAssetToPhone(Context contex, String fileNameInAsset,
            String filePathInPhone) throws IOException {
        BufferedInputStream inBuff = null;
        BufferedOutputStream outBuff = null;
        try {
            File file = new File(filePathInPhone);
            // Creating the parent folders first lets FileOutputStream open a target inside a
            // folder that does not exist yet.
            if(!file.getParentFile().exists()){
                file.getParentFile().mkdirs();
            }
            // 打开文件
            InputStream in = contex.getResources().getAssets().open(fileNameInAsset);
            inBuff = new BufferedInputStream(in);
            // 输出文件
            outBuff = new BufferedOutputStream(new FileOutputStream(file));
            // 缓冲数组
            byte[] buffer = new byte[5 * 1024];
            // 写入文件
            int len = 0;
            // Copies in 5 KB chunks until read returns -1 at the end of the asset.
            while ((len = inBuff.read(buffer)) != -1) {
                outBuff.write(buffer, 0, len);
            }
            // 刷新此缓冲的输出流
            outBuff.flush();
        } catch (IOException e) {
            System.out.println(e.getMessage());
        } finally {
            // Closing inBuff also closes the asset stream it wraps. outBuff is closed after it, so
            // a throw from the first close skips the second.
            if (inBuff != null)
                inBuff.close();
            if (outBuff != null)
                outBuff.close();
        }

    }
}
