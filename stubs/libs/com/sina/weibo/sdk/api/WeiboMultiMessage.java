// Stand-in for the Weibo SDK, com.sina.weibo.sdk (the served 11.11.1 does not take these calls): only the members this project calls.
package com.sina.weibo.sdk.api;

/** One post: a web page or other media, and an image. */
public class WeiboMultiMessage {
    public MediaObject mediaObject;
    public ImageObject imageObject;
}
