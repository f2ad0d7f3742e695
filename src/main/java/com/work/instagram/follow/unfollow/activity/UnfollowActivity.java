/*
 * Shows the cached list of accounts to unfollow and unfollows them in batches of up to ten
 * non-favourite entries. loadFromCache fills unfollowUsers from the unfollow table, which
 * MyFollowersActivity also writes to, and sets up the button. A click may show the rating prompt;
 * otherwise startBatchUnfollow fixes batchEnd and a background thread calls the unfollow API once
 * per non-favourite entry. The worker and the UI thread share unfollowUsers, the adapter and the
 * progress dialog, and the worker checks isFinishing before it touches the dialog. Single removals
 * from the adapter come back through onRemoved, which also counts toward the rating prompt.
 */
package com.work.instagram.follow.unfollow.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.work.instagram.follow.unfollow.R;
import com.work.instagram.follow.unfollow.UnfollowApplication;
import com.work.instagram.follow.unfollow.api.Preferences;
import com.work.instagram.follow.unfollow.bean.BaseResponse;
import com.work.instagram.follow.unfollow.bean.UnfollowUsers;
import com.work.instagram.follow.unfollow.view.RecyclerViewNoBugLinearLayoutManager;

import java.util.List;

/**
 * UnfollowUsersAdapter reports single removals through onRemoved and row clicks through
 * onItemClick.
 */
public class UnfollowActivity extends BaseActivity implements UnfollowUsersAdapter.UnfollowItemListener {

   private RecyclerView recyclerView;
    private UnfollowUsersAdapter adapter;
    /**
     * Rows of the unfollow table. The batch thread removes entries by index, and the title count
     * is read from its size.
     */
    private List<UnfollowUsers> unfollowUsers;
    private TextView titleView;
    private Button unfollowButton;
    /**
     * Exclusive end of the current batch in entries from the start of unfollowUsers. It is set on
     * the UI thread before the worker starts.
     */
    private int batchEnd;
    private boolean stopped;

