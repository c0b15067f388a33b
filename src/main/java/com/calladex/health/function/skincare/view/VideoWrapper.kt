/*
 * Bundles an Int type with a VideoBean list into one Serializable value.
 */
package com.calladex.health.function.skincare.view

import java.io.Serializable

data class VideoWrapper(val type: Int,val videoList: ArrayList<VideoBean>):Serializable
