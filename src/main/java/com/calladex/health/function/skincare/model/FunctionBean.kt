/*
 * Describes one function by its pos, cmd and integer fields for icons, name, desc and type_str,
 * with a mutable isSelected flag that starts false.
 */
package com.calladex.health.function.skincare.model

data class FunctionBean(
    val pos : Int ,
    val icon: Int,
    val icon_gray: Int,
    val name: Int,
    val cmd: Int,
    val desc: Int,
    val type_str: Int,
    var isSelected : Boolean = false //点亮颜色


)
