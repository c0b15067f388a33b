/*
 * Draws a six-axis radar chart over a background drawable and places a two-line label (name and
 * scaled score) beside each vertex. setData keeps at most six entries and records whether every
 * value is zero. onDraw returns early unless exactly six are present. It scales the values against
 * the larger of 10 and the biggest value, and shrinks the background if the side labels would not
 * fit. It then writes each vertex and label position back into the data beans, fills and strokes
 * the polygon, and overlays an empty-state icon when needed. onMeasure fixes the height at 310/375
 * of the width.
 */
package com.calladex.health.function.skincare.widget

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View

import com.calladex.health.R
import com.calladex.health.function.skincare.model.SkinCareDetail
import com.calladex.health.lib.utils.DensityUtil
import com.calladex.health.lib.utils.drawableToBitmap

import java.text.DecimalFormat

class SkinCareRadarView : View {
    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)
    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    )

    /**
     * True when every stored branch is 0. onDraw then draws an icon centred on the view, on top of
     * the flat polygon.
     */
    private var mIsEmpty = false
    private val mPaint = Paint()
    /**
     * The index order fixes placement: 0 upper-left, 1 upper-right, 2 right, 3 lower-right, 4
     * lower-left, 5 left. The positions computed in onDraw are stored back into these beans.
     */
    private val mData: MutableList<SkinCareDetail.ListBean.DataBean> = ArrayList()
    private var mTextPaint = TextPaint()

    init {
        init()
    }

    /**
     * Runs from the init block, so every constructor gets anti-aliased paints and 11dp label text.
     */
    fun init() {
        mPaint.isAntiAlias = true
        mTextPaint.isAntiAlias = true
        mTextPaint.textSize = DensityUtil.dip2px(11f).toFloat()
        mTextPaint.color = Color.parseColor("#2A2C2E")
    }

    /**
     * A null or empty list returns before mData is cleared, so the previous chart stays and no
     * redraw is requested. A longer list is cut to its first six entries.
     */
    fun setData(list: List<SkinCareDetail.ListBean.DataBean>?) {
        var mlist = list
        if (mlist.isNullOrEmpty())
            return
        // The check above has already excluded null, so the non-null assertion cannot fail here.
        if (mlist!!.size > 6)
            mlist = mlist.subList(0, 6)
        mData.clear()
        mData.addAll(mlist!!)
        mIsEmpty = mData.filter { it.branch != 0f }.isEmpty()
        invalidate()
    }


    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas ?: return
        // Indices 0 to 5 are read directly below, so fewer than six entries draws nothing at all,
        // not even the background.
        if (mData.size < 6) {
            return
        }
        val scoreFormat = DecimalFormat("0.0")
        val maxEvaluationValue = 10f
        // The scale starts at 10 and rises to the largest branch. With a maximum of 10, a branch
        // of 7 shows as "7.0". If the largest branch is 20, every value is halved: 20 reaches the
        // full radius and its label reads "10.0".
        var maxRadarValue = 10.0
        mData.forEach {
            val radar = it.branch.toDouble()
            if (radar >= maxRadarValue) {
                maxRadarValue = radar
            }
        }

        // The background's intrinsic size sets the chart size, and startX and startY centre it in
        // the view.
        val bgDrawable = resources.getDrawable(R.drawable.bg_skin_care_radar)
        var radarWidth = bgDrawable.intrinsicWidth
        var radarHeight = bgDrawable.intrinsicHeight
        var startX = (width - radarWidth) / 2
        var startY = (height - radarHeight) / 2
        val matrix = Matrix()
        // Indices 2 and 5 are the right and left labels, which sit outside the background
        // horizontally. The wider of the two sets the minimum side margin.
        val labelMaxWidth = Math.max(
            mTextPaint.measureText(mData[2].name + "\n" + scoreFormat.format((mData[2].branch * maxEvaluationValue / maxRadarValue))),
            mTextPaint.measureText(mData[5].name + "\n" + scoreFormat.format((mData[5].branch * maxEvaluationValue / maxRadarValue)))
        )

        // When the centring margin is narrower than that label, the margin becomes the label width
        // and the background is scaled to keep its aspect ratio. Example: view 1080 wide, drawable
        // 900x780, label 200 gives margin 90, so startX becomes 200, radarWidth 680, radarHeight
        // 589 and the scale factor about 0.756.
        if (startX < labelMaxWidth) {
            startX = labelMaxWidth.toInt()
            radarWidth = width - startX * 2
            radarHeight =
                ((radarWidth) / (bgDrawable.intrinsicWidth.toFloat() / radarHeight)).toInt()
            startY = (height - radarHeight) / 2
            val scaleRatio = radarWidth.toFloat() / bgDrawable.intrinsicWidth
            matrix.postScale(scaleRatio, scaleRatio)
        }
        // Translating first makes the matrix scale apply from the chart's top-left corner rather
        // than the view origin.
        canvas.save()
        canvas.translate(startX.toFloat(), startY.toFloat())
        canvas.drawBitmap(drawableToBitmap(bgDrawable), matrix, mPaint)
        canvas.restore()
        // This is the radius a value equal to maxRadarValue reaches. It is also used as the
        // chart's horizontal centre offset from startX.
        val maxRadarLong =
            radarWidth.toDouble() / 2 - DensityUtil.dip2px(1f) //预留一定距离，避免出界

        //六边形中心点坐标点
        val centerY = radarHeight.toDouble() / 2

        //标签文字与雷达图之间的距离
        val interval = DensityUtil.dip2px(8f)
        //绘制雷达区域
        val radarPath = Path()

        /*第一个点坐标*/
        val radarLong: Double = mData[0].branch * maxRadarLong / maxRadarValue
        // Diagonal vertices lie 60 degrees off the horizontal axis, giving a hexagon with points
        // at left and right. Screen y grows downward, so subtracting the sine moves a point up.
        val sin_600 = Math.sin(60 * Math.PI / 180)
        val cos_600 = Math.cos(60 * Math.PI / 180)
        val x =
            maxRadarLong - radarLong * cos_600 + startX
        val y =
            centerY - radarLong * sin_600 + startY
        mData[0].x = x.toFloat()
        mData[0].y = y.toFloat()
        val label = mData[0].name + "\n" + scoreFormat.format((mData[0].branch * maxEvaluationValue / maxRadarValue))
        var labelWidth = mTextPaint.measureText(label)
        // Every label built here contains a newline, so the width always becomes that of the wider
        // line. The StaticLayout then centres both lines within it.
        if (label.contains("\n")) {
            labelWidth = label.split("\n").map { mTextPaint.measureText(it) }.maxOrNull()!!
        }
        val labelLayout = getLayout(label, labelWidth.toInt())
        // The label is centred over the vertex position at full radius, not over the data point,
        // and sits interval plus its own height above the chart's top edge.
        val labelX = maxRadarLong - maxRadarLong * cos_600 + startX - labelWidth / 2
        val labelY = startY - interval - labelLayout.height
        mData[0].label_x = labelX.toFloat()
        mData[0].label_y = labelY.toFloat()
        canvas.save()
        canvas.translate(mData[0].label_x, mData[0].label_y)
        labelLayout.draw(canvas)
        canvas.restore()

        /*第二个点坐标*/
        val radarLong1: Double = mData[1].branch * maxRadarLong / maxRadarValue
        val x1 = maxRadarLong + radarLong1 * cos_600 + startX
        val y1 = centerY - radarLong1 * sin_600 + startY
        mData[1].x = x1.toFloat()
        mData[1].y = y1.toFloat()
        val label1 = mData[1].name + "\n" + scoreFormat.format((mData[1].branch * maxEvaluationValue / maxRadarValue))
        var labelWidth1 = mTextPaint.measureText(label1)
        if (label1.contains("\n")) {
            labelWidth1 = label1.split("\n").map { mTextPaint.measureText(it) }.maxOrNull()!!
        }
        val labelLayout1 = getLayout(label1, labelWidth1.toInt())
        val labelX1 = maxRadarLong + maxRadarLong * cos_600 + startX - labelWidth1 / 2
        val labelY1 = startY - interval - labelLayout1.height
        mData[1].label_x = labelX1.toFloat()
        mData[1].label_y = labelY1.toFloat()
        canvas.save()
        canvas.translate(mData[1].label_x, mData[1].label_y)
        labelLayout1.draw(canvas)
        canvas.restore()

        /*第三个点坐标*/
        val radarLong2: Double = mData[2].branch * maxRadarLong / maxRadarValue
        // The right vertex lies on the horizontal centre line. y2 is reused to centre both side
        // labels vertically.
        val x2 = maxRadarLong + radarLong2 + startX
        val y2 = startY + centerY
        mData[2].x = x2.toFloat()
        mData[2].y = y2.toFloat()
        val label2 = mData[2].name + "\n" + scoreFormat.format((mData[2].branch * maxEvaluationValue / maxRadarValue))
        var labelWidth2 = mTextPaint.measureText(label2)
        if (label2.contains("\n")) {
            labelWidth2 = label2.split("\n").map { mTextPaint.measureText(it) }.maxOrNull()!!
        }
        val labelLayout2 = getLayout(label2, labelWidth2.toInt())
        // The label starts interval to the right of the full-radius right vertex and is centred
        // vertically on that line.
        val labelX2 =
            maxRadarLong + maxRadarLong + startX + interval
        val labelY2 = y2 - labelLayout2.height / 2.0
        mData[2].label_x = labelX2.toFloat()
        mData[2].label_y = labelY2.toFloat()
        canvas.save()
        canvas.translate(mData[2].label_x, mData[2].label_y)
        labelLayout2.draw(canvas)
        canvas.restore()


        /*第四个点坐标*/
        val radarLong3: Double = mData[3].branch * maxRadarLong / maxRadarValue
        val x3 = maxRadarLong + radarLong3 * cos_600 + startX
        val y3 = centerY + radarLong3 * sin_600 + startY
        mData[3].x = x3.toFloat()
        mData[3].y = y3.toFloat()
        val label3 = mData[3].name + "\n" + scoreFormat.format((mData[3].branch * maxEvaluationValue / maxRadarValue))
        var labelWidth3 = mTextPaint.measureText(label3)
        if (label3.contains("\n")) {
            labelWidth3 = label3.split("\n").map { mTextPaint.measureText(it) }.maxOrNull()!!
        }
        val labelLayout3 = getLayout(label3, labelWidth3.toInt())
        val labelX3 = maxRadarLong + maxRadarLong * cos_600 + startX - labelWidth3 / 2
        // Twice centerY equals radarHeight, so the label's top sits interval below the chart's
        // bottom edge.
        val labelY3 = centerY + centerY + startY + interval
        mData[3].label_x = labelX3.toFloat()
        mData[3].label_y = labelY3.toFloat()
        canvas.save()
        canvas.translate(mData[3].label_x, mData[3].label_y)
        labelLayout3.draw(canvas)
        canvas.restore()

        /*第五个点*/
        val radarLong4: Double = mData[4].branch * maxRadarLong / maxRadarValue
        val x4 = maxRadarLong - radarLong4 * cos_600 + startX
        val y4 = centerY + radarLong4 * sin_600 + startY
        mData[4].x = x4.toFloat()
        mData[4].y = y4.toFloat()
        val label4 = mData[4].name + "\n" + scoreFormat.format((mData[4].branch * maxEvaluationValue / maxRadarValue))
        var labelWidth4 = mTextPaint.measureText(label4)
        if (label4.contains("\n")) {
            labelWidth4 = label4.split("\n").map { mTextPaint.measureText(it) }.maxOrNull()!!
        }
        val labelLayout4 = getLayout(label4, labelWidth4.toInt())
        val labelX4 = maxRadarLong - maxRadarLong * cos_600 + startX - labelWidth4 / 2
        // Both bottom labels share one row.
        val labelY4 = labelY3
        mData[4].label_x = labelX4.toFloat()
        mData[4].label_y = labelY4.toFloat()
        canvas.save()
        canvas.translate(mData[4].label_x, mData[4].label_y)
        labelLayout4.draw(canvas)
        canvas.restore()

        /*第六个点*/
        val radarLong5: Double = mData[5].branch * maxRadarLong / maxRadarValue
        val x5 = maxRadarLong - radarLong5 + startX
        val y5 = centerY + startY
        mData[5].x = x5.toFloat()
        mData[5].y = y5.toFloat()
        val label5 = mData[5].name + "\n" + scoreFormat.format((mData[5].branch * maxEvaluationValue / maxRadarValue))
        var labelWidth5 = mTextPaint.measureText(label5)
        if (label5.contains("\n")) {
            labelWidth5 = label5.split("\n").map { mTextPaint.measureText(it) }.maxOrNull()!!
        }
        val labelLayout5 = getLayout(label5, labelWidth5.toInt())
        //只能兼容右对齐
        val labelX5 = startX - labelWidth5 - interval
        val labelY5 = y2 - labelLayout5.height / 2.0
        mData[5].label_x = labelX5.toFloat()
        mData[5].label_y = labelY5.toFloat()
        canvas.save()
        canvas.translate(mData[5].label_x, mData[5].label_y)
        labelLayout5.draw(canvas)
        canvas.restore()

        // The path visits the vertices in index order and closes back to vertex 0 explicitly after
        // the last one.
        mData.forEachIndexed { index, dataBean ->
            if (index == 0) {
                radarPath.moveTo(mData[0].x, mData[0].y)
            } else if (index == mData.size - 1) {
                radarPath.lineTo(dataBean.x, dataBean.y)
                radarPath.lineTo(mData[0].x, mData[0].y)
            } else {
                radarPath.lineTo(dataBean.x, dataBean.y)
            }
        }
        mPaint.style = Paint.Style.FILL
        // Both gradient stops use the same colour, so the fill is a uniform translucent tint.
        val radarRegionShader = LinearGradient(startX.toFloat(),
            startY.toFloat(),
            startX.toFloat(),
            (startY + maxRadarLong).toFloat(),
            Color.parseColor("#99DBAF6B"),
            Color.parseColor("#99DBAF6B"),
            Shader.TileMode.CLAMP)
        mPaint.shader = radarRegionShader
        canvas.drawPath(radarPath, mPaint)
        mPaint.style = Paint.Style.STROKE
        // mPaint is shared by every draw call, so the shader must be cleared or the stroke and
        // later bitmaps would still use the gradient.
        mPaint.shader = null
        mPaint.strokeWidth = DensityUtil.dip2px(1f).toFloat()
        mPaint.color = Color.parseColor("#C69B5D")
        canvas.drawPath(radarPath, mPaint)
        if (mIsEmpty) {
            // The icon is centred on the whole view, not on the chart offset, and is drawn last so
            // it covers the polygon.
            val bitmap = BitmapFactory.decodeResource(resources, R.drawable.icon_skin_radar_empty)
            canvas.drawBitmap(bitmap,
                width / 2f - bitmap.width / 2,
                height / 2f - bitmap.height / 2,
                mPaint)
        }
    }

    /**
     * Builds a layout with lines centred in the given width, no extra line spacing and no font
     * padding. Its height is used to position labels above, below or beside the chart.
     */
    private fun getLayout(labelStr: String, labelWidth: Int): StaticLayout {
        return StaticLayout(labelStr,
            mTextPaint,
            labelWidth,
            Layout.Alignment.ALIGN_CENTER,
            1.0f,
            0.0f,
            false)
    }


    /**
     * The height is forced to exactly width times 310/375. For example, 375 gives 310 and 1080
     * gives 892 after truncation.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(widthMeasureSpec, MeasureSpec.makeMeasureSpec((MeasureSpec.getSize(widthMeasureSpec)*310/375f).toInt(),MeasureSpec.EXACTLY))
    }

}
