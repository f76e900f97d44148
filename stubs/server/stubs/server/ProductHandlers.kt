// Stand-in for the platform's server: products (banners, 活期 card and detail, project lists and details, platform
// figures), investing (Invest2 / MonthlyXC with the amount, balance and coupon rules), my investments and repay plans,
// 活期 holdings (DemandList, BackCancel, DemandOut, TransferP, DemandTransfer), 定存 (MyMonthlyList, MyMonthly,
// MonthlyXQ, MonthlyOut), coupons, invite rewards and friends, notices and money records. Computed from StubState.
package stubs.server

import stubs.server.StubServer.fail
import stubs.server.StubServer.ok
import stubs.server.StubState.Companion.TIME
import stubs.server.StubState.Companion.now
import stubs.server.StubState.Companion.num
import stubs.server.StubState.Companion.parseTime
import stubs.server.StubState.Companion.round2
import stubs.server.StubState.Companion.str
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.temporal.ChronoUnit

object ProductHandlers {
    val routes: Map<String, (Call) -> Reply> = mapOf(
        "BannerList" to ::banners, "HuoQi" to ::huoQi, "PInfo38" to ::pInfo38, "ListP" to ::listP, "PInfo" to ::pInfo,
        "Invest2" to ::invest, "MonthlyXC" to ::monthlyDeposit, "InvestCoupons" to ::investCoupons, "GetRateList" to ::rateList,
        "MyList2" to ::myList, "TransferP" to ::transferProjects, "DemandTransfer" to ::demandTransfer,
        "DemandList" to ::demandList, "BackCancel" to ::backCancel, "DemandOut" to ::demandOut,
        "MyMonthlyList" to ::myMonthlyList, "MyMonthly" to ::myMonthly, "MonthlyXQ" to ::monthlyRenew, "MonthlyOut" to ::monthlyOut,
        "MyCouponList2" to ::couponGroups, "MyCouponList3" to ::couponList, "MyRewardTotal" to ::rewardTotal,
        "RewardBack" to ::rewardBack, "MyRewardList" to ::rewardList, "MyFriendList" to ::friendList,
        "NoticeList" to ::noticeList, "NoticeDetail" to ::noticeDetail, "MoneyRecord" to ::moneyRecords
    )

    private val STATE_NAMES = mapOf("1" to "即将发布", "2" to "立即抢购", "3" to "已满额", "4" to "履约中", "5" to "还款中", "6" to "已还款")
    /** project types whose P_TimeRange counts days (InvestActivity / ProjectDetailActivity) */
    private fun inDays(type: String) = type == "37" || type == "49"
    /** types a 活期 holding can be moved into (TransferP) */
    private val TRANSFER_TYPES = setOf("35", "36", "44", "45")

    private fun needLogin() = fail(UserHandlers.NOT_LOGGED_IN, "99")
    private fun money(call: Call, key: String = "money"): Double? = call.p(key).toDoubleOrNull()?.takeIf { it > 0 && !it.isInfinite() }
    private fun endOf(p: Project, from: LocalDateTime): LocalDateTime =
        if (inDays(p.type)) from.plusDays(p.timeRange.toLong()) else from.plusMonths(p.timeRange.toLong())
    private fun interest(money: Double, rate: Double, p: Project): Double = when {
        p.type == "38" -> 0.0
        inDays(p.type) -> money * rate / 100 * p.timeRange / 365
        else -> money * rate / 100 * p.timeRange / 12
    }

    // ---- products ----

    fun banners(call: Call): Reply = ok(call.state.banners.map {
        linkedMapOf("B_Pic" to (if (it.pic.startsWith("/")) call.base + it.pic else it.pic), "B_Url" to it.url, "B_Login" to it.login)
    }, "获取成功")

    fun huoQi(call: Call): Reply {
        val p = call.state.demandProject() ?: return fail("暂无活期产品")
        val progress = if (p.money > 0) (p.money - p.surplus) / p.money * 100 else 0.0
        return ok(linkedMapOf("prate" to str(p.rate), "pmoney" to str(p.money), "pprogress" to str(progress)), "获取成功")
    }

