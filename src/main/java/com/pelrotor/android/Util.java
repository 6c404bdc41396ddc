package com.pelrotor.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Shared constants and small file and network helpers.
 */
public class Util {
    public static final String FLAG_HELP_FROM_MAIN_SCREEN = "help_from_main_screen";
    public static final String FLAG_SELECTED_ACTIVITY = "selected_activity";
    /** Any other value, including a missing extra (0), selects body language. */
    public static final int FLAG_SELECTED_ACTIVITY_BUILD_YOUR_CONFIDENCE = 1;
    public static final String ANSWER_FORMAT = "3gp";
    public static final String AUTHORITY_FILEPROVIDER = "com.pelrotor.android.fileprovider";

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Extracts every entry of zip under dir, keeping the entry paths (set1/... ends up in dir/set1/).
     */
    public static void unzip(File zip, File dir) {
        try {
            ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
            byte[] buf = new byte[4096];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                FileOutputStream fos = new FileOutputStream(out);
                int len;
                while ((len = in.read(buf)) > 0) {
                    fos.write(buf, 0, len);
                }
                fos.close();
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the files directly inside dir; a missing folder (or none, without storage) leaves
     * nothing to do.
     */
    public static void cleanFiles(String dir) {
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isFile()) {
                f.delete();
            }
        }
    }
}
