package com.calladex.health.lib.utils.share;

/**
 * The share targets the share dialogs offer; ShareUtils routes each to its SDK or app.
 */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA, FACEBOOK, INSTAGRAM, WHATSAPP, TWITTER
}
