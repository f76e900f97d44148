// Stand-in for the platform's server (its data): the in-memory state of the stand-in server, seeded on each start
// from stubs/data/seed.json. Records name their user by mobile. Times are kept as "yyyy-MM-ddTHH:mm:ss" strings;
// in the seed a time may also be written relative to the start, e.g. "now", "now-30d", "now+6M", "now-2h".
package stubs.server

import com.google.gson.Gson
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Random

class User(
    var id: Int = 0, var mobile: String = "", var password: String = "", var name: String? = null,
    var certifId: String = "", var bankName: String = "", var cardNo: String = "",
    var moneymoremoreId: String = "", var fuminAccount: Int = 0, var fuminCard: Int = 0, var fuminShouquan: Int = 0,
    var money: Double = 0.0, var sysMoney: Double = 50000.0, var inviteCode: String = "", var recommender: String = "",
    var createTime: String = "now", var demandMoney: Double = 0.0, var lastdayUP: Double = 0.0, var totalUP: Double = 0.0,
    var totalSY: Double = 0.0, var recommendMoney: Double = 0.0, var ldCount: Int = 0
)

class Project(
    var id: String = "", var title: String = "", var type: String = "", var money: Double = 0.0, var surplus: Double = 0.0,
    var rate: Double = 0.0, var timeRange: Int = 0, var least: Double = 100.0, var maximum: Double = 0.0,
    var investTime: String = "now", var state: String = "2", var orderNumber: Int = 0, var contentInfo: String = "",
    var pictures: String? = null, var nextInvestTime: String = "", var details: MutableMap<String, String?> = LinkedHashMap()
)

class CouponType(var id: String = "", var name: String = "", var type: Int = 0, var rate: Double = 0.0,
                 var money: Double = 0.0, var investMoney: Double = 0.0, var rule: String = "")

/** state: 0 unused, 1 used (an unused one past expDate reads as 2, expired) */
class Coupon(var id: String = "", var user: String = "", var cpId: String = "", var state: Int = 0, var expDate: String = "now+30d")

class Notice(var id: String = "", var title: String = "", var content: String = "", var time: String = "now")
class Banner(var pic: String = "", var url: String? = null, var login: Int = 0)

/** returned "0" = not yet repaid; cancelled = a 活期 transfer taken back (BackCancel) */
class InvestRecord(
    var id: Int = 0, var user: String = "", var project: String = "", var money: Double = 0.0, var rate: Double = 0.0,
    var createTime: String = "now", var returned: String = "0", var cancelled: Boolean = false
)

class Reward(var user: String = "", var friendMobile: String = "", var money: Double = 0.0, var reason: String = "", var paid: Int = 0)
class Friend(var user: String = "", var userName: String = "", var createTime: String = "now", var isUseAccount: Int = 0, var invest: Int = 0)
class MoneyRecord(var user: String = "", var money: Double = 0.0, var time: String = "now", var typeName: String = "", var bigType: String = "")

class Deposit(var time: String = "now", var money: Double = 0.0, var operate: String = "存入")

/** a 定存 plan: `monthly` is paid in each month for `months` months; state 0 running, 2 redeeming */
class FixedDeposit(
    var user: String = "", var monthly: Double = 0.0, var months: Int = 6, var rate: Double = 0.0, var rateUp: Double = 0.0,
    var start: String = "now", var state: Int = 0, var deposits: MutableList<Deposit> = ArrayList()
)

/** one 活期 movement: type 转入 / 转出 / 转存; state 0 done, 1 转存中 (BackCancel may take it back), 2 已撤销 */
class DemandRow(var id: Int = 0, var user: String = "", var money: Double = 0.0, var time: String = "now",
                var type: String = "转入", var state: Int = 0, var record: Int = 0, var title: String = "")

class Platform(var launchDate: String = "now-365d", var demandProductId: String = "800353", var fixedProductId: String = "800577",
               var luckyDrawStep: Double = 10000.0, var inviteRewardRate: Double = 0.005,
               var userBase: Int = 0, var interestBase: Double = 0.0)

