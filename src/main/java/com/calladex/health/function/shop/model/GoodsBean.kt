/*
 * Product detail model that is both Parcelable and a multi-type adapter entity. writeToParcel and
 * the Parcel constructor walk the fields in the same fixed order, and each write has a matching
 * read at the same position. Any new field must be added to both at the same spot, or every later
 * read returns the wrong value. CREATOR rebuilds instances through the Parcel constructor.
 */
package com.calladex.health.function.shop.model

import android.os.Parcel
import android.os.Parcelable

import solvivan.org.homeba_cn.data.domain.ColorBean

import com.chad.library.adapter.base.entity.MultiItemEntity

class GoodsBean : Parcelable, MultiItemEntity {
    var id: Int = 0

    // 标题
    var product: String? = ""
    // 属性
    var describe: String? = ""
    // 1上架 0下架
    var status: Int = 1
    // 颜色
    var color: String? = ""

    var s_price = 0.00

    var y_price = 0.00

    var sales_volume: Int = 0

    var zyImg: List<PictureBean>? = null

    var productSku: MutableList<ColorBean>? = null

    var is_liked: Boolean = false

    var stock: Int = 0

    //	服务承诺
    var service: List<ContentBean>? = null

    //	图文详情
    var image_text: String? = null

    //	参数
    var params: List<ContentBean>? = null

    //  运费
    var freight: Double = 0.0

    /**
     * This field is not written to the Parcel, so a copy rebuilt through CREATOR always has
     * itemType 0.
     */
    override var itemType: Int = 0

    constructor() {

    }

    constructor(source: Parcel) {
        id = source.readInt()
        product = source.readString()
        describe = source.readString()
        status = source.readInt()
        s_price = source.readDouble()
        y_price = source.readDouble()
        sales_volume = source.readInt()
        // the lists start out null, so give readList something to fill
        zyImg = ArrayList()
        source.readList(zyImg, PictureBean.javaClass.classLoader)
        productSku = ArrayList()
        source.readList(productSku as List<*>, ColorBean.javaClass.classLoader)
        color = source.readString()
        // Reads back the 1 or 0 that writeToParcel stores for is_liked.
        is_liked = if (source.readInt() == 1) true else false
        stock = source.readInt()
        service = ArrayList()
        source.readList(service, ContentBean.javaClass.classLoader)
        image_text = source.readString()
        params = ArrayList()
        source.readList(params, ContentBean.javaClass.classLoader)
        // This is the last read, matching the last write in writeToParcel.
        freight = source.readDouble()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(product)
        dest.writeString(describe)
        dest.writeInt(status)
        dest.writeDouble(s_price)
        dest.writeDouble(y_price)
        dest.writeInt(sales_volume)
        // A null list is written as a count of -1 with no items, so on reading, the fresh
        // ArrayList stays empty rather than becoming null.
        dest.writeList(zyImg)
        dest.writeList(productSku as List<*>?)
        dest.writeString(color)
        // Boolean is stored as an int, with 1 for true and 0 for false.
        dest.writeInt(if (is_liked) 1 else 0)
        dest.writeInt(stock)
        dest.writeList(service)
        dest.writeString(image_text)
        dest.writeList(params)
        dest.writeDouble(freight)
    }

    companion object {

        @JvmField

        val CREATOR: Parcelable.Creator<GoodsBean> = object : Parcelable.Creator<GoodsBean> {

            override fun createFromParcel(source: Parcel): GoodsBean {

                return GoodsBean(source)

            }


            override fun newArray(size: Int): Array<GoodsBean?> {

                return arrayOfNulls(size)

            }

        }


    }
}
