/*
 * Draws four vertical nutrition bars with a label under each, spread evenly between 20dp side
 * margins. Each bar has a full-height background track and, once setData has accepted exactly four
 * fractions, a fill drawn from the bottom. A fill above 0.1 is a gradient rounded bar, and a
 * separate colour pair is used at 1 or more. A smaller positive value is drawn as a dot at the
 * bottom of the track. The paints are built once in init, and onDraw changes their colour and
 * shader for each bar.
 */
package com.calladex.health.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View

import com.calladex.health.R
import com.calladex.health.lib.utils.DensityUtil

class WeightNutritionBarView : View {
    /**
     * Holds one fraction per bar, where 0.83 means 83%. It stays empty until setData accepts a
     * list, and until then only tracks and labels are drawn.
     */
    private var data = listOf<Double>() //设置每份营养占百分比 四种营养成分
    private lateinit var mPaint: Paint
    private lateinit var mTextPaint: TextPaint
    private val BAR_WIDTH: Int = DensityUtil.dip2px(8f) //每一条能量条的宽度
    /**
     * onDraw reads indexes 0 to 3, so this array needs at least four entries.
     */
    private val title: Array<String> = resources.getStringArray(R.array.weight_bar_title)

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    /**
     * 设置显示的百分比数据
     * @param data 比如83%传0.83进去
     */
    fun setData(data: List<Double>?) {
        // A rejected list keeps the previous data and does not trigger a redraw.
        if (checkData(data)) {
            return
        }
        // checkData has already ruled out null.
        this.data = data!!
        invalidate() //给自定义View设置值的时候必须设置为重绘，否则看不到效果
    }

    private fun checkData(data: List<Double>?): Boolean {
        // Returns true when the list cannot be drawn, which is any list that does not hold exactly
        // four values.
        return data == null || data.isEmpty() || data.size != 4
    }

    private fun init() {
        //初始化画笔
        mPaint = Paint().apply {
            style = Paint.Style.FILL //填的区域
            strokeWidth = BAR_WIDTH.toFloat() //设置画笔宽度
            isAntiAlias = true //抗锯齿，可以让曲线和文字更加美观
            isDither = true //使用抖动效果 可使位图在较低的色彩下仍然看起来更平滑些
        }
        mTextPaint = TextPaint().apply {
            color = resources.getColor(R.color.text_soft)
            textSize = DensityUtil.dip2px(11f).toFloat()
            isAntiAlias = true
            isFakeBoldText = true //字体加粗
        }
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Nothing is drawn until the view has a size.
        if (width == 0 || height == 0) return
        val dip = DensityUtil.dip2px(20f) //左右各边距
        // This gives three equal gaps between four bars. For example, with a width of 400px, 40px
        // margins and 16px bars, the gap is (400 - 80 - 64) / 3 = 85.33px.
        var spaceWidth = ((width - dip * 2) - BAR_WIDTH * 4).toFloat() / 3f //柱子间距离
        //开始画柱子
        for (index in 0..3) {
            //画底下的文字
            val str: String = title[index]
            val textLayout = StaticLayout(str, mTextPaint, width / 4, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true)
            val bounds = Rect()
            mTextPaint.getTextBounds(str, 0, str.length, bounds)
            val textH = bounds.height()
            // Reserves room below the track for the label height plus 10dp.
            val barHeight = height.toFloat() - textH - DensityUtil.dip2px(10f)
            //画底色背景图
            val mPath = RectF()
            mPaint.color = resources.getColor(R.color.background)
            // The bar's left edge is the margin plus index × (gap + bar width). With the numbers
            // above, bar 2 starts at 40 + 170.67 + 32 = 242.67px.
            mPath.left = dip + index * spaceWidth + BAR_WIDTH * index
            mPath.right = mPath.left + BAR_WIDTH
            mPath.top = 0f
            mPath.bottom = barHeight
            canvas?.drawRoundRect(mPath, 50f, 50f, mPaint)
            // Centres the label on the bar. A 30px label over a 16px bar starts 7px left of it,
            // with the baseline 5dp above the bottom.
            canvas?.drawText(str, (mPath.left - (bounds.width() / 2.0 - BAR_WIDTH / 2.0)).toFloat(), (height - DensityUtil.dip2px(5f)).toFloat(), mTextPaint)
            //画高度进度条
            if (checkData(data)) continue
            val percent = data[index]
            // The fill grows up from the track bottom. With barHeight 200 and a fraction of 0.25,
            // the top is 150, so the fill is 50px tall.
            mPath.top = (barHeight * (1.0 - percent)).toFloat() //计算高度
            if (percent > 0.1) { //百分比大于0.1才画成圆角矩形
                // A fraction below 1 uses the normal gradient, and 1 or more uses the full colour
                // pair.
                mPaint.shader = if (percent < 1)
                    LinearGradient(mPath.left, mPath.top, mPath.left, mPath.bottom, resources.getColor(R.color.weight_nutrition_start), resources.getColor(R.color.weight_nutrition_end), Shader.TileMode.CLAMP)
                else
                    LinearGradient(mPath.left, mPath.top, mPath.left, mPath.bottom, resources.getColor(R.color.weight_nutrition_full_start), resources.getColor(R.color.weight_nutrition_full_end), Shader.TileMode.CLAMP)
                canvas?.drawRoundRect(mPath, 50f, 50f, mPaint)
                // The shader is cleared so that the next bar's background track is drawn in its
                // plain colour.
                mPaint.shader = null
            } else if (percent > 0) { //画一个圆
                mPaint.color = resources.getColor(R.color.weight_nutrition_end)
                canvas?.drawCircle(mPath.left + BAR_WIDTH / 2f, barHeight - BAR_WIDTH / 2f, BAR_WIDTH / 2f, mPaint)
            }
        }
    }
}
