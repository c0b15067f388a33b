package com.calladex.health.function.shop.model

import java.io.Serializable

/**
 * A goods picture. GoodsBean parcels a list of them and DeviceBean holds one; no field is read yet.
 * The companion gives GoodsBean's `PictureBean.javaClass.classLoader` its receiver.
 */
class PictureBean : Serializable {
    companion object
}
