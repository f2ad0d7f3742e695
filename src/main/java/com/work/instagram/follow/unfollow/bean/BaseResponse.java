package com.work.instagram.follow.unfollow.bean;

/**
 * Every API answer carries a status; "ok" means the request succeeded.
 */
public class BaseResponse {
    /**
     * Null when the body lacks the field; a null status fails the "ok" comparison.
     */
    public String status;
}
