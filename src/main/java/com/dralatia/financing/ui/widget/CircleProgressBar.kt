/*
 * Draws a ring-shaped progress indicator with three layers: a thin full circle as the track, a
 * thicker arc starting at the top whose sweep is progress over maxProgress, and the percentage as
 * text centered inside. Callers set progress through one of the two setter methods. Each setter
 * also attaches a rotation animation to the passed view and then requests a redraw, so onDraw
 * picks up the new value. The UI-thread setter uses invalidate and the other uses postInvalidate.
 */
package com.dralatia.financing.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import com.dralatia.financing.R

class CircleProgressBar(context: Context, attrs: AttributeSet) : View(context, attrs) {

    private val mArcStrokeWidth = 4 // 圆环的宽度
    private val mProgressStrokeWidth = 15 // 进度的宽度
    var progress: Int = 0 // 当前进度
    var maxProgress: Int = 100 //最大进度
    internal var oval = RectF()
    internal var paint = Paint() //画笔对象

    override fun onDraw(canvas: Canvas) {

        super.onDraw(canvas)
        //这里拿圆的宽和高始终是最小值的宽高，这样画出来的view也始终是一个圆形
        var width = this.width
        var height = this.height
        // Both sides are clamped to the smaller one so the oval is square and the arcs form a
        // circle; for example, 200x120 becomes 120x120.
        if (width > height) {
            width = height;
        }
        if (width <= height) {
            height = width;
        }

        /**
         * 画圆环的轮廓
         */
        paint.isAntiAlias = true  //设置画笔为抗锯齿
        paint.color = resources.getColor(R.color.view_line)
        canvas.drawColor(Color.TRANSPARENT) //设置画布颜色
        paint.strokeWidth = mArcStrokeWidth.toFloat() //设置圆环的宽度
        paint.style = Paint.Style.STROKE //设置空心
        paint.strokeCap = Paint.Cap.ROUND  //设置圆形线帽
        // The oval is inset by half the progress stroke (15 / 2 = 7 in integer math) so the wider
        // stroke stays inside the view, and both arcs share this oval.
        oval.left = (mProgressStrokeWidth / 2).toFloat() //左上角x
        oval.top = (mProgressStrokeWidth / 2).toFloat() //左上角y
        oval.right = (width - mProgressStrokeWidth / 2).toFloat() //右下角x
        oval.bottom = (height - mProgressStrokeWidth / 2).toFloat() //右下角y
        //绘制外圆环
        // 第二个参数是起始角度，第三个参数是扫过多少度，第四个参数是否连接圆心
        canvas.drawArc(oval, -90f, 360f, false, paint) //绘制没有进度时的圆环

        /**
         * 画进度
         */
        paint.color = resources.getColor(R.color.layout_line) //设置进度的颜色
        paint.strokeWidth = mProgressStrokeWidth.toFloat() //设置进度的宽度
        paint.strokeCap = Paint.Cap.ROUND  //设置圆形线帽
        // The sweep is 360 times the fraction; for example, progress 30 of 100 gives 108 degrees
        // clockwise from the top.
        canvas.drawArc(oval, -90f, 360 * (progress.toFloat() / maxProgress), false, paint) //绘制进度圆环，这里-90是因为绘制是以水平向右为起始点，顺时针绘制，我们要从竖直开始，所以-90

        /**
         * 画进度百分比文字
         */
        paint.strokeWidth = 1f //设置文字的宽度
        val percentText = "$progress%"
        // The text size is a quarter of the circle's side, and the baseline sits half a text
        // height below center so the digits look vertically centered.
        val textHeight = height / 4
        paint.textSize = textHeight.toFloat() //设置文字的大小
        val textWidth = paint.measureText(percentText, 0, percentText.length).toInt() //测量字体宽度，我们需要根据字体的宽度设置在圆环中间
        paint.style = Paint.Style.FILL //设置实心
        canvas.drawText(percentText, (width / 2 - textWidth / 2).toFloat(), (height / 2 + textHeight / 2).toFloat(), paint) //画出进度百分比

    }

    /**
     * 设置进度，此为对外公开的方法，其中包含了动画效果。
     * @param progress
     */
    fun setProgressInUiThread(progress: Int, view: View) {
        this.progress = progress
        // The target angle is the progress share of 360, truncated to whole degrees; for example,
        // 25 of 100 gives 90, so the animation turns from 0 to 450.
        view.animation = createRotateAnimation(0f, (360f / maxProgress * progress).toInt().toFloat()) //起始角度是0，到目标进度的末位置
        invalidate()            //更新view,这个必须得用，否则不能画图
    }

    /***
     * 可在非UI线程中调用
     */
    fun setProgressNotInUiThread(progress: Int, view: View) {
        this.progress = progress
        view.animation = createRotateAnimation(0f, (360f / maxProgress * progress).toInt().toFloat()) //起始角度是0，到目标进度的末位置
        postInvalidate()            //更新view,这个必须得用，否则不能画图
    }

    private fun createRotateAnimation(from: Float, target: Float): Animation {
        // The view rotates about its own center (0.5, 0.5 relative to itself), and the end angle
        // adds one full turn to the target.
        val rotateAnim = RotateAnimation(from, 360 + target, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f) //设置动画的初始角度，以及结束角度
        rotateAnim.duration = 1 //设置动画的执行时间
        rotateAnim.repeatCount = 1 //设置动画的重复播放次数
        rotateAnim.fillAfter = true //设置是否显示最后一帧画面
        return rotateAnim
    }
}