    @Override
    protected void initViews() {
        super.initViews();
        titleView = (TextView) findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        unfollowButton = (Button) findViewById(R.id.btn_unfollow_ten);
        recyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(this));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_myunfollow;
    }

    @Override
    protected void loadFromCache() {
        super.loadFromCache();
        // Reads every row of the unfollow table, including rows MyFollowersActivity inserted after
        // removing a mutual follower.
        unfollowUsers = MainActivity.getDaoSession().getUnfollowUsersDao().loadAll();
        //添加缓存数据至列表
        if (unfollowUsers != null && unfollowUsers.size() > 0) {
            String unfollowers = getString(R.string.unfollowers) + "(" + unfollowUsers.size() + ")";
            titleView.setText(unfollowers);

            adapter = new UnfollowUsersAdapter(UnfollowActivity.this, unfollowUsers, UnfollowActivity.this);
            recyclerView.setAdapter(adapter);
            unfollowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (unfollowUsers != null && unfollowUsers.size() > 0) {
                        // rate_unfollow is shared with onRemoved, so button clicks and single
                        // removals advance the same counter toward the prompt.
                        if ("google".equals(com.umeng.analytics.AnalyticsConfig.getChannel(UnfollowActivity.this))) {
                            if (!Preferences.getBoolean(UnfollowActivity.this, "hasRate1", false)) {
                                int requestCount = Preferences.getInt(UnfollowActivity.this, "rate_unfollow", 1);
                                Preferences.putInt(UnfollowActivity.this, "rate_unfollow", requestCount + 1);
                                // Example: stored 8 is written as 9, and 8 % 4 == 0, so this click
                                // shows the prompt and starts no batch.
                                if (requestCount % 4 == 0){
                                    showRateDialog();
                                    return;
                                }
                            }
                        }
                        startBatchUnfollow();
                    }
                }
            });
        } else {
            finish();
        }
    }

    private void onBatchFinished() {
        if (stopped) {
            return;
        }
    }

    /**
     * Must run after loadFromCache has set adapter and unfollowUsers. The dialog cannot be
     * cancelled, so only the worker's last visit, a null entry, or the exception path on the last
     * visit closes it.
     */
    private void startBatchUnfollow() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.unfollowing));
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Stops at the tenth non-favourite or at the last index. Example: six rows, none
        // favourite, reach realMax 6 at i = 5, so batchEnd is 6. Fifteen rows with a favourite at
        // index 0 reach realMax 10 at i = 10, so batchEnd is 11.
        int max = adapter.getItemCount();
        int realMax = 0;
        for (int i = 0; i < max; i++) {
            UnfollowUsers user = unfollowUsers.get(i);
            if (!user.getIsFav()) {
                realMax++;
            }
            if (realMax == 10 || i == max - 1) {
                batchEnd = i + 1;
                break;
            }
        }
        // Progress is measured in requests, so the maximum leaves favourites out, as attemptCount
        // does.
        progressDialog.setMax(realMax);
        progressDialog.setIndeterminate(false);
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // unfollowIndex is the read index and i the visit count. A successful unfollow
                // removes the entry and the next slides into unfollowIndex, so unfollowIndex
                // advances only on a favourite or a failed request.
                int unfollowIndex = 0;
                // Counts unfollow calls, successful or failed, and is passed as the bar's
                // progress.
                int attemptCount = 0;
                for (int i = 0; i < batchEnd; i++) {
                    try {
                        final UnfollowUsers user = unfollowUsers.get(unfollowIndex);
                        final int visited = i + 1;
                        if (user != null) {
                            if (user.getIsFav()) {
                                unfollowIndex++;
                                if (visited >= batchEnd) {
                                    // If the activity is finishing, the worker returns at once and
                                    // skips the closing step.
                                    if (isFinishing()) {
                                        return;
                                    }
                                    progressDialog.dismiss();
                                    onBatchFinished();
                                }
                                continue;
                            }
                            // Favourites never get here. The request uses the row's pk and runs on
                            // the worker thread.
                            BaseResponse response = UnfollowApplication.getApiClient().unfollow(user.getPk());
                            // pause between requests so they are not sent too fast
                            Thread.sleep(130);
                            attemptCount++;
                            // Only status "ok" removes the entry. A null response or any other
                            // status keeps it in both the list and the table, and the read index
                            // moves past it.
                            if (response != null && "ok".equals(response.status)) {
                                // On success the record leaves both the list and the unfollow
                                // table. The list changes on the UI thread, together with its
                                // adapter.
                                final int removed = unfollowIndex;
                                runOnUiThreadAndWait(new Runnable() {
                                    @Override
                                    public void run() {
                                        unfollowUsers.remove(removed);
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                                // Only the unfollow table row is deleted. Unlike the follower
                                // removal, no other table is touched.
                                MainActivity.getDaoSession().getUnfollowUsersDao().delete(user);
                            } else {
                                unfollowIndex++;
                            }
                            // A final copy, because the posted Runnable may run after attemptCount
                            // has moved on.
                            final int progress = attemptCount;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Posted updates are dropped once the activity is finishing,
                                    // so a closing screen's views and dialog are left alone.
                                    if (isFinishing()) {
                                        return;
                                    }
                                    progressDialog.setMessage(getString(R.string.unfollow) + ": " + user.getUsername());
                                    progressDialog.setProgress(progress);

                                    if (unfollowUsers != null && unfollowUsers.size() > 0) {
                                        // On success the entry is already gone, so this count
                                        // shows the list after the removal.
                                        titleView.setText(getString(R.string.unfollowers) + "(" + unfollowUsers.size() + ")");
                                    } else {
                                        titleView.setText(getString(R.string.unfollowers) + "(0)");
                                    }
                                    adapter.notifyDataSetChanged();
                                    if (visited >= batchEnd) {
                                        progressDialog.dismiss();
                                        onBatchFinished();
                                    }
                                }
                            });
                        } else {
                            // A null entry ends the batch: the dialog is dismissed unless the
                            // screen is finishing, and the loop breaks.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isFinishing()) {
                                        return;
                                    }
                                    progressDialog.dismiss();
                                }
                            });
                            break;
                        }
                    } catch (final Exception e) {
                        // After an exception the loop goes on with the next i without moving
                        // unfollowIndex, so the same position is read again. On the last visit the
                        // dialog closes as it does after a request.
                        final boolean last = i + 1 >= batchEnd;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The toast shows even while finishing. Only the dismiss step
                                // checks isFinishing.
                                Toast.makeText(UnfollowActivity.this, getString(R.string.try_unfollow_tip), Toast.LENGTH_SHORT).show();
                                if (last && !isFinishing()) {
                                    progressDialog.dismiss();
                                    onBatchFinished();
                                }
                            }
                        });
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Shares the hasRate1 flag with the follower screen. Confirming stops both screens' counters,
     * while "not now" leaves them running.
     */
    private void showRateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.rate_us_title));
        builder.setMessage(getString(R.string.rate_us_msg));
        builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Preferences.putBoolean(UnfollowActivity.this, "hasRate1", true);
                try {
                    String packageName = getPackageManager().getPackageInfo(UnfollowActivity.this.getPackageName(), 0).packageName;
                    openStoreListing(UnfollowActivity.this, packageName);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton(getString(R.string.not_now), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    public static void openStoreListing(Context context, String packageName) {
        if (isPackageInstalled(context, "com.android.vending")) {
            try {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.android.vending");
                if (intent == null) {
                    // A disabled store app has no launch intent; its activity then is not found.
                    intent = new Intent(Intent.ACTION_VIEW);
                }
                intent.setComponent(new ComponentName("com.android.vending", "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
                intent.setData(Uri.parse("market://details?id=" + packageName));
                context.startActivity(intent);
            } catch (ActivityNotFoundException anfe) {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
            }
        } else {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * True only when a PackageInfo comes back. A null name or NameNotFoundException yields false.
     */
    public static boolean isPackageInstalled(Context ctx, String packageName) {
        if (packageName == null) {
            return false;
        }

        PackageInfo info = null;
        try {
            info = ctx.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }

        return info != null;
    }

    @Override
    public void onRemoved() {
        if (unfollowUsers != null && unfollowUsers.size() > 0) {
            titleView.setText(getString(R.string.unfollowers) + "(" + unfollowUsers.size() + ")");
        } else {
            titleView.setText(getString(R.string.unfollowers) + "(0)");
        }
        if ("google".equals(com.umeng.analytics.AnalyticsConfig.getChannel(this))) {
            if (!Preferences.getBoolean(this, "hasRate1", false)) {
                int unfollowCount = Preferences.getInt(this, "rate_unfollow", 1);
                Preferences.putInt(this, "rate_unfollow", unfollowCount + 1);
                if (unfollowCount % 4 == 0) {
                    showRateDialog();
                    return;
                }
            }
            onBatchFinished();
        } else {
            onBatchFinished();
        }
    }

    @Override
    public void onItemClick(View view, UnfollowUsers unfollowUsers) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://instagram.com/_u/" + unfollowUsers.getUsername()));
        intent.setPackage("com.instagram.android");
        try {
            startActivity(intent);
        } catch (Exception e) {
            //没安装instagram
            Toast.makeText(UnfollowActivity.this, "Please install Instagram application",
                    Toast.LENGTH_SHORT).show();
        }
    }
}
