/*
 * Callbacks that NutritionListItemAdapter fires when a record row is tapped or long-pressed.
 */
package com.calladex.health.function.nutrition.adapter

import com.calladex.health.function.nutrition.model.NutritionListItem

interface OnClickListener {
    fun onItemClick(nutrition: NutritionListItem)


    fun onItemLongClick(item: NutritionListItem, pos: Int)
}
