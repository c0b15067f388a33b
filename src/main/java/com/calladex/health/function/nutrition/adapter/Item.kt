/*
 * Wraps one row of the nutrition list as either a record row holding a NutritionListItem or a
 * separator row holding a text heading. NutritionListItemAdapter uses type to pick the layout.
 */
package com.calladex.health.function.nutrition.adapter

import android.text.TextUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.calladex.health.function.nutrition.model.NutritionListItem

class Item : MultiItemEntity {

    var nutrition: NutritionListItem? = null

    var type = 0

    var separator: String? = null

    companion object {

        /**
         * Both type ids have private setters, so code outside the class can only read them.
         */
        var TYPE_ITEM = 1
            private set

        var TYPE_SEPARATOR = 2
            private set
    }

    override val itemType: Int
        get() = type

    /**
     * Two items are equal only if they share a type and their payload matches. TextUtils.equals
     * treats two null separators as equal. An item of any other type equals nothing, not even
     * itself.
     */
    override fun equals(other: Any?): Boolean {
        val d = other as Item
        if (d.itemType == this.itemType) {
            if (itemType == TYPE_SEPARATOR) {
                return TextUtils.equals(this.separator, d.separator)
            } else if (itemType == TYPE_ITEM) {
                return this.nutrition == d.nutrition
            }
        }
        return false
    }

    override fun hashCode(): Int {
        return when (itemType) {
            // Example: a separator item with a null separator hashes to 31 * 2 + 0 = 62.
            TYPE_SEPARATOR -> 31 * itemType + (separator?.hashCode() ?: 0)
            TYPE_ITEM -> 31 * itemType + (nutrition?.hashCode() ?: 0)
            else -> itemType
        }
    }
}
