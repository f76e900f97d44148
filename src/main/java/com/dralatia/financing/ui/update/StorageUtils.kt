package com.dralatia.financing.ui.update

import android.content.Context
import android.os.Environment
import java.io.File

object StorageUtils {

    /**
     * A writable directory for downloaded APKs: the app's external download folder when mounted,
     * else a folder in the app's own cache.
     */
    fun getDownloadDir(context: Context): File {
        var dir: File? = null
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
        }
        if (dir == null || !(dir.exists() || dir.mkdirs()) || !dir.canWrite()) {
            dir = File(context.cacheDir, "download")
            dir.mkdirs()
        }
        return dir
    }
}
