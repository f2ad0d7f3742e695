package com.work.instagram.follow.unfollow.api;

/**
 * Progress of a user-data sync, on the UI thread.
 */
public interface ProgressListener {
    void onComplete();
    /**
     * value counts users read so far; max is never below value.
     */
    void onProgress(int value, int max);
}
