/*
 * Draws a white dashed horizontal line one pixel below the top edge of the view. A software layer
 * is set before drawing so that the dash path effect is applied.
 */
package com.dralatia.financing.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

class DottedLine(context: Context, attrs: AttributeSet) : View(context, attrs) {


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // 关闭硬件加速
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        // 创建画笔
        val paint = Paint()
        paint.style = Paint.Style.STROKE
        paint.color = Color.parseColor("#ffffff")

        /*路径，可以用来画折线，曲线等*/
        val path = Path()
        path.moveTo(0F, 1F)

        paint.strokeWidth = 3F
        path.lineTo(1500F, 1F)
        // pathInterval  画线和空白间隔的长度
        val pathInterval = floatArrayOf(10F, 20F, 10F, 20F)
        paint.pathEffect = DashPathEffect(pathInterval, 1F);
        canvas.drawPath(path, paint)
    }

}
