package com.dralatia.financing.ui.update

/**
 * JSON keys of the version-check reply's data (ENDPOINTS.md §5.1); APK_URL is also the extra
 * that carries the download URL to DownloadService.
 */
object UpdateKeys {
    const val APK_URL = "apk_url"
    const val VERSION_NAME = "version_name"
    const val DESCRIPTION = "description"
    const val VERSION_CODE = "version_code"
}
