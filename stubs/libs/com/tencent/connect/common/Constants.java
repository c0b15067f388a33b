// Stand-in for the QQ open SDK, com.tencent.tauth / com.tencent.connect (not served by any registry): only the members this project calls.
package com.tencent.connect.common;

/** Request codes of the share screens, as seen in onActivityResult. */
public class Constants {
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;
}