    fun pInfo38(call: Call): Reply {
        val p = call.state.demandProject() ?: return fail("暂无活期产品")
        return ok(linkedMapOf("productId" to p.id, "totalCount" to str(p.money), "restCount" to str(p.surplus),
            "yearReturnRate" to str(p.rate), "nextInvestTime" to p.nextInvestTime), "获取成功")
    }

    fun projectBean(p: Project): LinkedHashMap<String, Any?> = linkedMapOf(
        "P_ID" to p.id, "P_Title" to p.title, "P_Money" to str(p.money), "surplusMoney" to str(p.surplus), "P_Rate" to str(p.rate),
        "P_ContentInfo" to p.contentInfo, "P_TimeRange" to p.timeRange.toString(), "P_Type" to p.type, "P_InvestTime" to p.investTime,
        "P_Least" to str(p.least), "P_Maximum" to str(p.maximum), "financState" to p.state,
        "financStateStr" to (STATE_NAMES[p.state] ?: ""), "P_OrderNumber" to p.orderNumber
    )

    /** ptype "44", or several joined by "_" ("39_40_49"); open projects first */
    fun listP(call: Call): Reply {
        val types = call.p("ptype").split('_').map { it.trim() }.filter { it.isNotEmpty() }.toSet()
        if (types.isEmpty()) return fail("缺少项目类型")
        val order = listOf("2", "1", "3", "4", "5", "6")
        val list = call.state.projects.filter { it.type in types }
            .sortedWith(compareBy<Project>({ order.indexOf(it.state).let { i -> if (i < 0) 9 else i } }, { it.id }))
        return ok(list.map(::projectBean), "获取成功")
    }

    fun pInfo(call: Call): Reply {
        val p = call.state.project(call.p("pid")) ?: return fail("项目不存在")
        val bean = projectBean(p)
        bean["P_ProductPicture"] = p.pictures ?: if (p.type == "49") null else ""
        bean.putAll(p.details)
        return ok(bean, "获取成功")
    }

    /** the platform figures of the home tab (no envelope) */
    fun dataShow(call: Call): Reply {
        val st = call.state
        val live = st.investRecords.filter { !it.cancelled }
        val earned = st.platform.interestBase + live.sumOf { r -> st.project(r.project)?.let { interest(r.money, r.rate, it) } ?: 0.0 }
        val days = StubState.daysBetween(st.platform.launchDate, LocalDateTime.now())
        return StubServer.json(mapOf("dataOverview" to linkedMapOf(
            "investSum" to mapOf("account" to (st.platform.userBase + st.users.size).toString()), "earnings" to mapOf("interest" to str(earned)),
            "investNumber" to mapOf("count" to days.toString())
        )))
    }

    // ---- investing ----

    private fun checkAccount(u: User): String? = when {
        u.moneymoremoreId.isEmpty() || u.fuminAccount != 1 || u.fuminCard != 1 -> "请先开通存管账户并绑定银行卡"
        u.fuminShouquan != 1 -> "您还未对投资进行授权"
        else -> null
    }

    private fun checkAmount(st: StubState, u: User, p: Project, money: Double): String? {
        if (p.state != "2") return "该项目当前不可投资（${STATE_NAMES[p.state] ?: p.state}）"
        if (money < p.least) return "投资金额不能小于起投金额${str(p.least)}元"
        if (p.least > 0 && Math.abs(money / p.least - Math.rint(money / p.least)) > 1e-9) return "投资金额须为${str(p.least)}元的整数倍"
        if (money > p.surplus) return "投资金额不能大于剩余可投金额${str(p.surplus)}元"
        if (p.maximum > 0) {
            val mine = st.investRecords.filter { it.user == u.mobile && it.project == p.id && !it.cancelled }.sumOf { it.money }
            if (mine + money > p.maximum) return "超过该项目每人最高投资额${str(p.maximum)}元"
        }
        return null
    }

