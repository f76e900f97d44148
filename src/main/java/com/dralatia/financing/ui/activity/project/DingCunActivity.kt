/*
 * Shows a fixed-term deposit screen with a bar chart of the expected annualized rate per month,
 * two spinners for term and amount, and a buy button that passes the chosen values to
 * InvestActivity. onInit builds the chart, fills it with twelve fixed entries and sets up the
 * spinners, then posts a request whose first returned project is stored in project. onListener
 * wires the buttons. The chart's three inner classes format the month labels, the bar values and
 * the selection marker. The buy handler reads the spinners' selected indices when it is clicked,
 * so their data sources must match timeData and moneyData entry for entry.
 */
package com.dralatia.financing.ui.activity.project

import android.content.Context
import android.content.Intent
import android.graphics.DashPathEffect
import android.graphics.RectF
import android.graphics.Typeface
import android.support.v7.widget.AppCompatButton
import android.util.Log
import android.view.Gravity
import android.widget.TextView
import com.ohmerhe.kolley.request.Http
import com.dralatia.financing.R
import com.dralatia.financing.base.BaseActivity
import com.dralatia.financing.bean.ProjectBean
import com.dralatia.financing.ui.activity.InvestChecker
import com.dralatia.financing.ui.activity.WebActivity
import com.dralatia.loan.bean.response.ResponseBean
import com.dralatia.loan.utils.MoneyFormatter
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.formatter.IValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.utils.MPPointF
import com.github.mikephil.charting.utils.ViewPortHandler
import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import com.dorronix.libaray.ext.asString
import com.dorronix.libaray.ext.onClick
import com.dorronix.libaray.widget.niceSpinner.NiceSpinner

class DingCunActivity : BaseActivity(), OnChartValueSelectedListener {

    /**
     * 选中值的柱子边界
     */
    private var mOnValueSelectedRectF = RectF()
    /**
     * The buy handler reads index 0 as the 6-month term and sends any other index as 12, so
     * reordering or adding entries changes the ptime that is sent.
     */
    var timeData: List<String> = arrayListOf("6个月", "12个月")
    /**
     * Each entry carries the "(元)" suffix, which the buy handler strips to send the bare amount;
     * for example, index 2 "5000(元)" becomes "5000".
     */
    var moneyData: List<String> = arrayListOf("1000(元)", "2000(元)", "5000(元)", "10000(元)")
    /**
     * Filled asynchronously by postProjectData's success callback; its title, type, id and rate
     * are copied into the purchase Intent.
     */
    lateinit var project: ProjectBean


    override val contentId: Int
        get() = R.layout.activity_dingcun

    /**
     * The chart and spinners are configured before the request is sent, so the screen is fully
     * built before any project data can arrive.
     */
    override fun onInit() {
        super.onInit()
        initChart()
        initChartData()

        findViewById<NiceSpinner>(R.id.ns_time).apply {
            // selectedIndex on this spinner later indexes straight into timeData, so both must
            // hold the same entries in the same order.
            attachDataSource(timeData)
            gravity = Gravity.CENTER
            setBackgroundColor(resources.getColor(R.color.btn_color))
            setPadding(0, 10, 0, 10)

            setTextColor(resources.getColor(R.color.white))
        }
        findViewById<NiceSpinner>(R.id.ns_money).apply {
            // The buy handler uses this spinner's selectedIndex as an index into moneyData.
            attachDataSource(moneyData)
            gravity = Gravity.CENTER
            setBackgroundColor(resources.getColor(R.color.btn_color))
            setPadding(0, 10, 0, 10)
            setTextColor(resources.getColor(R.color.white))
        }
        postProjectData()
    }

    override fun onListener() {
        super.onListener()

        findViewById<AppCompatButton>(R.id.btn_back).onClick { finish() }
        findViewById<AppCompatButton>(R.id.btn_buy).onClick {
            // project is lateinit and is only assigned by a successful, non-empty list response:
            // until then there is nothing to buy.
            if (::project.isInitialized && InvestChecker.canInvest(this@DingCunActivity)) {
                var intent = Intent(this@DingCunActivity, InvestActivity::class.java)
                intent.putExtra("p_title", project.p_Title)
                intent.putExtra("ptype", project.p_Type)
                intent.putExtra("pid", project.p_ID)
                // All four amount extras carry the same value: the selected amount entry with its
                // unit suffix removed.
                intent.putExtra("p_money", moneyData[findViewById<NiceSpinner>(R.id.ns_money).selectedIndex].replace("(元)", ""))
                intent.putExtra("p_s_money", moneyData[findViewById<NiceSpinner>(R.id.ns_money).selectedIndex].replace("(元)", ""))
                intent.putExtra("p_m_money", moneyData[findViewById<NiceSpinner>(R.id.ns_money).selectedIndex].replace("(元)", ""))
                intent.putExtra("p_last_money", moneyData[findViewById<NiceSpinner>(R.id.ns_money).selectedIndex].replace("(元)", ""))

                intent.putExtra("ptime", if (findViewById<NiceSpinner>(R.id.ns_time).selectedIndex == 0) "6" else "12")
                // The rate is sent as text through toString.
                intent.putExtra("plv", project.p_Rate.toString())

                intent.putExtra("url", "http://www.lender.example/coupon/word/dingcun.html")
                startActivity(intent)
            }
        }

        // Opens the same page as the buy flow's url extra, but in WebActivity under its API-url
        // key.
        findViewById<TextView>(R.id.more).onClick {
            var intent = Intent(this@DingCunActivity, WebActivity::class.java)
            intent.putExtra(WebActivity.INTENT_EXTRA_KEY_APIURL, "http://www.lender.example/coupon/word/dingcun.html")
            startActivity(intent)
        }
    }

