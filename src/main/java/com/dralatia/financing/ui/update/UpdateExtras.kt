package com.dralatia.financing.ui.update

/**
 * Intent extras of DownloadService: key holds the APK URL, under the name UpdateChecker puts it.
 */
object UpdateExtras {
    const val key = UpdateKeys.APK_URL
}