    /** the coupons named by ucid0 (加息) and ucid1 (现金): (used coupons, extra rate, cash) or an error */
    private class Picked(val used: List<Coupon>, val rateUp: Double, val cash: Double, val error: String? = null)

    private fun pickCoupons(st: StubState, u: User, money: Double, ucid0: String, ucid1: String): Picked {
        fun no(msg: String) = Picked(emptyList(), 0.0, 0.0, msg)
        val used = ArrayList<Coupon>()
        var rateUp = 0.0
        var cash = 0.0
        for ((id, rateKind) in listOf(ucid0 to true, ucid1 to false)) {
            if (id.isEmpty()) continue
            val c = st.coupons.firstOrNull { it.id == id && it.user == u.mobile } ?: return no("优惠券不存在")
            val t = st.couponType(c.cpId) ?: return no("优惠券不存在")
            if ((t.type == 0) != rateKind) return no("优惠券类型不符")
            if (st.couponState(c) != 0) return no("优惠券已使用或已过期")
            if (money < t.investMoney) return no("投资金额未达到${t.name}的使用条件")
            used.add(c)
            if (t.type == 0) rateUp += t.rate else cash += t.money
        }
        return Picked(used, rateUp, cash)
    }

    /** adds the investment: record, surplus, buyer count, the inviter's reward on a first investment, draws */
    private fun addInvestment(st: StubState, u: User, p: Project, money: Double, rate: Double, picked: Picked): Pair<InvestRecord, Int> {
        val firstEver = st.investRecords.none { it.user == u.mobile && !it.cancelled && st.project(it.project)?.type != "38" }
        if (st.investRecords.none { it.user == u.mobile && it.project == p.id && !it.cancelled }) p.orderNumber++
        val rec = InvestRecord(st.newId(), u.mobile, p.id, money, round2(rate), now())
        st.investRecords.add(rec)
        p.surplus = round2(p.surplus - money)
        if (p.surplus <= 0 && p.type != "38") p.state = "3"
        picked.used.forEach { it.state = 1 }
        if (firstEver && p.type != "38" && u.recommender.isNotEmpty() && st.user(u.recommender) != null)
            st.rewards.add(Reward(u.recommender, u.mobile, round2(money * st.platform.inviteRewardRate), "好友首次投资奖励", 0))
        val draws = if (st.platform.luckyDrawStep > 0) (money / st.platform.luckyDrawStep).toInt() else 0
        u.ldCount += draws
        return rec to draws
    }

    /** Invest2: pid, money, range, ucid0, ucid1 → envelope with data = the record id and a top-level LDCount */
    fun invest(call: Call): Reply {
        val st = call.state
        val u = call.user ?: return needLogin()
        checkAccount(u)?.let { return fail(it) }
        val p = st.project(call.p("pid")) ?: return fail("项目不存在")
        val money = money(call) ?: return fail("请输入正确的投资金额")
        if (p.type == "43" && st.plan(u.mobile) != null) return fail("您已有进行中的定存计划")
        checkAmount(st, u, p, money)?.let { return fail(it) }
        val picked = pickCoupons(st, u, money, call.p("ucid0"), call.p("ucid1"))
        picked.error?.let { return fail(it) }
        val pay = round2(money - picked.cash)
        if (pay > u.money) return fail("账户余额不足，请先充值")
        u.money = round2(u.money - pay)
        val (rec, draws) = addInvestment(st, u, p, money, p.rate + picked.rateUp, picked)
        when (p.type) {
            "38" -> {
                u.demandMoney = round2(u.demandMoney + money)
                st.demandRows.add(DemandRow(st.newId(), u.mobile, money, now(), "转入", 0, rec.id, p.title))
            }
            "43" -> {
                val months = call.p("range").toIntOrNull()?.takeIf { it > 0 } ?: p.timeRange
                st.fixedDeposits.add(FixedDeposit(u.mobile, money, months, round2(p.rate + picked.rateUp),
                    p.details["rateUp"]?.toDoubleOrNull() ?: 0.5, rec.createTime, 0, mutableListOf(Deposit(rec.createTime, money, "存入"))))
            }
        }
        st.record(u.mobile, pay, "投资-" + p.title, "投资")
        val msg = "投资成功！您已成功投资${p.title} ${str(money)}元" + (if (picked.cash > 0) "，现金券抵扣${str(picked.cash)}元" else "") +
            (if (draws > 0) "，获得${draws}次抽奖机会" else "")
        return ok(rec.id, msg, mapOf("LDCount" to draws))
    }

