/*
 * Serializable holder pairing integer-keyed lists of video wrappers with separate title and
 * duration lists.
 */
package com.calladex.health.function.plan.skin.model

import com.calladex.health.function.skincare.view.VideoWrapper
import java.io.Serializable

data class SmartSkincareBean(
    val videos: HashMap<Int, List<VideoWrapper>>,
    val title: List<String>, val duration: List<Int>
): Serializable {
}
