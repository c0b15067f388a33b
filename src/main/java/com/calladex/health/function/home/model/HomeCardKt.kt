@file:JvmName("HomeCardKt")

package com.calladex.health.function.home.model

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
/**
 * Card codes 111 and 112 follow the 101 and 102 user codes, so every value here is distinct.
 */
const val USERTYPE_BABY = 102 //带宝宝
const val CARD_TYPE_BTEMP = 112
const val CARD_TYPE_EPIDEMMIC = 111  //疫情