    private fun returnTime(fd: FixedDeposit): LocalDateTime = parseTime(fd.start).plusMonths(fd.months.toLong())
    private fun made(fd: FixedDeposit) = fd.deposits.count { it.operate == "存入" }
    /** months of the plan due so far (1 in the first month) */
    private fun due(fd: FixedDeposit) = minOf(fd.months.toLong(), ChronoUnit.MONTHS.between(parseTime(fd.start), LocalDateTime.now()) + 1).toInt()

    /** 0 running; 1 matured, every month paid (renewal with reward); 4 matured with a month missed; 2 redeeming */
    fun planState(fd: FixedDeposit): Int = when {
        fd.state == 2 -> 2
        !LocalDateTime.now().isBefore(returnTime(fd)) -> if (made(fd) >= fd.months) 1 else 4
        else -> 0
    }

    private fun principal(fd: FixedDeposit) = fd.deposits.sumOf { it.money }
    private fun accrued(fd: FixedDeposit): Double {
        val now = LocalDateTime.now()
        val end = returnTime(fd).let { if (now.isBefore(it)) now else it }
        return fd.deposits.sumOf { d -> d.money * fd.rate / 100 * maxOf(0L, ChronoUnit.DAYS.between(parseTime(d.time), end)) / 365 }
    }
    private fun bonus(fd: FixedDeposit) = if (planState(fd) == 1) principal(fd) * fd.rateUp / 100 * fd.months / 12 else 0.0

    /** MonthlyXC: this month's (or the missed months') 定存 payment; the amount is the plan's monthly sum times the months paid */
    fun monthlyDeposit(call: Call): Reply {
        val st = call.state
        val u = call.user ?: return needLogin()
        checkAccount(u)?.let { return fail(it) }
        val fd = st.plan(u.mobile) ?: return fail("您还没有进行中的定存计划")
        if (planState(fd) != 0) return fail("定存已到期，请续存或赎回")
        val money = money(call) ?: return fail("请输入正确的存入金额")
        val missing = due(fd) - made(fd)
        if (missing <= 0) return fail("本期已存入，请于下期开放时间存入")
        val k = Math.rint(money / fd.monthly).toInt()
        if (k < 1 || k > missing || Math.abs(money - fd.monthly * k) > 1e-6)
            return fail("存入金额应为${str(fd.monthly)}元" + (if (missing > 1) "或${str(fd.monthly * missing)}元" else ""))
        val picked = pickCoupons(st, u, money, call.p("ucid0"), call.p("ucid1"))
        picked.error?.let { return fail(it) }
        val pay = round2(money - picked.cash)
        if (pay > u.money) return fail("账户余额不足，请先充值")
        u.money = round2(u.money - pay)
        picked.used.forEach { it.state = 1 }
        repeat(k) { fd.deposits.add(Deposit(now(), fd.monthly, "存入")) }
        st.record(u.mobile, pay, "定存存入", "投资")
        val draws = if (st.platform.luckyDrawStep > 0) (money / st.platform.luckyDrawStep).toInt() else 0
        u.ldCount += draws
        return ok(made(fd), "存入成功！本次存入${str(money)}元", mapOf("LDCount" to draws))
    }

    /** coupons the user may use on `money` (pid is not needed to choose them) */
    fun investCoupons(call: Call): Reply {
        val st = call.state
        val u = call.user ?: return needLogin()
        val money = money(call) ?: return fail("请输入正确的投资金额")
        val list = st.coupons.filter { it.user == u.mobile && st.couponState(it) == 0 }.mapNotNull { c ->
            st.couponType(c.cpId)?.takeIf { it.investMoney <= money }?.let { linkedMapOf("CP_Name" to it.name, "UC_ID" to c.id, "CP_Type" to it.type) }
        }
        return ok(list, "获取成功")
    }

