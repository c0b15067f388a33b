package com.calladex.health.lib.utils.share;

/**
 * The outcome of one share, as ShareUtils relays it from the ShareEvent each share screen posts:
 * onStart, then one of onResult, onError and onCancel.
 */
public interface UMShareListener {
    void onStart(SHARE_MEDIA platform);

    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
