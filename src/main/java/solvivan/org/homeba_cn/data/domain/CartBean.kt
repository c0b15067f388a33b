/*
 * Holds one cart line (quantities, prices, selection flag, status, display strings and the chosen
 * ColorBean) and passes it between components through Parcelable or Java serialization. The Parcel
 * constructor must read fields in exactly the order writeToParcel writes them, with productSku
 * last, or values land in the wrong fields.
 */
package solvivan.org.homeba_cn.data.domain

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

class CartBean() : Parcelable, Serializable {
    var id = 0
    var pid = 0
    var num = 0
    var price = 0.0
    var c_price = 0.0
    var tid = 0
    /**
     * Starts selected. CartListAdapter clears it whenever the line has no productSku or num
     * exceeds that SKU's stock.
     */
    var isSelected = true
    /**
     * CartListAdapter treats 1 as available, 2 as sold out and any other value as offline.
     */
    var status = 1
    var product: String? = ""
    var sku: String? = ""
    var url: String? = null
    var productSku: ColorBean? = null  // 商品颜色
    var freight = 0.0 //运费
    get() = field
    var f_price = 0.0 //原价

    constructor(source: Parcel) : this() {
        id = source.readInt()
        pid = source.readInt()
        num = source.readInt()
        price = source.readDouble()
        c_price = source.readDouble()
        tid = source.readInt()
        // The Boolean travels as an int, 1 for true and 0 for false, matching writeToParcel.
        isSelected = 1 == source.readInt()
        status = source.readInt()
        product = source.readString()
        sku = source.readString()
        url = source.readString()
        freight = source.readDouble()
        f_price = source.readDouble()
        productSku = source.readParcelable(ColorBean::class.java.classLoader)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeInt(pid)
        dest.writeInt(num)
        dest.writeDouble(price)
        dest.writeDouble(c_price)
        dest.writeInt(tid)
        dest.writeInt(if (isSelected) 1 else 0)
        dest.writeInt(status)
        dest.writeString(product)
        dest.writeString(sku)
        dest.writeString(url)
        dest.writeDouble(freight)
        dest.writeDouble(f_price)
        // Written last to match the final read in the Parcel constructor.
        dest.writeParcelable(productSku, 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CartBean> = object : Parcelable.Creator<CartBean> {
            override fun createFromParcel(source: Parcel): CartBean {
                return CartBean(source)
            }

            override fun newArray(size: Int): Array<CartBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
