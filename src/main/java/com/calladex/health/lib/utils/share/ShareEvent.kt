/*
 * Carries a share outcome: the media, one of four status codes, and an optional error.
 */
@file:JvmName("ShareEventKt")

package com.calladex.health.lib.utils.share

class ShareEvent (val shareMedia: SHARE_MEDIA, val status: Int,val t: Throwable? = null)

const val SHARE_SUCCESS = 1
const val SHARE_CANCELED = 2
const val SHARE_FAILED = 3
const val  SHARE_START = 4
