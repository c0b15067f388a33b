package com.calladex.health.lib.utils.share

/**
 * t is set only with SHARE_FAILED, and may be null even then.
 */
class ShareEvent (val shareMedia: SHARE_MEDIA, val status: Int,val t: Throwable? = null)
