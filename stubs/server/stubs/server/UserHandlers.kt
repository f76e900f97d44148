// Stand-in for the platform's server: users (login, SMS codes, register, reset, user info, balances, logout), the
// depository account and money (the *Param endpoints, the bank pages they feed and the result page), the version
// check with its APK download, and a few plain pages and images. Computed from the request and StubState.
package stubs.server

import stubs.server.StubServer.fail
import stubs.server.StubServer.html
import stubs.server.StubServer.ok
import stubs.server.StubState.Companion.num
import stubs.server.StubState.Companion.str
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.URLEncoder
import java.time.LocalDateTime
import javax.imageio.ImageIO

/**
 * Answers the app's user, account, money, version and page calls from the in-memory StubState
 * rather than from a real backend. No SMS is sent: each code is printed to the console and kept in
 * lastSmsCode. No bank takes part: each *Param call stores a BankOrder, and bankPage applies that
 * order at once and redirects to the result page. The APK and the images are made up in memory.
 */
object UserHandlers {
    const val NOT_LOGGED_IN = "登录已失效，请重新登录"

    val routes: Map<String, (Call) -> Reply> = mapOf(
        "UserLogin" to ::login, "SendCode" to ::sendCode, "SendCode2" to ::sendCode2, "Register" to ::register,
        "ResetPsw" to ::resetPsw, "QueryUserInfo" to ::userInfo, "QueryUserMoney" to ::userMoney, "Exit" to ::exit,
        "OpenAccountParam" to ::openAccountParam, "BindCardParam" to ::bindCardParam, "MigrateParam" to ::migrateParam,
        "AuthInvestParam" to ::authInvestParam, "RechargeParam" to ::rechargeParam, "WithdrawParam" to ::withdrawParam,
        "AndriodVersion" to ::version
    )

    /** runs the block for the session's user, or answers "not logged in" */
    inline fun withUser(call: Call, block: (User) -> Reply): Reply = call.user?.let(block) ?: fail(NOT_LOGGED_IN, "99")

    fun login(call: Call): Reply {
        val mobile = call.p("name").ifEmpty { call.p("mobile") }
        val pwd = call.p("pwd").ifEmpty { call.p("password") }
        if (mobile.isEmpty() || pwd.isEmpty()) return loginReply("01", "请输入手机号和密码", "", "")
        val u = call.state.user(mobile) ?: return loginReply("01", "该手机号未注册", "", "")
        if (u.password != pwd) return loginReply("01", "密码错误", "", "")
        val sid = call.state.sessionId()
        call.state.sessions[sid] = u.mobile
        return loginReply("00", "登录成功", u.id.toString(), sid)
    }

    private fun loginReply(code: String, msg: String, uid: String, sid: String): Reply =
        StubServer.json(linkedMapOf("returnCode" to code, "Message" to msg, "uid" to uid, "sessionid" to sid))

    private fun validMobile(m: String) = Regex("1\\d{10}").matches(m)

    private fun issueCode(call: Call, mobile: String): SmsCode {
        val sms = SmsCode(mobile, call.state.smsCode(), LocalDateTime.now())
        call.state.lastSmsCode[mobile] = sms.code
        // The code goes only to standard output and to lastSmsCode, where smsCodeFor lets tests
        // read it; nothing reaches the phone.
        println("[StubServer] SMS code for $mobile: ${sms.code}")
        return sms
    }

    /** registration code: a fresh session that Register must come back with */
    fun sendCode(call: Call): Reply {
        val mobile = call.p("mobile")
        if (!validMobile(mobile)) return fail("请输入正确的手机号")
        if (call.state.user(mobile) != null) return fail("该手机号已注册")
        val sid = call.state.sessionId()
        call.state.sessions[sid] = null
        call.state.registerCodes[sid] = issueCode(call, mobile)
        return ok(mapOf("sessionid" to sid), "验证码已发送")
    }

    fun sendCode2(call: Call): Reply {
        val mobile = call.p("Mobile")
        if (!validMobile(mobile)) return fail("请输入正确的手机号")
        if (call.state.user(mobile) == null) return fail("该手机号未注册")
        call.state.resetCodes[mobile] = issueCode(call, mobile)
        return ok(null, "验证码已发送")
    }

    private fun codeOk(sms: SmsCode?, mobile: String, code: String) =
        sms != null && sms.mobile == mobile && sms.code == code && sms.time.plusMinutes(10).isAfter(LocalDateTime.now())

