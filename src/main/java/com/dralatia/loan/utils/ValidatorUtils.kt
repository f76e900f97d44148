package com.dralatia.loan.utils

import android.app.Activity
import com.dorronix.libaray.ext.toast

/**
 * Checks of the phone number and the login and register form; the invalid cases show their own message on the activity.
 */
object ValidatorUtils {

    private val PHONE = Regex("^1\\d{10}$")

    /** An 11-digit mainland mobile number starting with 1. */
    fun isValidPhone(mobile: String?): Boolean = mobile != null && PHONE.matches(mobile.trim())

    fun isLoginValid(activity: Activity, mobile: String?, pwd: String?): Boolean {
        if (mobile.isNullOrEmpty()) {
            toast(activity, "请填写手机号")
            return false
        } else if (!isValidPhone(mobile)) {
            toast(activity, "手机号格式不正确")
            return false
        }
        if (pwd.isNullOrEmpty()) {
            toast(activity, "请输入密码")
            return false
        }
        return true
    }

    fun isRegisterValid(activity: Activity, code: String?, pwd: String?, recommendMobile: String?): Boolean {
        if (code.isNullOrEmpty()) {
            toast(activity, "请填写验证码")
            return false
        }
        if (pwd.isNullOrEmpty()) {
            toast(activity, "请输入密码")
            return false
        } else if (pwd.length < 6 || pwd.length > 15) {
            toast(activity, "密码为6-15位字符")
            return false
        }
        if (!recommendMobile.isNullOrEmpty() && !isValidPhone(recommendMobile)) {
            toast(activity, "推荐人手机号格式不正确")
            return false
        }
        return true
    }
}
