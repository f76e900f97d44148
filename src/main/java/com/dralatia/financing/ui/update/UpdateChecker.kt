/*
 * Checks a server for a newer app build from inside a fragment added with no container, then
 * offers the download. checkForDialog puts the notice type and server URL into the fragment
 * arguments and the loading flag into a companion field, and onAttach reads them back and posts
 * the request at once. A reply with returnCode "00" has its data object handed to parseJson. That
 * method compares the server version code with the installed one and then shows a confirm dialog,
 * posts a notification, or toasts that no update exists. Both the dialog and the notification
 * start DownloadService with the APK URL as an extra.
 */
package com.dralatia.financing.ui.update

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v4.app.NotificationCompat
import com.dralatia.financing.R
import com.dralatia.financing.base.BaseActivity
import com.dralatia.financing.base.BaseFragment
import com.dralatia.financing.ui.dialog.TipDialog
import com.dorronix.libaray.ext.asString
import com.dorronix.libaray.ext.toast
import com.dorronix.libaray.utils.log.L
import com.ohmerhe.kolley.request.Http
import org.json.JSONObject

class UpdateChecker : BaseFragment() {
    /**
     * Set in onAttach; showNotification dereferences it with !!, so it must run after attach.
     */
    private var mContext: FragmentActivity? = null
    /**
     * 1为弹出对话框形式，2为通知栏形式^_^
     */
    private var mTypeOfNotice: Int = 0

    private val mThread: Thread? = null
    /**
     * Key under which app().mDataKeeper stores the version name the user declined in the dialog.
     */
    val IGNORE_VERSION_NAME = "ignore_version_name"

    companion object {
        private val APP_UPDATE_SERVER_URL = "app_update_server_url"
        private val NOTICE_TYPE_KEY = "type"
        private val NOTICE_NOTIFICATION = 1
        private val NOTICE_DIALOG = 2
        private val TAG = "UpdateChecker2"
        /**
         * Lives in the companion, so every instance shares one value and the latest checkForDialog
         * call wins. When true it shows loading, shows the dialog even for an ignored version, and
         * toasts when nothing is newer.
         */
        private var mShowLoading = false

        fun checkForDialog(fragmentActivity: FragmentActivity, url: String, showLoading: Boolean) {
            val ft = fragmentActivity.supportFragmentManager.beginTransaction()
            val fragment = UpdateChecker()
            val bundle = Bundle()
            // Always passes type 1, which parseJson routes to showDialog, so this entry point
            // never reaches showNotification.
            bundle.putInt(NOTICE_TYPE_KEY, NOTICE_NOTIFICATION)
            bundle.putString(APP_UPDATE_SERVER_URL, url)
            mShowLoading = showLoading
            fragment.arguments = bundle
            // The fragment is added without a container ID; once the transaction runs, onAttach
            // starts the check.
            ft.add(fragment, null).commit()

        }

    }

    override val layoutId: Int
        get() = R.layout.updatechecker

    override fun onInit() {
        super.onInit()
    }

    override fun onListener() {
        super.onListener()
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        mContext = activity as FragmentActivity
        val bundle = arguments
        // getInt yields 0 when the key is absent; 0 matches neither branch in parseJson, so a
        // newer version would show nothing.
        mTypeOfNotice = bundle.getInt(NOTICE_TYPE_KEY)
        val urlString = bundle.getString(APP_UPDATE_SERVER_URL)
        checkForUpdates(urlString)
    }

    private fun checkForUpdates(urlString: String) {
        Http.post {
            url = urlString
            headers {
                "platform" - "Android"
            }
            onStart {
                if (mShowLoading) {
                    //显示Loading
                    (activity as BaseActivity).showLoading()
                }
            }
            onSuccess { bytes: ByteArray ->
                L.f(bytes.asString())
                val json = JSONObject(bytes.asString())
                // Only the exact code "00" counts as success; any other reply just logs its
                // "Message" field.
                if (json.optString("returnCode").equals("00")) {
                    val data = json.optJSONObject("data")
                    parseJson(data.toString())
                } else {
                    val message = json.optString("Message")
                    L.e(message)
                }
            }

            onFinish {
                if (mShowLoading) {
                    //隐藏Loading
                    (activity as BaseActivity).dismissLoading()
                }
            }
        }
    }


    private fun parseJson(jsonData: String) {
        val json = JSONObject(jsonData)
        val urlString = json.optString(UpdateKeys.APK_URL)
        val versionName = json.optString(UpdateKeys.VERSION_NAME)
        // Turns literal backslash-n sequences from the server into real line breaks.
        val descriptions = json.optString(UpdateKeys.DESCRIPTION).replace("\\n", "\n")
        // optInt gives 0 when the field is missing, so the build is treated as up to date; server
        // 12 against installed 10 counts as newer.
        val vCode = json.optInt(UpdateKeys.VERSION_CODE)
        val packageManager = context.packageManager
        var packInfo = packageManager.getPackageInfo(context.packageName, 0)
        val vCodeLocal = packInfo.versionCode
        val ignoredVersionName = app().mDataKeeper.value.getString(IGNORE_VERSION_NAME, "")
        if (vCode > vCodeLocal) {
            if (mTypeOfNotice == NOTICE_DIALOG) {
                showNotification(descriptions, urlString)
            } else if (mTypeOfNotice == NOTICE_NOTIFICATION) {
                // A check with loading shown opens the dialog even if the user ignored this
                // version before.
                if (mShowLoading) {
                    //这时候需要弹出对话框提示用户是否更新？
                    showDialog(versionName, descriptions, urlString)
                } else if (!versionName.equals(ignoredVersionName)) {
                    // A silent check skips the version name the user cancelled last time.
                    showDialog(versionName, descriptions, urlString)
                }
            }
        } else {
            if (mShowLoading) {
                val text = context.getString(R.string.app_no_new_update)
                toast(activity, text)
            }
        }
    }

    fun showDialog(versionName: String, content: String, apkUrl: String) {
        val context: Context = this.context
        val msg = getText(R.string.newUpdateAvailable).toString() + "(" + versionName + ")" + "\n" + content + "\n点击下载？"
        // Confirming starts DownloadService with the APK URL; cancelling records versionName as
        // ignored for later silent checks.
        TipDialog(context, msg, {
            // 确定
            val intent = Intent(activity.applicationContext, DownloadService::class.java)
            intent.putExtra(UpdateKeys.APK_URL, apkUrl)
            activity.startService(intent)
        }, {
            // 取消
            app().mDataKeeper.value.putString(IGNORE_VERSION_NAME, versionName)
        }).show()
    }

    fun showNotification(content: String, apkUrl: String) {
        val intent = Intent(mContext, DownloadService::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra(UpdateKeys.APK_URL, apkUrl)
        // Request code 0 with FLAG_UPDATE_CURRENT replaces the extras of an existing matching
        // PendingIntent, so the latest APK URL is used.
        val pendingIntent = PendingIntent.getService(mContext, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT)
        val iconId = mContext!!.applicationInfo.icon
        var notification = NotificationCompat.Builder(mContext)
                .setTicker(getText(R.string.newUpdateAvailable))
                .setContentTitle(getText(R.string.newUpdateAvailable))
                .setContentText(content)
                .setSmallIcon(iconId)
                .setContentIntent(pendingIntent)
                .build()

        notification.flags = Notification.FLAG_AUTO_CANCEL
        val notificationManager = mContext!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The fixed ID 0 makes a new update notice replace the previous one, and FLAG_AUTO_CANCEL
        // removes it when tapped.
        notificationManager.notify(0, notification)
    }

}