    private fun recordEnd(st: StubState, r: InvestRecord): LocalDateTime {
        val p = st.project(r.project) ?: return parseTime(r.createTime)
        return if (p.type == "38") parseTime(r.createTime) else endOf(p, parseTime(r.createTime).plusDays(1))
    }

    /** the repay plan of one of my investments: monthly interest for 35/45, else interest at the end; principal at the end */
    fun rateList(call: Call): Reply {
        val st = call.state
        val u = call.user ?: return needLogin()
        val r = st.investRecords.firstOrNull { it.id.toString() == call.p("id") && it.user == u.mobile } ?: return fail("投资记录不存在")
        val p = st.project(r.project) ?: return fail("项目不存在")
        val start = parseTime(r.createTime).plusDays(1)
        val fixed = p.state >= "4" || r.returned != "0"
        val rows = ArrayList<Pair<Pair<LocalDateTime, Double>, Int>>()
        if (p.type == "35" || p.type == "45") {
            for (i in 1..p.timeRange) rows.add((start.plusMonths(i.toLong()) to r.money * r.rate / 100 / 12) to 0)
        } else rows.add((endOf(p, start) to interest(r.money, r.rate, p)) to 0)
        rows.add((endOf(p, start) to r.money) to 1)
        val now = LocalDateTime.now()
        return ok(rows.map { (dm, type) ->
            val paid = r.returned != "0" || (fixed && dm.first.isBefore(now))
            linkedMapOf("R_Pay" to (if (paid) 1 else 0), "R_AllMoney" to num(dm.second), "R_Type" to type,
                "R_Time" to (if (fixed) dm.first.format(TIME) else ""))
        }, "获取成功")
    }

    /** state 0: raising (project 1..3), 1: repaying (project 4, 5), 2: repaid */
    fun myList(call: Call): Reply {
        val st = call.state
        val u = call.user ?: return needLogin()
        val tab = call.p("state").ifEmpty { "0" }
        val list = st.investRecords.filter { it.user == u.mobile && !it.cancelled }.filter { r ->
            val ps = st.project(r.project)?.state ?: "6"
            when (tab) {
                "2" -> r.returned != "0"
                "1" -> r.returned == "0" && ps >= "4"
                else -> r.returned == "0" && ps < "4"
            }
        }.sortedByDescending { it.createTime }.map { r ->
            val p = st.project(r.project)
            linkedMapOf("UP_ID" to r.id.toString(), "P_Title" to (p?.title ?: ""), "P_Type" to (p?.type ?: ""),
                "UP_Money" to str(r.money), "UP_Rate" to str(r.rate), "UP_RateMoney" to str(p?.let { interest(r.money, r.rate, it) } ?: 0.0),
                "UP_ReturnTime" to recordEnd(st, r).format(TIME), "UP_Return" to r.returned, "UP_CreateTime" to r.createTime)
        }
        return ok(list, "获取成功")
    }

    // ---- 活期 holdings ----

    fun transferProjects(call: Call): Reply {
        call.user ?: return needLogin()
        return ok(call.state.projects.filter { it.state == "2" && it.type in TRANSFER_TYPES }.map {
            linkedMapOf("P_ID" to it.id, "P_Title" to it.title, "P_Rate" to str(it.rate), "P_TimeRange" to it.timeRange.toString())
        }, "获取成功")
    }

