/*
 * Serializable value holding a video Int with repeat, tag and duration defaults.
 */
package com.calladex.health.function.skincare.view

import java.io.Serializable

data class VideoBean(val video: Int,val repeat:Int=1,val tag:Int=0,val duration:Int=0):Serializable