    /**
     * Styles the x axis and both y axes with dashed grid lines and turns off zoom, shadows and
     * right-axis labels. It also makes this activity the selection listener and installs an
     * XYMarkerView bound to this chart, so a tap both calls onValueSelected and shows the marker.
     */
    private fun initChart() {
        findViewById<BarChart>(R.id.mChart).xAxis.apply {
            position = XAxis.XAxisPosition.BOTTOM
            //轴的颜色
            axisLineColor = resources.getColor(R.color.layout_line)
            axisLineWidth = 2f //轴宽度
            setDrawGridLines(true) //绘制网格
            // The dash pattern of 10 on and 10 off, repeated with a phase of 1, draws the grid as
            // dashes.
            setGridDashedLine(DashPathEffect(floatArrayOf(10f, 10f, 10f, 10f), 1f))//网格为虚线
            gridColor = resources.getColor(R.color.layout_line) //网格颜色
            textColor = resources.getColor(R.color.layout_line) //轴值颜色
            typeface = Typeface.DEFAULT_BOLD //轴值的字体样式
            valueFormatter = MonthAxisValueFormatter()
        }
        findViewById<BarChart>(R.id.mChart).apply {
            setDrawValueAboveBar(true) //在bar之上绘制值
            //            设置监听器
            setOnChartValueSelectedListener(this@DingCunActivity)
            //            描述
            description.isEnabled = false
            setDescription(Description().apply {
                text = ""
                textSize = 10f
                textColor = resources.getColor(R.color.layout_line)
            })
            //            设置一屏幕中最大的值数量，超出时将不绘制值
            setMaxVisibleValueCount(30)
            findViewById<BarChart>(R.id.mChart).setPinchZoom(false) //缩放
            //不绘制柱子阴影
            findViewById<BarChart>(R.id.mChart).setDrawBarShadow(false)
            //设置图表值区域的背景矩形
            findViewById<BarChart>(R.id.mChart).setDrawGridBackground(false)
            //获取Y轴左边的y轴
            axisLeft.apply {
                //画网格线
                setDrawGridLines(true)
                setGridDashedLine(DashPathEffect(floatArrayOf(10f, 10f, 10f, 10f), 1f))//网格为虚线
                gridColor = resources.getColor(R.color.layout_line) //网格颜色
                //轴线颜色
                axisLineColor = resources.getColor(R.color.layout_line)
                //轴线宽度
                axisLineWidth = 2f
                //轴值的颜色
                textColor = resources.getColor(R.color.layout_line)
                typeface = Typeface.DEFAULT_BOLD
                //轴线上的刻度，最顶上的命名
                setDrawTopYLabelEntry(true)
            }
            //获取Y轴右边的y轴
            axisRight.apply {
                setDrawGridLines(false)
                axisLineColor = resources.getColor(R.color.layout_line)
                axisLineWidth = 2f
                setDrawLabels(false)//不绘制轴值
            }
            //是否可以缩放
            setScaleEnabled(false)
            // x animates over 800 ms and y over 1200 ms.
            animateXY(800, 1200)
            //显示图例
            legend.isEnabled = true
            //            设置选中值时显示的标记
            marker = XYMarkerView(this@DingCunActivity)
            .also { it.chartView = findViewById<BarChart>(R.id.mChart) }
        }
    }

