/*
 * Answers two storage questions for the expansion file: whether the chosen app files directory has
 * room for it, and where a named item lies in the app's OBB directory.
 */
package com.zalvatra.common.utils

import android.content.Context
import android.os.StatFs
import java.io.File

object StorageUtils {
    /**
     * Room the expansion file needs on the chosen storage.
     */
    const val EXPANSION_FILE_SIZE = 200L * 1024 * 1024

    fun isMemorySizeAvailableAndroid(context: Context, external: Boolean): Boolean {
        // getExternalFilesDir gives null when external storage is unavailable, and that counts as
        // no room.
        val dir = (if (external) context.getExternalFilesDir(null) else context.filesDir) ?: return false
        return StatFs(dir.path).availableBytes >= EXPANSION_FILE_SIZE
    }

    fun getPathToObbItem(context: Context, name: String): String? {
        return File(context.obbDir, name).path
    }
}
