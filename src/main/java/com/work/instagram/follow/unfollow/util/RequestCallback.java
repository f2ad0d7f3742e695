package com.work.instagram.follow.unfollow.util;

import com.work.instagram.follow.unfollow.bean.BaseResponse;

/**
 * Answer to one API request, on the UI thread; null when the request did not reach the server.
 */
public interface RequestCallback {
    /**
     * Called once per request, on the UI thread, whether or not it succeeded.
     */
    void onResult(BaseResponse response);
}
