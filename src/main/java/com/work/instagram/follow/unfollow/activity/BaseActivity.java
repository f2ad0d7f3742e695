package com.work.instagram.follow.unfollow.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import java.util.concurrent.FutureTask;

/**
 * Every screen sets its layout, then finds its views, loads its data and shows what is cached.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: views exist only after setContentView, and initData and loadFromCache may
        // use what initViews found.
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

    /**
     * Runs action on the UI thread and returns once it has run, so a batch thread changes a list
     * that an adapter shows only on the thread that lays it out.
     */
    protected void runOnUiThreadAndWait(Runnable action) throws Exception {
        FutureTask<Void> task = new FutureTask<>(action, null);
        runOnUiThread(task);
        // Blocks until the action has run and rethrows its exception wrapped. Called on the UI
        // thread, runOnUiThread runs the task at once, so this does not hang there.
        task.get();
    }
}