    /** moves 活期 money into a project: the row stays 转存中 (cancellable) while the project is still raising */
    fun demandTransfer(call: Call): Reply {
        val st = call.state
        val u = call.user ?: return needLogin()
        checkAccount(u)?.let { return fail(it) }
        val p = st.project(call.p("pid"))?.takeIf { it.type in TRANSFER_TYPES } ?: return fail("该项目不可转存")
        val money = money(call) ?: return fail("请输入正确的转存金额")
        if (Math.abs(money / 1000 - Math.rint(money / 1000)) > 1e-9) return fail("转存金额应为1000的倍数")
        checkAmount(st, u, p, money)?.let { return fail(it) }
        val picked = pickCoupons(st, u, money, call.p("ucid0"), call.p("ucid1"))
        picked.error?.let { return fail(it) }
        val pay = round2(money - picked.cash)
        if (pay > u.demandMoney) return fail("可转存金额不足")
        u.demandMoney = round2(u.demandMoney - pay)
        val (rec, _) = addInvestment(st, u, p, money, p.rate + picked.rateUp, picked)
        st.demandRows.add(DemandRow(st.newId(), u.mobile, pay, now(), "转存", 1, rec.id, p.title))
        return ok(null, "转存成功！已转存${str(money)}元至${p.title}")
    }

    private val ROW_STATES = mapOf(0 to "已完成", 1 to "转存中", 2 to "已撤销")

    fun demandList(call: Call): Reply {
        val u = call.user ?: return needLogin()
        return ok(call.state.demandRows.filter { it.user == u.mobile }.sortedByDescending { it.time }.map {
            linkedMapOf("UP_ID" to it.id.toString(), "createTime" to it.time, "money" to str(it.money),
                "operate" to (if (it.type == "转存") "转存至" + it.title else it.type), "state" to it.state.toString(),
                "stateStr" to (ROW_STATES[it.state] ?: ""))
        }, "获取成功")
    }

    /** takes a 转存中 transfer back into the 活期 holding while its project is still raising */
    fun backCancel(call: Call): Reply {
        val st = call.state
        val u = call.user ?: return needLogin()
        val row = st.demandRows.firstOrNull { it.id.toString() == call.p("upid") && it.user == u.mobile } ?: return fail("记录不存在")
        if (row.state != 1) return fail("该记录不可撤销")
        val rec = st.investRecords.firstOrNull { it.id == row.record }
        val p = rec?.let { st.project(it.project) }
        if (rec != null && p != null) {
            if (p.state > "3") return fail("项目已满标放款，无法撤销")
            p.surplus = round2(p.surplus + rec.money)
            if (p.state == "3") p.state = "2"
            rec.cancelled = true
        }
        u.demandMoney = round2(u.demandMoney + row.money)
        row.state = 2
        return ok(null, "撤销成功，${str(row.money)}元已退回活期")
    }

    /** 活期 → balance, within the user's daily limit (sysMoney) */
    fun demandOut(call: Call): Reply {
        val st = call.state
        val u = call.user ?: return needLogin()
        val money = money(call) ?: return fail("请输入正确的转出金额")
        if (money > u.demandMoney) return fail("转出金额不能大于活期余额${str(u.demandMoney)}元")
        val today = LocalDate.now().toString()
        val done = st.demandOut[u.mobile]?.takeIf { it.first == today }?.second ?: 0.0
        if (done + money > u.sysMoney) return fail("超出今日转出限额${str(u.sysMoney)}元，今日还可转出${str(maxOf(0.0, u.sysMoney - done))}元")
        st.demandOut[u.mobile] = today to done + money
        u.demandMoney = round2(u.demandMoney - money)
        u.money = round2(u.money + money)
        st.demandRows.add(DemandRow(st.newId(), u.mobile, money, now(), "转出", 0, 0, st.demandProject()?.title ?: "活期宝"))
        st.record(u.mobile, money, "活期转出", "回款")
        return ok(null, "转出成功，${str(money)}元已转入账户余额")
    }

    // ---- 定存 ----

    fun myMonthlyList(call: Call): Reply {
        val u = call.user ?: return needLogin()
        val fd = call.state.plan(u.mobile) ?: return fail("暂无定存记录")
        val ret = returnTime(fd).format(TIME)
        return ok(fd.deposits.sortedByDescending { it.time }.map {
            linkedMapOf("createTime" to it.time, "money" to str(it.money), "operate" to it.operate,
                "timeRange" to "${fd.months}个月", "M_ReturnTime" to ret)
        }, "获取成功")
    }

