/*
 * Starts WeChat or Alipay payments through the JPay library, and signs WeChat requests locally
 * before handing them off.
 */
@file:JvmName("PayUtilsKt")

package com.calladex.health.lib.utils

import android.app.Activity
import com.calladex.health.lib.okHttp.utils.MD5
import com.jpay.wxpay.JPay

class PayUtils {
}

fun payByWX(context: Activity,
            appId: String,
            partnerId: String, //商家向财付通申请的商家id
            prepayId: String, //预支付订单
            nonceStr: String,
            timeStamp: String,
            key: String, listener: JPay.WxPayListener) {
    // Parameters are joined in ascending name order with the merchant key last, and the uppercase
    // MD5 of this string is the sign passed to toWxPay.
    val signStr = "appid=$appId&noncestr=$nonceStr&package=Sign=WXPay&partnerid=$partnerId&prepayid=$prepayId&timestamp=$timeStamp&key=$key"
    LogUtil.d("wx_pay_sign_str:\${signStr}")
    val sign = MD5.md5(signStr).toUpperCase()
    JPay.getIntance(context).toWxPay(appId, partnerId, prepayId, nonceStr, timeStamp, sign, listener)
}

fun payByAliPay(context: Activity, orderInfo : String,listener: com.jpay.alipay.JPay.AliPayListener){
    com.jpay.alipay.JPay.getIntance(context).toAliPay(orderInfo,listener)
}
