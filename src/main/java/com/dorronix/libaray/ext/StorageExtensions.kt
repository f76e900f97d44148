package com.dorronix.libaray.ext

import android.os.Environment

/**
 * Both properties read the global storage state whatever the receiver; readable accepts mounted or
 * mounted read-only, writable only mounted.
 */
val Environment.isExternalStorageReadable: Boolean get() = Environment.getExternalStorageState() in arrayOf(Environment.MEDIA_MOUNTED_READ_ONLY, Environment.MEDIA_MOUNTED)

val Environment.isExternalStorageWritable: Boolean get() = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
