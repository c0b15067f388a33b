/*
 * Carries one integer type code for media playback events; the constants below supply the codes, 1
 * through 10.
 */
package com.calladex.health.function.plan.skin.service

class MediaPlayEvent {

    val type: Int

    constructor(type: Int) {
        this.type = type
    }
}

const val MEDIA_NEXT_TYPE = 0x01//下一个
const val MEDIA_NEXT_POSITION = 0x02//下一个
const val MEDIA_PLAY_VOICE_OPERATION = 0x03//播放器语音操作
const val MEDIA_PLAY_PAUSE = 0x04//播放器暂停
const val MEDIA_PLAY_START = 0x05//播放器启动
const val MEDIA_STOP = 0x06//播放器停止
const val MEDIA_PLAY_OVER = 0x07//播放结束跳转下一个视频
const val MEDIA_PLAY_SHIFT = 0x08//播放器调度
const val MEDIA_PLAY_IS_OVER = 0x09//是否准备播放
/**
 * Decimal 10 follows 0x09, keeping the codes one sequence.
 */
const val MEDIA_PREPARE_START = 10//准备新的内容