    /**
     * Builds twelve entries with x as months 1 to 12 and y rising by 0.5 from 8 to 13.5. If the
     * chart already holds a data set, the values are swapped in place and the data and the chart
     * are both notified; otherwise a new styled data set is created.
     */
    private fun initChartData() {
        val list = ArrayList<BarEntry>()
        list.add(BarEntry(1F, 8f))
        list.add(BarEntry(2F, 8.5f))
        list.add(BarEntry(3F, 9f))
        list.add(BarEntry(4F, 9.5f))
        list.add(BarEntry(5F, 10f))
        list.add(BarEntry(6F, 10.5f))
        list.add(BarEntry(7F, 11f))
        list.add(BarEntry(8F, 11.5f))
        list.add(BarEntry(9F, 12f))
        list.add(BarEntry(10F, 12.5f))
        list.add(BarEntry(11F, 13f))
        list.add(BarEntry(12F, 13.5f))

        val mChart = findViewById<BarChart>(R.id.mChart)
        // On the first call from onInit the chart has no data yet, so the creation branch runs;
        // the update branch keeps the existing colours and formatter.
        if (mChart.getData() != null &&
                mChart.getData().getDataSetCount() > 0) {
            val dataSet = mChart.getData().getDataSetByIndex(0) as BarDataSet
            dataSet.setValues(list)
            mChart.getData().notifyDataChanged()
            mChart.notifyDataSetChanged()

        } else {
            val dataSet = BarDataSet(list, "预期年化收益")
            dataSet.setColor(resources.getColor(R.color.layout_line))
            dataSet.setValueTextColor(resources.getColor(R.color.layout_line))
            dataSet.setValueTypeface(Typeface.DEFAULT_BOLD)
            dataSet.setValueTextSize(10f)
            dataSet.setValueFormatter(RateValueFormatter())
            dataSet.setDrawValues(true)
            val dataSets = ArrayList<IBarDataSet>()
            dataSets.add(dataSet)
            val data = BarData(dataSets)
            mChart.setData(data)
            // Fits the x range to the bars so the first and last bars are not cut in half at the
            // edges.
            mChart.setFitBars(true)
        }
        // Forces a redraw so either branch's changes become visible.
        mChart.invalidate()
    }

    /**
     * A null entry is ignored. Otherwise it writes the tapped bar's rectangle into the reused
     * mOnValueSelectedRectF and gets its pixel position against the left axis, logs both with the
     * visible x range, and then returns the pooled point.
     */
    override fun onValueSelected(e: Entry?, h: Highlight) {
        if (e == null)
            return
        val mChart = findViewById<BarChart>(R.id.mChart)
        //get points coordinate
        mChart.getBarBounds(e as BarEntry, mOnValueSelectedRectF)
        val position = mChart.getPosition(e, YAxis.AxisDependency.LEFT)
        Log.i("bounds", mOnValueSelectedRectF.toString())
        Log.i("position", position.toString())
        Log.i("x-index",
                "low: " + mChart.getLowestVisibleX() + ", high: "
                        + mChart.getHighestVisibleX())
        // position comes from MPPointF's object pool and must not be used after it is recycled.
        MPPointF.recycleInstance(position)
    }

    override fun onNothingSelected() {

    }

    /**
     * Posts the ptype form parameter with a platform header. On success the body is decoded as a
     * ResponseBean holding a project list; only when it reports success and the list is non-empty
     * is the first project kept and its order count shown, so p_OrderNumber 35 displays "35人".
     * Otherwise nothing changes.
     */
    private fun postProjectData() {
        Http.post {
            url = "http://www.lender.example/WS/Project.asmx/ListP"
            headers { "platform" - "Android" }
            params { "ptype" - "43" }
            onSuccess { bytes ->
                val result = bytes.asString()
                val response = Gson().fromJson<ResponseBean<List<ProjectBean>>>(result)
                if (response.isSuccess && response.data.isNotEmpty()) {
                    project = response.data[0]
                    findViewById<TextView>(R.id.txt_yigou).text = "${project.p_OrderNumber}人"
                }
            }

        }
    }

    /**
     * Truncates the axis value to an integer and appends the month unit, so 3.0 becomes "3月"; a
     * fractional tick such as 2.5 also shows "2月".
     */
    inner class MonthAxisValueFormatter : IAxisValueFormatter {
        override fun getFormattedValue(value: Float, axis: AxisBase): String {
            return (value.toInt()).toString() + "月"
        }
    }

    /**
     * Hands each bar value to MoneyFormatter.formatMoney as its Float string, so 8.5 is passed as
     * "8.5"; the output is whatever that helper produces for that text.
     */
    inner class RateValueFormatter : IValueFormatter {
        override fun getFormattedValue(value: Float, entry: Entry, dataSetIndex: Int, viewPortHandler: ViewPortHandler): String {
            return MoneyFormatter.formatMoney(value.toString())
        }
    }


    /**
     * Inflates custom_marker_view and writes the highlighted entry's month and rate into tvContent
     * before the base refresh runs; for example, x 6 and y 10.5 produce "第6个月年化收益10.5%".
     */
    inner class XYMarkerView(context: Context) : MarkerView(context, R.layout.custom_marker_view) {
        override fun refreshContent(e: Entry?, highlight: Highlight?) {
            findViewById<TextView>(R.id.tvContent).setText("第" + e!!.x.toInt() + "个月"+"年化收益" + e.y + "%")

            super.refreshContent(e, highlight)
        }

        /**
         * Shifts the marker left by half its width and up by its full height, so it sits centred
         * directly above the touched point; a 200×80 marker gets the offset (-100, -80).
         */
        override fun getOffset(): MPPointF {

            return MPPointF((-(width / 2)).toFloat(), (-getHeight()).toFloat())
        }
    }
}
