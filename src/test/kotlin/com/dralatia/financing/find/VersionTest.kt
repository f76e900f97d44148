/*
 * Checks the update flow. A tap on the checker either shows a TipDialog offering the new version
 * or shows a toast. Accepting the offer starts DownloadService, which the tests then run directly
 * with the URL from its intent. A NotificationManager shadow records each notification's text, so
 * the progress steps and the final install notification can be read in order. Other cases cover an
 * up-to-date server, a declined offer, a body of unknown length that may be gzipped, and a missing
 * file.
 */
package com.dralatia.financing.find

import android.app.*
import android.content.Intent
import com.dralatia.financing.*
import com.dralatia.financing.ui.activity.*
import com.dralatia.financing.ui.activity.finder.*
import com.dralatia.financing.ui.dialog.*
import com.dralatia.financing.ui.update.*
import org.junit.Assert.*
import org.junit.*
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.*
import org.robolectric.shadows.*
import stubs.server.StubServer
import java.io.File

/** Version: the check against the server's version, the dialog, the APK download with its progress, the install offered. */
@Config(shadows = [VersionTest.Notices::class])
class VersionTest : AppTest() {

    /**
     * Replaces Robolectric's NotificationManager shadow for this class; shown is shared by every
     * instance and is cleared only by download().
     */
    @Implements(NotificationManager::class)
    class Notices : ShadowNotificationManager() {
        @Implementation
        override fun notify(tag: String?, id: Int, n: Notification) {
            shown += n.extras.getCharSequence(Notification.EXTRA_TEXT).toString()
            // Calling super keeps the shadow's own record, which download() reads back with
            // getNotification(0).
            super.notify(tag, id, n)
        }
        companion object { val shown = mutableListOf<String>() }
    }

    private fun check(): TipDialog? {
        start<VersionActivity>().get().tap(R.id.checker)
        idleUntil { ShadowDialog.getLatestDialog() is TipDialog || ShadowToast.getTextOfLatestToast() != null }
        return (ShadowDialog.getLatestDialog() as? TipDialog)?.takeIf { it.isShowing }
    }

    private fun download(url: String): Notification? {
        Notices.shown.clear()
        // handleIntent runs the service's work on the test thread, so every notification has been
        // posted by the time it returns.
        Robolectric.buildIntentService(DownloadService::class.java, Intent().putExtra(UpdateKeys.APK_URL, url)).create().handleIntent()
        return shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(0)
    }

    private fun apk(name: String) = File(StorageUtils.getDownloadDir(app), name)

    @Test
    fun newerVersionIsDownloadedAndOffered() {
        val d = check()!!
        assertEquals("发现新版本(1.1.0)\n1. 新增定存续存功能\n2. 优化投资流程\n3. 修复已知问题\n点击下载？", d.text(R.id.content))
        d.tap(R.id.commit)
        val job = shadowOf(app).nextStartedService
        assertEquals(DownloadService::class.java.name, job.component!!.className)
        val done = download(job.getStringExtra(UpdateKeys.APK_URL)!!)!!
        val apk = apk("financing.apk")
        assertEquals(20480L, apk.length())
        // Every notification except the last must read as a download percentage; find!! fails the
        // test on any other text.
        val steps = Notices.shown.dropLast(1).map { Regex("正在下载 (\\d+)%").find(it)!!.groupValues[1].toInt() }
        // The steps must never go down and must stay between 1 and 99, so neither 0% nor 100% is
        // shown as progress.
        assertTrue(steps.isNotEmpty() && steps == steps.sorted() && steps.all { it in 1..99 })
        assertEquals("下载完成，点击安装", Notices.shown.last())
        val install = shadowOf(done.contentIntent).savedIntent
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals(apk.absolutePath to "application/vnd.android.package-archive", install.data!!.path to install.type)
    }

    @Test
    fun upToDateShowsNoDialog() {
        StubServer.state.version.versionCode = 1
        assertNull(check())
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        ShadowDialog.reset()
        start<MainActivity>()
        settle()
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun declinedVersionIsOnlyOfferedOnRequest() {
        start<MainActivity>()
        assertTrue(idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        ShadowDialog.getLatestDialog().tap(R.id.cancel)
        assertNull(shadowOf(app).nextStartedService)
        ShadowDialog.reset()
        start<MainActivity>()
        // After the decline, a second main screen stays silent, while the explicit check below
        // still offers the version.
        settle()
        assertNull(ShadowDialog.getLatestDialog())
        assertNotNull(check())
    }

    @Test
    fun apkOfUnknownSizeIsSavedAsSentAndOffered() {
        val body = ByteArray(5000) { (it % 7).toByte() }
        val http = com.sun.net.httpserver.HttpServer.create(java.net.InetSocketAddress("127.0.0.1", 0), 0)
        http.createContext("/") { ex -> // no length given, and gzip when asked, as servers do
            val gzip = ex.requestHeaders.getFirst("Accept-Encoding").orEmpty().contains("gzip")
            if (gzip) ex.responseHeaders.add("Content-Encoding", "gzip")
            // A length of 0 makes the JDK server send a chunked body, so no Content-Length reaches
            // the app.
            ex.sendResponseHeaders(200, 0)
            (if (gzip) java.util.zip.GZIPOutputStream(ex.responseBody) else ex.responseBody).use { it.write(body) }
        }
        http.start()
        try {
            assertNotNull(download("http://127.0.0.1:${http.address.port}/unknown.apk"))
            assertEquals("下载完成，点击安装", Notices.shown.last())
            // The saved file must equal the plain body, so a gzip-encoded response has to be
            // decoded during the download.
            assertArrayEquals(body, apk("unknown.apk").readBytes())
        } finally { http.stop(0) }
    }

    @Test
    fun missingApkLeavesNothing() {
        // The server has no such file, so no notification may remain at id 0 and no partial file
        // may be left.
        assertNull(download("$server/download/other.apk"))
        assertFalse(apk("other.apk").exists())
    }
}