    fun register(call: Call): Reply {
        val st = call.state
        val mobile = call.p("mobile")
        val pwd = call.p("pwd").ifEmpty { call.p("password") }
        val recommend = call.p("recommendmobile")
        if (!validMobile(mobile)) return fail("请输入正确的手机号")
        if (st.user(mobile) != null) return fail("该手机号已注册")
        if (pwd.length !in 6..15) return fail("密码长度应为6-15位")
        val sid = call.sessionId
        if (!codeOk(sid?.let { st.registerCodes[it] }, mobile, call.p("code"))) return fail("验证码错误或已过期")
        var recommender = ""
        if (recommend.isNotEmpty()) {
            recommender = (st.user(recommend) ?: st.users.firstOrNull { it.inviteCode == recommend })?.mobile
                ?: return fail("推荐人不存在")
        }
        val u = User(id = st.newId(), mobile = mobile, password = pwd, recommender = recommender, createTime = StubState.now())
        u.inviteCode = "YT" + u.id
        st.users.add(u)
        st.seed.newUserCoupons.forEach { cp ->
            st.coupons.add(Coupon("UC" + st.newId(), mobile, cp, 0, StubState.resolveTime("now+30d")))
        }
        st.registerCodes.remove(sid)
        st.sessions[sid!!] = mobile
        return ok(null, "注册成功")
    }

    fun resetPsw(call: Call): Reply {
        val st = call.state
        val mobile = call.p("Mobile")
        val pwd = call.p("PassWord")
        val u = st.user(mobile) ?: return fail("该手机号未注册")
        if (pwd.length !in 6..15) return fail("密码长度应为6-15位")
        if (!codeOk(st.resetCodes[mobile], mobile, call.p("Code"))) return fail("验证码错误或已过期")
        u.password = pwd
        st.resetCodes.remove(mobile)
        return ok(null, "密码修改成功")
    }

    fun userBean(u: User): Map<String, Any?> = linkedMapOf(
        "U_MoneymoremoreId" to u.moneymoremoreId, "U_IsFuminAccount" to u.fuminAccount, "U_IsFuminCard" to u.fuminCard,
        "U_IsFuminShouquan" to u.fuminShouquan, "name" to u.name, "certif_id" to u.certifId, "bankName" to u.bankName,
        "capAcntNo" to u.cardNo, "money" to num(u.money), "sysMoney" to num(u.sysMoney), "code" to u.inviteCode
    )

    fun userInfo(call: Call): Reply = withUser(call) { ok(userBean(it), "获取成功") }

    fun userMoney(call: Call): Reply = withUser(call) { u ->
        val st = call.state
        val invested = st.investRecords.filter { it.user == u.mobile && it.returned == "0" && !it.cancelled }
            .filter { r -> st.project(r.project)?.type.let { it != "38" && it != "43" } }.sumOf { it.money }
        val fixed = st.plan(u.mobile)?.deposits?.sumOf { it.money } ?: 0.0
        ok(linkedMapOf(
            "money" to num(u.money), "totalMoney" to num(u.money + u.demandMoney + invested + fixed), "totalSY" to num(u.totalSY),
            "U_RecommendMoney" to num(u.recommendMoney), "demandMoney" to num(u.demandMoney), "lastdayUP" to num(u.lastdayUP),
            "totalUP" to num(u.totalUP), "canbeTransfer" to num(u.demandMoney)
        ), "获取成功")
    }

    /** logging out always succeeds: the session (if any) is gone afterwards */
    fun exit(call: Call): Reply {
        call.sessionId?.let { call.state.sessions.remove(it) }
        return ok(null, "退出成功")
    }

    // ---- depository account and money: each *Param answers the urlencoded form for its bank page ----

    private fun order(call: Call, u: User, action: String, amount: Double, fields: Map<String, String>): Reply {
        val no = "SO" + call.state.newId()
        call.state.orders[no] = BankOrder(no, action, u.mobile, amount, fields)
        val form = linkedMapOf("OrderNo" to no, "SessionId" to call.sessionId.orEmpty(), "Action" to action)
        if (amount > 0) form["Amount"] = str(amount)
        form.putAll(fields)
        return ok(form.entries.joinToString("&") { enc(it.key) + "=" + enc(it.value) }, "获取成功")
    }

    private fun enc(s: String) = URLEncoder.encode(s, "UTF-8")

