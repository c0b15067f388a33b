/*
 * Describes one color or SKU option of a product, with its price, stock and images, and parcels it
 * field by field. The init block reads a Parcel in the same order that writeToParcel writes it,
 * and CartBean nests it as productSku.
 */
package solvivan.org.homeba_cn.data.domain

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

class ColorBean(source: Parcel) : Parcelable, Serializable {
    var id = 0
    var sku: String? = ""
    var price = 0.0
    /**
     * CartListAdapter compares a cart line's num with this to show the stock tip and to enable the
     * plus button.
     */
    var stock = 0
    var isSelected = false  // 是否被选中
    var image: String? = null
    var main: List<String>? = null // 图片集合
    var c_img: String? = ""

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(sku)
        dest.writeDouble(price)
        dest.writeInt(stock)
        dest.writeInt(if (isSelected) 1 else 0)
        dest.writeString(image)
        dest.writeStringList(main)
        dest.writeString(c_img)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ColorBean> = object : Parcelable.Creator<ColorBean> {
            override fun createFromParcel(source: Parcel): ColorBean {
                return ColorBean(source)
            }

            override fun newArray(size: Int): Array<ColorBean?> {
                return arrayOfNulls(size)
            }
        }
    }

    init {
        id = source.readInt()
        sku = source.readString()
        price = source.readDouble()
        stock = source.readInt()
        isSelected = source.readInt() == 1
        image = source.readString()
        // A fresh list is filled, so main comes back as a list, possibly empty, never null.
        main = ArrayList<String>().also { source.readStringList(it) }
        c_img = source.readString()
    }
}
