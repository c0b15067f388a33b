/*
 * Models one care mode entry for a multi-type adapter list, holding its command, when_long,
 * strength and selected functions. isDone decides from skin_version whether the entry is fully
 * configured.
 */
package com.calladex.health.function.skincare.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.calladex.health.lib.utils.ListUtil

class CareModeItemBean : MultiItemEntity {
    var id = 0
    override var itemType = 1
    var type = ""
    var cmd = ""
    var image = ""
    var info = ""
    var when_long = 0F


    var skin_version = 1
    constructor(type: Int) {
        this.itemType = type
    }
    constructor()

    var strength = 1
    var title = ""
    var functions: HashSet<FunctionBean>? = null
    var isEdit = false
    var isSelected = false
    var position = 0
    var when_long_temp = 0.0

    /**
     * 是否配置完
     */
    fun isDone(): Boolean {
        return if(skin_version == 1){
            // A null or empty functions set gives false under either skin_version.
            if (functions.isNullOrEmpty()){
                false
            }else{
                val find = functions!!.filter {
                    it.pos == 0 || it.pos == 2
                }
                // If any function has pos 0 or 2, strength is not checked. For example, functions
                // {pos 2} with when_long 5 and strength -1 gives true, while {pos 1} with the same
                // values gives false.
                if (!ListUtil.isEmpty(find)){
                    when_long != 0F
                }else{
                    strength != -1 && when_long != 0F
                }
            }

        }else{
            if(functions.isNullOrEmpty()){
                false
            }else{
                strength != -1 && when_long != 0F
            }
        }
    }

    override fun toString(): String {
        return cmd +"-" +strength +"-" +when_long
    }
}