    fun openAccountParam(call: Call): Reply = withUser(call) { u ->
        val name = call.p("name")
        val cardId = call.p("cardId")
        when {
            u.moneymoremoreId.isNotEmpty() -> fail("您已开通存管账户")
            name.isEmpty() -> fail("请输入真实姓名")
            !Regex("\\d{15}|\\d{17}[0-9Xx]").matches(cardId) -> fail("请输入正确的身份证号")
            else -> order(call, u, "toloanregisterbind", 0.0, mapOf("name" to name, "cardId" to cardId))
        }
    }

    fun bindCardParam(call: Call): Reply = withUser(call) { u ->
        when {
            u.moneymoremoreId.isEmpty() -> fail("请先开通存管账户")
            u.fuminAccount != 1 -> fail("请先完成账户迁移")
            u.fuminCard == 1 -> fail("您已绑定银行卡")
            else -> order(call, u, "toloanfastpay", 0.0, emptyMap())
        }
    }

    fun migrateParam(call: Call): Reply = withUser(call) { u ->
        when {
            u.moneymoremoreId.isEmpty() -> fail("请先开通存管账户")
            u.fuminAccount == 1 -> fail("您的账户已迁移")
            else -> order(call, u, "toloanaccountmigrate", 0.0, emptyMap())
        }
    }

    fun authInvestParam(call: Call): Reply = withUser(call) { u ->
        when {
            u.fuminAccount != 1 || u.moneymoremoreId.isEmpty() -> fail("请先开通存管账户")
            u.fuminShouquan == 1 -> fail("您已授权投资")
            else -> order(call, u, "toloanauthorize", 0.0, emptyMap())
        }
    }

    private fun moneyParam(call: Call, u: User, action: String, vararg extra: Pair<String, String>): Reply {
        val amount = call.p("money").toDoubleOrNull()
        return when {
            u.fuminAccount != 1 || u.fuminCard != 1 -> fail("请先开通存管账户并绑定银行卡")
            amount == null || amount <= 0 -> fail("请输入正确的金额")
            amount <= 2 -> fail("金额须大于2元")
            action == "toloanwithdraws" && amount > u.money -> fail("提现金额不能大于可用余额")
            else -> order(call, u, action, amount, mapOf(*extra))
        }
    }

    fun rechargeParam(call: Call): Reply = withUser(call) { moneyParam(call, it, "toloanrecharge", "type" to call.p("type").ifEmpty { "2" }) }

    fun withdrawParam(call: Call): Reply = withUser(call) {
        moneyParam(call, it, "toloanwithdraws", "WithdrawsArrivalTime" to call.p("WithdrawsArrivalTime").ifEmpty { "0" })
    }

    /** the bank page: applies the order named in the posted form, then redirects to the result URL */
    fun bankPage(call: Call, name: String): Reply {
        val st = call.state
        val o = st.orders[call.p("OrderNo")]
        val u = st.user(o?.user)
        val (success, message) = when {
            o == null || u == null -> false to "订单不存在"
            !o.action.equals(name, true) -> false to "订单与页面不符"
            o.done -> false to "订单已处理"
            st.userOfSession(call.p("SessionId").ifEmpty { call.sessionId })?.mobile != u.mobile -> false to "登录已失效或用户不符"
            else -> apply(st, o, u)
        }
        val result = call.base + "/qdd/deposit/loan/result?data=" +
            enc(StubServer.toJson(linkedMapOf("success" to success, "message" to message)))
        return html("<html><head><title>存管银行</title><script>location.replace(${StubServer.toJson(result)});</script></head>" +
            "<body><p>$message</p><a href=\"$result\">返回</a></body></html>", 302, mapOf("Location" to result))
    }

    private fun apply(st: StubState, o: BankOrder, u: User): Pair<Boolean, String> {
        val msg = when (o.action.lowercase()) {
            "toloanregisterbind" -> {
                if (u.moneymoremoreId.isNotEmpty()) return false to "您已开通存管账户"
                u.moneymoremoreId = "FM" + u.mobile
                u.fuminAccount = 1
                u.name = o.fields["name"]
                u.certifId = o.fields["cardId"].orEmpty()
                "开户成功"
            }
            "toloanaccountmigrate" -> { u.fuminAccount = 1; "账户迁移成功" }
            "toloanfastpay" -> {
                u.fuminCard = 1
                if (u.bankName.isEmpty()) u.bankName = "中国工商银行"
                if (u.cardNo.isEmpty()) u.cardNo = "6222" + u.mobile.takeLast(8).padStart(12, '0')
                "绑卡成功"
            }
            "toloanauthorize" -> { u.fuminShouquan = 1; "授权成功" }
            "toloanrecharge" -> {
                u.money += o.amount
                st.record(u.mobile, o.amount, "充值", "充值")
                "充值成功"
            }
            "toloanwithdraws" -> {
                if (o.amount > u.money) return false to "可用余额不足"
                u.money -= o.amount
                st.record(u.mobile, o.amount, "提现", "提现")
                "提现申请成功"
            }
            else -> return false to "未知业务"
        }
        o.done = true
        return true to msg
    }

