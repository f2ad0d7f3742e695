/*
 * A popup menu with two entries, consent form and log-out; the owner registers a MoreMenuListener,
 * and each tap closes the popup and then calls the matching listener method.
 */
package com.work.instagram.follow.unfollow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * The home screen's "more" menu: the ad-consent form and log-out.
 */
public class MorePopupWindow extends PopupWindow implements View.OnClickListener {

    public interface MoreMenuListener {
        void onLogOut();
        void onConsentForm();
    }

    private MoreMenuListener listener;

    public MorePopupWindow(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_more, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setOutsideTouchable(true);
        // A fully transparent background, so only the inflated layout shows and touches outside
        // the popup can close it.
        setBackgroundDrawable(new ColorDrawable(0));
        getContentView().findViewById(R.id.tv_consent).setOnClickListener(this);
        getContentView().findViewById(R.id.tv_log_out).setOnClickListener(this);
    }

    public void setListener(MoreMenuListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the listener check, so a tap closes the menu even with no listener set;
        // any view other than tv_consent counts as log-out.
        dismiss();
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.tv_consent) {
            listener.onConsentForm();
        } else {
            listener.onLogOut();
        }
    }
}
