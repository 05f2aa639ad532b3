/*
 * Picks a writable directory with enough free space, and deletes directory trees. dirname tries
 * the public Downloads folder, then paths from the SECONDARY_STORAGE environment variable, then
 * /mnt/sdcard. It falls back to the app cache directory when none of these qualifies.
 */
package com.ralvitra.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class FileUtil {

    public static String dirname(Context context) {
        File dir = null;

        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state))
            dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // 1024 × 1024 × 1000 = 1,048,576,000 bytes; a candidate needs strictly more usable space
        // than this.
        Long SPACE = 1024 * 1024L * 1000L;
        if (dir != null && isAvailable(dir.toString(), SPACE) && dir.canWrite())
            return dir.toString();

        dir = dir("SECONDARY_STORAGE");
        if (dir != null && isAvailable(dir.toString(), SPACE) && dir.canWrite())
            return dir.toString();

        dir = new File("/mnt/sdcard");
        if (isAvailable(dir.toString(), SPACE) && dir.canWrite())
            return dir.toString();

        // The cache directory is returned without any space or write check.
        return context.getCacheDir().toString();
    }

    /**
     * Deletes depth-first and stops at the first failure, leaving the remaining entries in place.
     * Returns false for null and for a directory whose listing can't be read.
     */
    public static boolean rmdir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] subdirnames = dir.list();
            if (subdirnames == null)
                return false;
            for (String subdirname : subdirnames) {
                boolean isSuccess = rmdir(new File(dir, subdirname));
                if (!isSuccess)
                    return false;
            }
        }

        // Plain files also reach this line and are deleted directly; a null dir gives false.
        return dir != null && dir.delete();
    }

    /**
     * Reads a colon-separated path list from the named environment variable and returns the first
     * entry that exists. Returns null when the variable is unset or empty, or when no entry
     * exists.
     */
    private static File dir(String name) {
        String path = System.getenv(name);
        if (TextUtils.isEmpty(path)) return null;

        if (path.contains(":")) {
            String[] paths = path.split(":");
            for (String p : paths) {
                File dir = new File(p);
                if (dir.exists()) return dir;
            }
        } else {
            File dir = new File(path);
            if (dir.exists()) return dir;
        }

        return null;
    }

    private static boolean isAvailable(String dirname, Long space) {
        File dir = new File(dirname);
        return dir.getUsableSpace() > space;
    }
}
