/*
 * Parcelable title and content pair. writeToParcel writes title and then content, and the Parcel
 * constructor reads them back in that same order. CREATOR uses that constructor to rebuild
 * instances, so both methods must change together.
 */
package com.calladex.health.function.shop.model

import android.os.Parcel
import android.os.Parcelable

class ContentBean : Parcelable {

    var title: String = ""

    var content: String = ""

    constructor(source: Parcel) {
        // The !! throws if a null string is read, but writeToParcel only writes these two non-null
        // fields.
        title = source.readString()!!
        content = source.readString()!!
    }

    constructor(title: String, content: String) {
        this.title = title
        this.content = content
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(content)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ContentBean> = object : Parcelable.Creator<ContentBean> {
            override fun createFromParcel(source: Parcel): ContentBean {
                return ContentBean(source)
            }

            override fun newArray(size: Int): Array<ContentBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