    fun bankResult(call: Call): Reply {
        val data = call.p("data")
        return html("<html><head><title>处理结果</title></head><body><p>${data.replace("<", "&lt;")}</p></body></html>")
    }

    // ---- version check and APK ----

    /** data keys = the values of UpdateKeys (apk_url, version_name, description, version_code) */
    fun version(call: Call): Reply {
        val v = call.state.version
        return ok(linkedMapOf(
            "apk_url" to "${call.base}/download/${v.apkName}", "version_name" to v.versionName,
            "description" to v.description, "version_code" to v.versionCode
        ), "获取成功")
    }

    fun apk(call: Call): Reply {
        val v = call.state.version
        if (!call.path.substringAfterLast('/').equals(v.apkName, true)) return fail("文件不存在", "404", 404)
        // The download holds apkSize generated bytes, not a real package, so it cannot be
        // installed.
        val body = ByteArray(v.apkSize) { i -> if (i < 4) byteArrayOf(0x50, 0x4B, 0x03, 0x04)[i] else (i * 31 % 251).toByte() }
        return Reply(200, body, "application/vnd.android.package-archive",
            mapOf("Content-Disposition" to "attachment; filename=${v.apkName}"))
    }

    // ---- plain pages and images the app opens in WebActivity / Glide (GET) ----

    fun page(call: Call): Reply? {
        val path = call.path
        val lower = path.lowercase()
        return when {
            Regex(".*\\.(png|jpg|jpeg|gif)").matches(lower) -> image(path)
            lower.contains("/member/invest/userprojectinfo") -> {
                val id = path.substringAfterLast('/')
                // UserProjectInfo4/ (活期) and 5/ (定存) name no record: the session user's one of that kind
                val kind = mapOf("4" to "38", "5" to "43")[lower.substringAfter("userprojectinfo").substringBefore('/')]
                val r = call.state.investRecords.firstOrNull { it.id.toString() == id } ?: if (id.isNotEmpty()) null else
                    call.state.investRecords.firstOrNull { it.user == call.user?.mobile && call.state.project(it.project)?.type == kind }
                val p = r?.let { call.state.project(it.project) }
                if (r == null || p == null) html("<html><head><title>合同</title></head><body><p>合同不存在</p></body></html>", 404)
                else html("<html><head><title>合同</title></head><body><h3>${p.title} 投资合同</h3><p>出借人：${r.user}</p>" +
                    "<p>出借金额：${str(r.money)}元</p><p>年化收益：${str(r.rate)}%</p><p>签订时间：${r.createTime.replace('T', ' ')}</p></body></html>")
            }
            lower.contains("/project/luckydraw") -> {
                val u = call.user
                html("<html><head><title>抽奖</title></head><body><p>" +
                    (if (u == null) "请先登录" else "您有${u.ldCount}次抽奖机会") + "</p></body></html>")
            }
            lower.contains("/login/register") -> {
                val inviter = call.state.users.firstOrNull { it.inviteCode == call.p("cid") }
                html("<html><head><title>注册</title></head><body><p>" +
                    (if (inviter == null) "欢迎注册" else "好友 ${inviter.mobile.take(3)}****${inviter.mobile.takeLast(4)} 邀请您注册") + "</p></body></html>")
            }
            lower.contains("/coupon/word/") -> {
                val name = path.substringAfterLast('/').substringBefore('.')
                html("<html><head><title>产品说明</title></head><body><p>$name 产品说明</p></body></html>")
            }
            else -> null
        }
    }

    private fun image(path: String): Reply {
        val seed = path.hashCode()
        val img = BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB)
        // Each picture is a 64×32 PNG pattern worked out from the path's hash; the seeded URLs
        // serve no real image files.
        for (x in 0 until 64) for (y in 0 until 32) img.setRGB(x, y, (seed and 0xFFFFFF) xor (x * 4 shl 8) xor (y * 8))
        val out = ByteArrayOutputStream()
        ImageIO.write(img, "png", out)
        return Reply(200, out.toByteArray(), "image/png")
    }
}
