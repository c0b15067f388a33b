// Stand-in for the QQ open SDK, com.tencent.tauth / com.tencent.connect (not served by any registry): only the members this project calls.
package com.tencent.connect.share;

/** Keys of the Bundle given to Tencent.shareToQzone and publishToQzone; the image URL key holds a list. */
public class QzoneShare {
    public static final String SHARE_TO_QZONE_KEY_TYPE = "req_type";
    public static final String SHARE_TO_QZONE_TITLE = "title";
    public static final String SHARE_TO_QQ_SUMMARY = "summary";
    public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";
    public static final String SHARE_TO_QQ_IMAGE_URL = "imageUrl";
}