    /** the 定存 summary, read by hand: money1/money2, NextTime1/2, Money, Rate, TimeRange, state, RateUp, RateMoney */
    fun myMonthly(call: Call): Reply {
        val u = call.user ?: return needLogin()
        val fd = call.state.plan(u.mobile)
            ?: return ok(linkedMapOf("money1" to "0", "money2" to "0", "NextTime1" to "", "NextTime2" to "", "Money" to "0",
                "Rate" to "0", "TimeRange" to "0", "state" to 3, "RateUp" to "0", "RateMoney" to "0"), "暂无定存")
        val st = planState(fd)
        val missing = due(fd) - made(fd)
        val next = if (st == 0 && made(fd) < fd.months) parseTime(fd.start).plusMonths(made(fd).toLong()) else null
        return ok(linkedMapOf(
            "money1" to str(fd.monthly), "money2" to (if (st == 0 && missing > 1) str(fd.monthly * missing) else "0"),
            "NextTime1" to (next?.format(TIME) ?: ""), "NextTime2" to (next?.plusDays(7)?.format(TIME) ?: ""),
            "Money" to str(principal(fd)), "Rate" to str(fd.rate), "TimeRange" to fd.months.toString(), "state" to st,
            "RateUp" to str(fd.rateUp), "RateMoney" to str(accrued(fd) + bonus(fd))
        ), "获取成功")
    }

    /** MonthlyXQ: a matured plan starts again with principal + interest (+ reward) carried over */
    fun monthlyRenew(call: Call): Reply {
        val u = call.user ?: return needLogin()
        val fd = call.state.plan(u.mobile) ?: return fail("暂无定存记录")
        val s = planState(fd)
        if (s != 1 && s != 4) return fail(if (s == 2) "赎回处理中，无法续存" else "定存未到期，暂不可续存")
        val carried = round2(principal(fd) + accrued(fd) + bonus(fd))
        fd.start = now()
        fd.deposits = mutableListOf(Deposit(fd.start, carried, "续存"))
        return ok(null, "续存成功，${str(carried)}元已转入新一期定存")
    }

    /** MonthlyOut: a matured plan pays principal + interest (+ reward) into the balance */
    fun monthlyOut(call: Call): Reply {
        val st = call.state
        val u = call.user ?: return needLogin()
        val fd = st.plan(u.mobile) ?: return fail("暂无定存记录")
        val s = planState(fd)
        if (s != 1 && s != 4) return fail(if (s == 2) "赎回处理中" else "定存未到期，暂不可赎回")
        val gain = round2(accrued(fd) + bonus(fd))
        val total = round2(principal(fd) + gain)
        u.money = round2(u.money + total)
        u.totalSY = round2(u.totalSY + gain)
        st.fixedDeposits.remove(fd)
        st.investRecords.filter { it.user == u.mobile && st.project(it.project)?.type == "43" }.forEach { it.returned = "1" }
        st.record(u.mobile, total, "定存赎回", "回款")
        return ok(null, "赎回成功，${str(total)}元已转入账户余额")
    }

    // ---- coupons ----

    private fun myCoupons(call: Call, u: User): List<Pair<Coupon, CouponType>> {
        val st = call.state
        val rateKind = call.p("CP_Type").ifEmpty { "0" } == "0"
        val state = call.p("UC_State").ifEmpty { "0" }.toIntOrNull() ?: 0
        return st.coupons.filter { it.user == u.mobile && st.couponState(it) == state }
            .mapNotNull { c -> st.couponType(c.cpId)?.let { c to it } }.filter { (it.second.type == 0) == rateKind }
    }

    fun couponGroups(call: Call): Reply {
        val u = call.user ?: return needLogin()
        return ok(myCoupons(call, u).groupBy { it.second.id }.map { (id, list) ->
            linkedMapOf("CP_ID" to id, "CP_Name" to list[0].second.name, "count" to list.size)
        }, "获取成功")
    }

