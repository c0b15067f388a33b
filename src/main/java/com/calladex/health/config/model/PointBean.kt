/*
 * Serializable chart point; equality and hash use only y, so points with equal y count as
 * duplicates.
 */
package com.calladex.health.config.model

import java.io.Serializable

class PointBean : Serializable {
    var cdate: String = ""
    var ctime: String = ""
    var y = 0.0
    var x = 0f
    var value: Double = 0.0    //当前天所有点的平均值  取整数位 带小数
    var is_med = 0  //0未服药,1 已服药
    override fun equals(other: Any?): Boolean {
        return y.equals((other as PointBean).y)
    }

    override fun hashCode(): Int {
        return y.hashCode()
    }
}
