/*
 * Tests LoginActivity's login and SMS registration, and password reset in UpdatePasswordActivity,
 * all against StubServer. StubServer.state supplies the known users and the SMS codes it issued. A
 * successful login or registration ends in a TipDialog offering the gesture lock; answering yes
 * opens FingerActivity in setting mode (id 1), and either answer finishes the login screen. The
 * check tests walk the validation messages in order. Each submit types only the fields it names,
 * so earlier values carry over.
 */
package com.dralatia.financing.entry

import android.widget.Button
import com.dralatia.financing.R.id.*
import com.dralatia.financing.ui.activity.LoginActivity
import com.dralatia.financing.ui.activity.settings.FingerActivity
import com.dralatia.financing.ui.activity.settings.UpdatePasswordActivity
import com.dralatia.financing.ui.dialog.TipDialog
import org.junit.Assert.*
import org.junit.Test
import stubs.server.StubServer

/** Log in, register with an SMS code (LoginActivity) and reset the password (UpdatePasswordActivity). */
class LoginTest : EntryBase() {

    @Test
    fun loginLoadsUserAndOffersGestureLock() {
        val a = open(LoginActivity::class.java)
        type(a, phone_number to "13800000001", pwd to "abc123")
        // tap() is used instead of submit() because success shows a dialog rather than a toast,
        // and the reply arrives asynchronously, hence the idleUntil.
        tap(a, btn_submit)
        idleUntil { dialog() is TipDialog }
        assertEquals("是否设置手势密码？", dialogText())
        // After login the app holds the typed password locally.
        assertTrue(app.isLogin() && app.getPassword() == "abc123")
        assertEquals("张三", app.Current_user.name)
        answer(true)
        assertEquals(1, next(FingerActivity::class.java).intent.getIntExtra("id", 0))
        assertTrue(a.isFinishing)
    }

    @Test
    fun registerWithSmsCodeLogsIn() {
        val a = open(LoginActivity::class.java)
        // Switches the form to registration mode; the check test shows the submit label changing.
        tap(a, regist)
        type(a, phone_number to "13912345678")
        tap(a, btn_get)
        val btn = a.findViewById<Button>(btn_get)
        idleUntil { !btn.isEnabled }
        pass(1)
        assertTrue(btn.text.startsWith("还剩("))
        // Reads the code the stub issued for this number, so the test needs no SMS access.
        val code = StubServer.state.smsCodeFor("13912345678")!!
        type(a, safe_code to code, pwd to "pass123")
        tap(a, btn_submit)
        idleUntil { dialog() is TipDialog }
        assertTrue(app.isLogin() && StubServer.state.user("13912345678")!!.password == "pass123")
        answer(false)
        assertTrue(a.isFinishing)
        pass(60)
        assertTrue(btn.isEnabled && btn.text == "重新获取")
    }

    @Test
    fun loginAndRegisterChecks() {
        val a = open(LoginActivity::class.java)
        assertEquals("请填写手机号", submit(a, phone_number to ""))
        assertEquals("手机号格式不正确", submit(a, phone_number to "2380000000"))
        assertEquals("请输入密码", submit(a, phone_number to "13800000001", pwd to ""))
        assertEquals("密码错误", submit(a, pwd to "abc999"))
        assertFalse(app.isLogin())
        // A too-short number is refused with its own toast when a code is requested, which is a
        // different message from submit's format check.
        type(a, phone_number to "1380000"); tap(a, btn_get)
        assertEquals("手机号码不正确", toast())
        tap(a, regist)
        assertEquals("注册", text(a, btn_submit))
        // An already registered number is refused by the server, and the button stays enabled with
        // no countdown.
        type(a, phone_number to "13800000002"); tap(a, btn_get); settle(600)
        assertEquals("该手机号已注册", toast())
        assertTrue(a.findViewById<Button>(btn_get).isEnabled)
        assertEquals("请填写验证码", submit(a, safe_code to ""))
        // Five characters is one below the 6–15 range the message states.
        assertEquals("密码为6-15位字符", submit(a, safe_code to "1", pwd to "12345"))
        assertEquals("推荐人手机号格式不正确", submit(a, pwd to "123456", recommendmobile to "99"))
        assertEquals("验证码错误或已过期", submit(a, phone_number to "13912345678", recommendmobile to ""))
        assertFalse(app.isLogin())
    }

    @Test
    fun resetPasswordWithSmsCode() {
        val a = open(UpdatePasswordActivity::class.java)
        type(a, phone_number to "13800000002")
        tap(a, btn_get)
        // Waits for the stub to issue the code instead of waiting for the button.
        idleUntil { StubServer.state.smsCodeFor("13800000002") != null }
        type(a, password to "newpass1", safe_code to StubServer.state.smsCodeFor("13800000002")!!)
        tap(a, btn_submit)
        idleUntil { a.isFinishing }
        assertEquals("密码修改成功", toast())
        assertEquals("newpass1", StubServer.state.user("13800000002")!!.password)
        // A reset updates the server record and also the mobile and password the app stores.
        assertEquals("13800000002" to "newpass1", app.getMobile() to app.getPassword())
    }

    @Test
    fun resetPasswordChecks() {
        val a = open(UpdatePasswordActivity::class.java)
        // With no fields typed, submit reads the empty form and fails the first check.
        assertEquals("请填写手机号", submit(a))
        assertEquals("手机号格式不正确", submit(a, phone_number to "138"))
        assertEquals("请输入密码", submit(a, phone_number to "13800000002"))
        assertEquals("密码为6-15位字符", submit(a, password to "12345"))
        assertEquals("请填写验证码", submit(a, password to "123456"))
        assertEquals("验证码错误或已过期", submit(a, safe_code to "000000"))
        assertFalse(a.isFinishing)
        type(a, phone_number to "1380"); tap(a, btn_get)
        assertEquals("请输入正确的手机号", toast())
        // An unknown number is refused by the server, and the button stays enabled.
        type(a, phone_number to "13999999999"); tap(a, btn_get); settle(600)
        assertEquals("该手机号未注册", toast())
        assertTrue(a.findViewById<Button>(btn_get).isEnabled)
    }
}