    fun couponList(call: Call): Reply {
        val u = call.user ?: return needLogin()
        val cpId = call.p("CP_ID")
        return ok(myCoupons(call, u).filter { cpId.isEmpty() || it.second.id == cpId }.map { (c, t) ->
            linkedMapOf("UC_ID" to c.id, "CP_ID" to t.id, "CP_Name" to t.name, "CP_Type" to t.type.toString(), "CP_Rate" to num(t.rate),
                "CP_Rule" to t.rule, "UC_ExpDate" to c.expDate, "CP_Money" to num(t.money), "CP_InvestMoney" to num(t.investMoney))
        }, "获取成功")
    }

    // ---- invite rewards and friends ----

    private fun myFriends(st: StubState, u: User): List<Map<String, Any?>> =
        st.friends.filter { it.user == u.mobile }.map {
            linkedMapOf<String, Any?>("U_UserName" to it.userName, "U_CreateTime" to it.createTime, "U_IsUseAccount" to it.isUseAccount, "U_Invest" to it.invest)
        } + st.users.filter { it.recommender == u.mobile }.map { f ->
            linkedMapOf<String, Any?>("U_UserName" to f.mobile.take(3) + "****" + f.mobile.takeLast(4), "U_CreateTime" to f.createTime,
                "U_IsUseAccount" to f.fuminAccount, "U_Invest" to (if (st.investRecords.any { it.user == f.mobile && !it.cancelled }) 1 else 0))
        }

    fun rewardTotal(call: Call): Reply {
        val st = call.state
        val u = call.user ?: return needLogin()
        val mine = st.rewards.filter { it.user == u.mobile }
        return ok(linkedMapOf("MoneyTotal" to str(mine.sumOf { it.money }), "RecommendCount" to myFriends(st, u).size.toString(),
            "RecommendMoney" to str(mine.filter { it.paid != 1 }.sumOf { it.money })), "获取成功")
    }

    fun rewardBack(call: Call): Reply {
        val st = call.state
        val u = call.user ?: return needLogin()
        val open = st.rewards.filter { it.user == u.mobile && it.paid != 1 }
        val sum = round2(open.sumOf { it.money })
        if (open.isEmpty() || sum <= 0) return fail("暂无可领取的奖励")
        open.forEach { it.paid = 1 }
        u.money = round2(u.money + sum)
        u.recommendMoney = round2(u.recommendMoney + sum)
        st.record(u.mobile, sum, "推荐奖励", "回款")
        return ok(null, "领取成功，${str(sum)}元已转入账户余额")
    }

    fun rewardList(call: Call): Reply {
        val u = call.user ?: return needLogin()
        return ok(call.state.rewards.filter { it.user == u.mobile }.map {
            linkedMapOf("U_Mobile" to it.friendMobile, "money" to str(it.money), "reason" to it.reason, "RR_IsPay" to it.paid)
        }, "获取成功")
    }

    fun friendList(call: Call): Reply {
        val u = call.user ?: return needLogin()
        return ok(myFriends(call.state, u), "获取成功")
    }

    // ---- notices and money records ----

    fun noticeList(call: Call): Reply = ok(call.state.notices.sortedByDescending { it.time }.map {
        linkedMapOf("N_ID" to it.id, "N_Title" to it.title, "N_CreateTime" to it.time)
    }, "获取成功")

    fun noticeDetail(call: Call): Reply {
        val n = call.state.notices.firstOrNull { it.id == call.p("nid") } ?: return fail("公告不存在")
        return ok(linkedMapOf("N_ID" to n.id, "N_Title" to n.title, "N_Content" to n.content, "N_CreateTime" to n.time), "获取成功")
    }

    fun moneyRecords(call: Call): Reply {
        val u = call.user ?: return needLogin()
        return ok(call.state.moneyRecords.filter { it.user == u.mobile }.sortedByDescending { it.time }.map {
            linkedMapOf("money" to str(it.money), "time" to it.time, "typeName" to it.typeName, "bigType" to it.bigType)
        }, "获取成功")
    }
}
