// Stand-in for the Weibo SDK, com.sina.weibo.sdk (the served 11.11.1 does not take these calls): only the members this project calls.
package com.sina.weibo.sdk.api;

/** An image file to share. */
public class ImageObject extends MediaObject {
    public String imagePath;
}
