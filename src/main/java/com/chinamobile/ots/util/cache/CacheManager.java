/*
 * Persists Serializable objects with Java serialization, either as private files in the app's
 * internal files directory or at any given file path, and reads the internal ones back. One lazily
 * created instance holds the Context that the internal-file methods resolve names against. Reads
 * check that the file exists, then deserialize it, and delete the file when the stored class
 * version no longer matches. Cache names are built by joining parts behind a fixed prefix.
 */
package com.chinamobile.ots.util.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 将数据缓存在缓存文件中,可以存入Object(需要实现Serializable接口)
 */
public class CacheManager {
    /**
     * Created once under a class lock; later calls return it whatever Context they pass, so the
     * first caller's Context is kept.
     */
    private static CacheManager cacheManager = null;

    private final String CACHE_PREFIX = "cache_";
    private Context mContext;

    private CacheManager(Context context) {
        this.mContext = context;
    }

    /**
     * Double-checked creation: the outer null test skips locking after the first call, and the
     * inner test stops two threads that both saw null from each building an instance.
     */
    public static CacheManager getCacheManager(Context context) {
        if (cacheManager == null) {
            synchronized (CacheManager.class) {
                if (cacheManager == null) {
                    cacheManager = new CacheManager(context);
                }
            }
        }
        return cacheManager;
    }

    /**
     * 清除存储对象
     * 
     * @param filename
     */
    public void cleanObjectCache(String filename) {
        // Looks in the same internal files directory that openFileOutput writes to, so filename is
        // the plain cache name; a missing file is ignored.
        File dir = mContext.getFilesDir();
        File file = new File(dir, filename);
        if (file.exists())
            file.delete();
    }

    /**
     * 把类对象保存到缓存中
     * 
     * @param ser
     * @param file
     */
    public boolean savaCacheObject(Serializable ser, String file) {
        boolean isSuccess = false;
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            // MODE_PRIVATE replaces any file of that name and keeps it readable only by this app;
            // any failure is printed and yields false.
            fos = mContext.openFileOutput(file, Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(ser);
            oos.flush();
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (oos != null)
                    oos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return isSuccess;
    }

    /**
     * 把Object保存到SD卡中
     * 
     * @param ser
     */
    public boolean savaCacheObjectInSDcard(Serializable ser, String filePath) {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            // Missing parent directories are created so opening a new path does not fail; a bare
            // file name has no parent and skips this.
            File file = new File(filePath);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            fos = new FileOutputStream(file);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(ser);
            oos.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (oos != null)
                    oos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 读取缓存对象
     * 
     * @param file
     */
    public Serializable readCacheObject(String file) {
        if (!isExitsCacheData(file)) {
            return null;
        }
        Serializable ser = null;
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = mContext.openFileInput(file);
            ois = new ObjectInputStream(fis);
            ser = (Serializable) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            // InvalidClassException means the bytes were written by an incompatible class version,
            // so the file is removed; other failures keep it and still return null.
            if (e instanceof InvalidClassException) {
                File data = mContext.getFileStreamPath(file);
                data.delete();
            }
        } finally {
            try {
                if (fis != null)
                    fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (ois != null)
                    ois.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ser;
    }

    /**
     * 判断缓存是否存在
     * 
     * @param fileName
     */
    public boolean isExitsCacheData(String fileName) {
        boolean exitsFlag = false;
        File data = mContext.getFileStreamPath(fileName);
        exitsFlag = data.exists();
        return exitsFlag;
    }

    /**
     * 判断缓存是否可读
     * 
     * @param fileName
     */
    public boolean isReadableCacheData(String fileName) {
        boolean readableFlag = false;
        // Readability is tested by deserializing the whole object, so it costs a full read and may
        // delete a stale file.
        if (readCacheObject(fileName) != null)
            readableFlag = true;
        return readableFlag;
    }

    /**
     * 获取缓存文件名
     * 
     * @param cachefile
     */
    public String getCacheFileName(String... cachefile) {
        // Each part is followed by an underscore: parts "user" and "42" give "cache_user_42_"; no
        // parts give just "cache_".
        StringBuilder sb = new StringBuilder();
        sb.append(CACHE_PREFIX);
        for (String tempString : cachefile)
            sb.append(tempString).append("_");
        return sb.toString();
    }

}
