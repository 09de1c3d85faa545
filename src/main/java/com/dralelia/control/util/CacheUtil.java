/*
 * Saves and loads Java-serialized objects as files named "cache_" plus the key, in the
 * application's cache directory. Both methods synchronize on the class, so a read never runs
 * alongside a write from another thread through these methods. Write failures are only printed.
 * get is an alias of readObject.
 */
package com.dralelia.control.util;

import com.dralelia.android.application.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps serializable objects in the app's cache directory, one file per key, so they outlive the
 * process. Reading a missing or unreadable key gives null.
 */
public class CacheUtil {

    private static File fileFor(String key) {
        return new File(MyApplication.getInstance().getCacheDir(), "cache_" + key);
    }

    public static synchronized void saveObject(String key, Object value) {
        ObjectOutputStream out = null;
        try {
            // Overwrites any earlier file for the key. A value that cannot be serialized throws
            // here, and the failure is only printed.
            out = new ObjectOutputStream(new FileOutputStream(fileFor(key)));
            out.writeObject(value);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) out.close();
            } catch (Exception e) {
            }
        }
    }

    public static synchronized Object readObject(String key) {
        File file = fileFor(key);
        // A missing file returns null without opening a stream.
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return in.readObject();
        } catch (Exception e) {
            // Any failure, such as an unreadable file or an unknown class, gives null. Callers
            // cannot tell this apart from a missing key or a stored null.
            return null;
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception e) {
            }
        }
    }

    public static Object get(String key) {
        return readObject(key);
    }
}
