package com.work.instagram.follow.unfollow.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Every screen sets its layout, then finds its views, loads its data and shows what is cached.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
        initData();
        loadFromCache();
    }

    protected abstract int getLayoutId();

    protected void initViews() {
    }

    protected void initData() {
    }

    protected void loadFromCache() {
    }
}
