/*
 * Holds one page of skin-care articles: a page number and a nullable list of article records, each
 * Serializable so it can be passed on intact.
 */
package com.calladex.health.function.skincare.model

import java.io.Serializable

class SkinArticleWrapperBean {


    var page: Int = 0


    var list: List<SkinArticleBean>? = null

    class SkinArticleBean : Serializable {

        var id: Int = 0
        var title = ""

        var subtitle = ""
        var url = ""


        var back_pic = ""
        var heat = ""
        var is_index: Int = 0
        var share_times: Int = 0
        var share_pic = ""
        var is_del: Int = 0
        var news_time = ""
        var utime: Int = 0

        var ctime = ""
        var tag = ""
        var views: Int = 0
    }
}
