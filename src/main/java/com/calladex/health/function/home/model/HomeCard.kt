/*
 * Defines the card model that a multi-item list adapter renders, plus the Int codes for card kinds
 * and user kinds. HomeCard implements MultiItemEntity, so itemType is the value the adapter reads
 * to choose a layout for each card. Every other field starts as null or zero and stays so until
 * set, whether it is a label, a chart entry list or a nested entity. The JvmName annotation makes
 * Java callers reach the top-level constants through the HomeCardKt class.
 */
@file:JvmName("HomeCardKt")

package com.calladex.health.function.home.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry

import java.io.Serializable

class HomeCard : MultiItemEntity, Serializable {


    /**
     * 当前卡片类型
     */
    override var itemType: Int = 0
    var action_type: Int = 0

    /**
     * 卡片标题
     */
    var titleTime: String? = null
    var titleLongTime: Long = 0

    /**
     * 用户类型
     */
    var userType: Int = 0
    var lastDataType: Int = 0

    var parse1Label: String? = null
    var parse1Value: String? = null
    var url: String? = null
    var img: String? = null
    var status: Int = 0

    var contentValue: String? = null
    var parse2Value: String? = null
    var parse3Value: String? = null

    var changStatus: String? = null

    /**
     * 近7天的最大值和最小值
     */
    var recent7dayMaxWeight: Float = 0f
    /**
     * Each min/max pair defaults to 0f, so an unset pair reads as the range 0 to 0.
     */
    var recent7dayMinWeight: Float = 0f
    var recent7dayMaxTemperqture: Float = 0f
    var recent7dayMinTemperqture: Float = 0f
    var recent7dayMaxPreconception: Float = 0f
    var recent7dayMinPreconception: Float = 0f
    var recent7dayMaxNutrition: Float = 0f
    var recent7dayMinNutrition: Float = 0f
    var recent7dayMaxFetal: Float = 0f
    var recent7dayMinFetal: Float = 0f
    var recent7dayMaxHeartRate: Float = 0f
    var recent7dayMinHeartRate: Float = 0f
    var recent7dayMaxNursingTime: Float = 0f
    var recent7dayMinNursingTime: Float = 0f


    var recentTrend: String? = null

    /**
     * 流体对象，存放的是线的集合
     */
    var lineEntryList: List<List<Entry>>? = null
    var barEntryList: List<BarEntry>? = null




    /*****************疫情防控数据*******************************************/
    var epidemic: EpidemicBean? = null
    var bbt: PreconceptionEntity? = null

    /*****************心率*******************************************/
    var heart_rate: HeartRateEntity? = null


}

/**
 * @desciption 体重秤功能模块
*/
const val CARD_TYPE_WEIGHT = 11
/**
 * @desciption 体脂秤功能模块
 */
const val CARD_TYPE_BODYFAT = 21
/**
 * @desciption 皮肤护理
 */
const val CARD_TYPE_SKINCARE = 31
/**
 * @desciption 体温枪功能模块
 */
const val CARD_TYPE_FOREHEAD = 41

/**
 * @desciption 广告功能模块
 */
const val CARD_TYPE_ADVERTISEMENT = 51
/**
 * @desciption 胎心声波仪功能模块
 */
const val CARD_TYPE_FETAL = 61
/**
 * @desciption 营养计算功能模块
 */
const val CARD_TYPE_NUTRITION = 71
/**
 * @desciption 排排卵调理功能模块
 */
const val CARD_TYPE_PRECONCEPTION = 81
/**
 * @desciption 心率计算功能模块
 */
const val CARD_TYPE_HEART_RATE = 91


/**
 * @desciption 用户及人群数据
 */
const val USERTYPE_ADULT = 101 //成人
const val USERTYPE_BABY = 102 //带宝宝
/**
 * Codes 111 and 112 sit above the user codes 101 and 102, so every constant here is a distinct
 * Int.
 */
const val CARD_TYPE_BTEMP = 112
const val CARD_TYPE_EPIDEMMIC = 111  //疫情