class Version(var versionCode: Int = 1, var versionName: String = "1.0", var description: String = "", var apkName: String = "financing.apk",
              var apkSize: Int = 16384)

class Seed(
    var platform: Platform = Platform(), var version: Version = Version(),
    var users: MutableList<User> = ArrayList(), var projects: MutableList<Project> = ArrayList(),
    var couponTypes: MutableList<CouponType> = ArrayList(), var newUserCoupons: MutableList<String> = ArrayList(),
    var coupons: MutableList<Coupon> = ArrayList(), var notices: MutableList<Notice> = ArrayList(),
    var banners: MutableList<Banner> = ArrayList(), var investRecords: MutableList<InvestRecord> = ArrayList(),
    var rewards: MutableList<Reward> = ArrayList(), var friends: MutableList<Friend> = ArrayList(),
    var moneyRecords: MutableList<MoneyRecord> = ArrayList(), var fixedDeposits: MutableList<FixedDeposit> = ArrayList(),
    var demandRows: MutableList<DemandRow> = ArrayList()
)

class SmsCode(val mobile: String, val code: String, val time: LocalDateTime)

/** a form made by a *Param endpoint and waiting for its bank page: action is the page name, e.g. toloanrecharge */
class BankOrder(val orderNo: String, val action: String, val user: String, val amount: Double, val fields: Map<String, String>, var done: Boolean = false)

class StubState(val seed: Seed) {
    val platform get() = seed.platform
    val version get() = seed.version
    val users get() = seed.users
    val projects get() = seed.projects
    val couponTypes get() = seed.couponTypes
    val coupons get() = seed.coupons
    val notices get() = seed.notices
    val banners get() = seed.banners
    val investRecords get() = seed.investRecords
    val rewards get() = seed.rewards
    val friends get() = seed.friends
    val moneyRecords get() = seed.moneyRecords
    val fixedDeposits get() = seed.fixedDeposits
    val demandRows get() = seed.demandRows

    /** session id -> mobile of the logged-in user, or null for a session made by SendCode (registration) */
    val sessions = LinkedHashMap<String, String?>()
    /** registration codes by session id; reset codes by mobile */
    val registerCodes = LinkedHashMap<String, SmsCode>()
    val resetCodes = LinkedHashMap<String, SmsCode>()
    /** the last SMS code sent to each mobile (what the server printed) */
    val lastSmsCode = LinkedHashMap<String, String>()
    val orders = LinkedHashMap<String, BankOrder>()
    /** 活期 taken out today by mobile: (date, amount), checked against the user's sysMoney */
    val demandOut = LinkedHashMap<String, Pair<String, Double>>()
    private val random = Random()
    private var nextId = 100000

    init {
        val maxIds = listOf(users.maxOfOrNull { it.id } ?: 0, investRecords.maxOfOrNull { it.id } ?: 0, demandRows.maxOfOrNull { it.id } ?: 0)
        nextId = maxOf(nextId, maxIds.max() + 1)
    }

    fun newId(): Int = nextId++
    fun sessionId(): String = (1..24).map { "abcdefghijklmnopqrstuvwxyz012345"[random.nextInt(32)] }.joinToString("")
    fun smsCode(): String = String.format("%06d", random.nextInt(1000000))

    fun user(mobile: String?): User? = users.firstOrNull { it.mobile == mobile }
    fun userOfSession(sessionId: String?): User? = sessionId?.let { sessions[it] }?.let { user(it) }
    /** the code the server printed last for this mobile (for tests) */
    fun smsCodeFor(mobile: String): String? = lastSmsCode[mobile]
    fun project(id: String): Project? = projects.firstOrNull { it.id == id }
    fun demandProject(): Project? = project(platform.demandProductId) ?: projects.firstOrNull { it.type == "38" }
    fun couponType(id: String): CouponType? = couponTypes.firstOrNull { it.id == id }
    fun couponState(c: Coupon): Int = if (c.state == 0 && parseTime(c.expDate).isBefore(LocalDateTime.now())) 2 else c.state
    fun plan(mobile: String): FixedDeposit? = fixedDeposits.firstOrNull { it.user == mobile }
    fun record(mobile: String, money: Double, typeName: String, bigType: String) {
        moneyRecords.add(MoneyRecord(mobile, money, now(), typeName, bigType))
    }

