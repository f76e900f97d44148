/*
 * Shows an invite-friends screen with two tabbed fragments, a share dialog, and referral totals
 * fetched from the server. onInit builds the pager and the share dialog, whose link carries the
 * current user's code, then loads the totals. requestRewardTotal fills three summary views.
 * requestReward posts a claim and, on returnCode "00", calls requestRewardTotal again so the
 * totals refresh. Sharing passes a storage-permission check on API 23 and above, and activity
 * results and teardown are forwarded to UMShareAPI.
 */
package com.dralatia.financing.ui.activity.finder

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.content.ContextCompat
import com.android.volley.VolleyError
import com.ohmerhe.kolley.request.Http
import com.dralatia.financing.R
import com.dralatia.financing.base.BaseActivity
import com.dralatia.financing.bean.ShareContentBean
import com.dralatia.financing.ui.coupon.FriendFragment
import com.dralatia.financing.ui.coupon.RewardFragment
import com.dralatia.financing.ui.dialog.ShareDialog
import com.dralatia.financing.ui.dialog.TipDialog
import com.dralatia.loan.utils.MoneyFormatter
import com.dorronix.libaray.ext.asString
import com.dorronix.libaray.ext.onClick
import com.dorronix.libaray.ext.toast
import com.dorronix.libaray.ext.toastVolleyError
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.media.UMImage
import kotlinx.android.synthetic.main.activity_invate_friend.*
import org.json.JSONObject

class InvateActivity : BaseActivity() {

    lateinit var shareDialog: ShareDialog
    lateinit var shareUrl:String
    /**
     * Tab titles are matched to fragments by index, so index 0 labels RewardFragment and index 1
     * labels FriendFragment. Both arrays must keep the same length and order.
     */
    private val titles = arrayOf("我的推荐奖励", "我推荐的好友")
    private lateinit var mAdapter: MyPagerAdapter

    override val contentId: Int
        get() = R.layout.activity_invate_friend

    /**
     * MyPagerAdapter reads this list directly, so the order of the adds in onInit sets the tab
     * order.
     */
    var fragments = ArrayList<Fragment>()

    override fun onInit() {
        super.onInit()
        val rewardFragment = RewardFragment()
        fragments.add(rewardFragment)
        var friendFragment  = FriendFragment()
        fragments.add(friendFragment)
        mAdapter = MyPagerAdapter(supportFragmentManager)
        viewPager.setAdapter(mAdapter)
        // A limit of 2 with only two pages keeps both fragments alive while the user swipes
        // between tabs.
        viewPager.setOffscreenPageLimit(2)
        slidingTab.setViewPager(viewPager, titles)

        // The user's code is sent as the cid query value, so a registration made through the
        // shared link carries it.
        shareUrl = "http://www.finance-app.example/Login/Register?cid="+app.Current_user.code
        val image = UMImage(this, R.mipmap.ic_share)
        val bean = ShareContentBean(1,
                "注册示例理财即获888元现金红包",
                "注册一小步，开启致富路。活动期间，新用户完成注册后即可获得888元现金红包用于投资直接抵用...",
                image,
                shareUrl)
        // shareDialog is lateinit and is only assigned here, so it must be set before the click
        // handler or the permission callback shows it.
        shareDialog = ShareDialog(this, bean)

        requestRewardTotal()
    }

    private fun requestRewardTotal() {
        Http.post {
            // request URL
            url = "https://www.finance-app.example/YTWS/Member.asmx/MyRewardTotal"
            // request parameters
            headers {
                "platform" - "Android"
                "Cookie" - app.getSessionId()
            }

            onStart {
                showLoading()
            }

            // response body
            onSuccess { bytes: ByteArray ->
                val response = JSONObject(bytes.asString())

                // "00" marks success. Any other code shows the server's Message as a toast and
                // leaves the three views unchanged.
                if (response.optString("returnCode") == "00") {
                    val obj = response.optJSONObject("data")
                    // Both money fields go through MoneyFormatter, while RecommendCount is shown
                    // as returned.
                    tv_tuijianjiangli.text = MoneyFormatter.format(obj.optString("MoneyTotal"))
                    tuijianhaoyou.text = obj.optString("RecommendCount")
                    tuijianjiangli.text = MoneyFormatter.format(obj.optString("RecommendMoney"))

                } else {
                    toast(response.optString("Message"))
                }
            }

            // request error
            onFail { volleyError: VolleyError ->
                toastVolleyError(volleyError)
            }

            // Runs after either success or failure, so the loading shown in onStart is always
            // paired with a dismiss.
            onFinish {
                dismissLoading()
            }
        }
    }

    private fun requestReward() {
        Http.post {
            // request URL
            url = "https://www.finance-app.example/YTWS/Member.asmx/RewardBack"
            // request parameters
            headers {
                "platform" - "Android"
                "Cookie" - app.getSessionId()
            }

            onStart {
                showLoading()
            }

            // response body
            onSuccess { bytes: ByteArray ->
                val response = JSONObject(bytes.asString())

                if (response.optString("returnCode") == "00") {
                   // The claim changes the totals, so they are fetched again. The Message toast
                   // below is shown whether or not the claim succeeded.
                   requestRewardTotal()
                }
                toast(response.optString("Message"))
            }

            // request error
            onFail { volleyError: VolleyError ->
                toastVolleyError(volleyError)
            }

            onFinish {
                dismissLoading()
            }
        }
    }

    override fun onListener() {
        super.onListener()

        btn_back.onClick {
            finish()
        }

        more.onClick {
            // Runtime permissions start at API 23. Below that the permission is granted at
            // install, so the dialog opens directly.
            if (Build.VERSION.SDK_INT >= 23) {
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ) {
                    // The request code 123 must match the check in onRequestPermissionsResult,
                    // which opens the dialog once the user grants access.
                    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 123)
                }else{
                    shareDialog.show()
                }
            }else {
                shareDialog.show()
            }
        }

        reward.onClick {
            // requestReward runs only from this confirm callback, never straight from the click.
            val tipDialog = TipDialog(this, "是否领取奖励？") {
                requestReward()
            }
            tipDialog.show()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Other request codes and an empty result array, which happens when the request is
        // interrupted, are ignored.
        if (requestCode == 123 && grantResults.size >= 1) {
            // 0 equals PackageManager.PERMISSION_GRANTED.
            if (grantResults[0] == 0) {
                shareDialog.show()
            } else
                toast("选择授权读写文件权限后才可以分享")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Share flows return through activity results, so the results are passed to UMShareAPI to
        // finish its callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        UMShareAPI.get(this).release()
    }

    /**
     * The adapter is an inner class so it can read the activity's fragments and titles instead of
     * holding copies.
     */
    inner class MyPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getCount(): Int = fragments.size

        override fun getPageTitle(position: Int): CharSequence = titles[position]

        override fun getItem(position: Int): Fragment = fragments.get(position)
    }

}
