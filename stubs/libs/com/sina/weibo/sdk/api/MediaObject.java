// Stand-in for the Weibo SDK, com.sina.weibo.sdk (the served 11.11.1 does not take these calls): only the members this project calls.
package com.sina.weibo.sdk.api;

/** Shared content: its id, title, description, thumbnail (JPEG bytes), link and fallback text. */
public class MediaObject {
    public String identify;
    public String title;
    public String description;
    public byte[] thumbData;
    public String actionUrl;
    public String defaultText;
}
