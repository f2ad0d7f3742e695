// Stand-in for the in-app billing helper: the app never creates one, so nothing is bought and no
// purchase result is ever handled.
package com.work.instagram.follow.unfollow.util;

import android.content.Intent;

public class IabHelper {

    public void disposeWhenFinished() {
    }

    /** Handles no result: nothing was started. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