    companion object {
        val TIME: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")
        fun now(): String = LocalDateTime.now().format(TIME)
        fun parseTime(s: String): LocalDateTime = resolveTime(s).let { LocalDateTime.parse(it, TIME) }

        /** "now", "now-30d", "now+6M", "now-2h", "now+10m" or an absolute "yyyy-MM-dd[THH:mm[:ss]]" */
        fun resolveTime(s: String?): String {
            val t = (s ?: "").trim()
            if (t.isEmpty()) return t
            val m = Regex("now(?:([+-])(\\d+)([yMdhm]))?").matchEntire(t)
            if (m != null) {
                var time = LocalDateTime.now().withNano(0)
                if (m.groupValues[1].isNotEmpty()) {
                    val n = m.groupValues[2].toLong() * (if (m.groupValues[1] == "-") -1 else 1)
                    time = when (m.groupValues[3]) {
                        "y" -> time.plusYears(n); "M" -> time.plusMonths(n); "d" -> time.plusDays(n)
                        "h" -> time.plusHours(n); else -> time.plusMinutes(n)
                    }
                }
                return time.format(TIME)
            }
            return when (t.length) {
                10 -> t + "T00:00:00"
                16 -> "$t:00"
                else -> t.substring(0, minOf(19, t.length))
            }
        }

        fun round2(d: Double): Double = BigDecimal(d).setScale(2, RoundingMode.HALF_UP).toDouble()
        /** a JSON number: whole amounts as integers (so Int fields read them too), others with 2 decimals */
        fun num(d: Double): Any = BigDecimal(d).setScale(2, RoundingMode.HALF_UP).let {
            if (it.signum() == 0 || it.stripTrailingZeros().scale() <= 0) it.toLong() else it.stripTrailingZeros()
        }
        fun str(d: Double): String = num(d).let { if (it is BigDecimal) it.toPlainString() else it.toString() }
        fun daysBetween(from: String, to: LocalDateTime): Long = ChronoUnit.DAYS.between(parseTime(from), to)

        /** the seed file: system property stub.data (a file or its folder), else stubs/data/seed.json from the working directory up */
        fun seedFile(): File {
            System.getProperty("stub.data")?.takeIf { it.isNotBlank() }?.let {
                val f = File(it)
                return if (f.isDirectory) File(f, "seed.json") else f
            }
            var dir: File? = File(System.getProperty("user.dir")).absoluteFile
            while (dir != null) {
                for (rel in listOf("stubs/data/seed.json", "main/stubs/data/seed.json")) {
                    val f = File(dir, rel)
                    if (f.isFile) return f
                }
                dir = dir.parentFile
            }
            throw IllegalStateException("seed.json not found: set -Dstub.data=<path to stubs/data/seed.json>")
        }

        fun load(file: File = seedFile()): StubState {
            val seed = Gson().fromJson(file.readText(Charsets.UTF_8), Seed::class.java)
            seed.platform.launchDate = resolveTime(seed.platform.launchDate)
            seed.users.forEach { it.createTime = resolveTime(it.createTime) }
            seed.projects.forEach { it.investTime = resolveTime(it.investTime); it.nextInvestTime = resolveTime(it.nextInvestTime) }
            seed.coupons.forEach { it.expDate = resolveTime(it.expDate) }
            seed.notices.forEach { it.time = resolveTime(it.time) }
            seed.investRecords.forEach { it.createTime = resolveTime(it.createTime) }
            seed.friends.forEach { it.createTime = resolveTime(it.createTime) }
            seed.moneyRecords.forEach { it.time = resolveTime(it.time) }
            seed.fixedDeposits.forEach { fd -> fd.start = resolveTime(fd.start); fd.deposits.forEach { it.time = resolveTime(it.time) } }
            seed.demandRows.forEach { it.time = resolveTime(it.time) }
            return StubState(seed)
        }
    }
}
