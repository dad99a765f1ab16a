// Stand-in for the Play expansion downloader library's Helpers, which no registry serves: the
// expansion file names and the folder they are saved in, the one libGDX's APKExpansionSupport
// reads (<external storage>/Android/obb/<package>).
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Helpers {

    public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
        return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
    }

    public static String generateSaveFileName(Context c, String fileName) {
        File obbFolder = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + c.getPackageName());
        return new File(obbFolder, fileName).getPath();
    }
}
