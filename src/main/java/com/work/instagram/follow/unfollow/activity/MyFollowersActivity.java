/*
 * Shows the cached follower list and removes followers from the account in batches of up to ten
 * non-favourite entries. loadFromCache fills fanUsers from the fan table and sets up the button. A
 * click either shows the rating prompt or calls startBatchRemove. That method fixes batchEnd on
 * the UI thread, then walks the list on a background thread and calls the remove API once per
 * non-favourite entry. The worker and the UI thread share fanUsers, the adapter and the progress
 * dialog, so removals from the list are posted to the UI thread. Row clicks open a profile in the
 * Instagram app, and the rating prompt opens this app's store listing.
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
import com.work.instagram.follow.unfollow.bean.FanUsers;
import com.work.instagram.follow.unfollow.bean.GhostUsers;
import com.work.instagram.follow.unfollow.bean.MutualUsers;
import com.work.instagram.follow.unfollow.bean.UnfollowUsers;
import com.work.instagram.follow.unfollow.view.RecyclerViewNoBugLinearLayoutManager;

import java.util.List;

/**
 * FanUsersAdapter reports back through FanItemListener: onUnfollowed asks for a refreshed title
 * count, and onItemClick asks for a profile to be opened.
 */
public class MyFollowersActivity extends BaseActivity implements FanUsersAdapter.FanItemListener {

  private RecyclerView recyclerView;
    private FanUsersAdapter adapter;
    /**
     * Holds the rows loaded from the fan table. The batch thread removes entries from it by index,
     * and the title count is always read from its current size.
     */
    List<FanUsers> fanUsers;
    private TextView titleView;
    private Button unfollowButton;
    /**
     * Exclusive end of the current batch, counted in entries from the start of fanUsers.
     * startBatchRemove sets it before the worker starts, and the worker uses it as the number of
     * entries to visit.
     */
    private int batchEnd;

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
        return R.layout.activity_myfollow;
    }

    @Override
    protected void loadFromCache() {
        super.loadFromCache();
        fanUsers = MainActivity.getDaoSession().getFanUsersDao().loadAll();
        // Only a non-empty result binds the title, adapter and button. A null or empty table
        // closes the screen at once, so the handler below is never set.
        if (fanUsers != null && fanUsers.size() > 0) {
            // Example: with 37 cached rows the title is the fans string followed by "(37)".
            String fans = getString(R.string.fans) + "(" + fanUsers.size() + ")";
            titleView.setText(fans);

            adapter = new FanUsersAdapter(MyFollowersActivity.this, fanUsers, MyFollowersActivity.this);
            recyclerView.setAdapter(adapter);
            unfollowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked again at click time, because earlier batches may have emptied the
                    // list since it was loaded.
                    if (fanUsers != null && fanUsers.size() > 0) {
                        // The rating prompt is considered only on the "google" analytics channel,
                        // and only until hasRate1 has been stored as true.
                        if ("google".equals(com.umeng.analytics.AnalyticsConfig.getChannel(MyFollowersActivity.this))) {
                            if (!Preferences.getBoolean(MyFollowersActivity.this, "hasRate1", false)) {
                                // The counter starts at 1 and is written back before the test, so
                                // stored values 1, 2 and 3 go straight to a batch. The 4th, 8th,
                                // 12th click shows the prompt instead. Example: stored 4 is
                                // written as 5, 4 % 4 == 0, so the dialog opens and nothing is
                                // removed on that click.
                                int requestCount = Preferences.getInt(MyFollowersActivity.this, "rate_fans", 1);
                                Preferences.putInt(MyFollowersActivity.this, "rate_fans", requestCount + 1);
                                if (requestCount % 4 == 0) {
                                    showRateDialog();
                                    return;
                                }
                            }
                        }
                        startBatchRemove();
                    }
                }
            });
        } else {
            finish();
        }
    }

    private void onBatchFinished() {
    }

    /**
     * Must run after loadFromCache has set adapter and fanUsers. The dialog cannot be cancelled,
     * so it stays until the worker dismisses it on the last visited entry or on a null entry.
     */
    private void startBatchRemove() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.removing));
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Scans from the start until ten non-favourite entries are counted or the last index is
        // reached. realMax is the number of requests the batch will make, and batchEnd is how many
        // entries it covers. Example: 20 rows with favourites at indices 2 and 5 reach realMax 10
        // at i = 11, so batchEnd is 12. Four rows with one favourite give realMax 3 and batchEnd
        // 4.
        int max = adapter.getItemCount();
        int realMax = 0;
        for (int i = 0; i < max; i++) {
            FanUsers user = fanUsers.get(i);
            if (!user.getIsFav()) {
                realMax++;
            }
            if (realMax == 10 || i == max - 1) {
                batchEnd = i + 1;
                break;
            }
        }
        // The bar's maximum counts requests only, matching attemptCount, which the worker passes
        // as progress. Favourites add to neither.
        progressDialog.setMax(realMax);
        progressDialog.setIndeterminate(false);
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // i counts the entries visited, up to batchEnd, and fanIndex is the read index into
                // fanUsers. A removed entry lets the next one slide into fanIndex, so fanIndex
                // moves only on a favourite or a failed request. Example: [a ok, fav, b fails,
                // c ok] reads fanIndex = 0, 0, 1, 2.
                int fanIndex = 0;
                // Counts API calls, successful or failed, and is the only value shown as progress.
                int attemptCount = 0;
                for (int i = 0; i < batchEnd; i++) {
                    try {
                        final FanUsers user = fanUsers.get(fanIndex);
                        // visited equals batchEnd only on the last visited entry, which is when the
                        // dialog is dismissed.
                        final int visited = i + 1;
                        if (user != null) {
                            if (user.getIsFav()) {
                                fanIndex++;
                                // When a favourite is the last visited entry, the batch ends here,
                                // because no request or posted update follows it.
                                if (visited >= batchEnd) {
                                    progressDialog.dismiss();
                                    onBatchFinished();
                                }
                                continue;
                            }
                            // Favourites never reach this call. The request is made on this
                            // background thread with the row's pk.
                            BaseResponse response = UnfollowApplication.getApiClient().removeFollower(user.getPk());
                            // pause between requests so they are not sent too fast
                            Thread.sleep(130);
                            attemptCount++;
                            // A null response or any status other than "ok" counts as a failure.
                            // The follower then stays in both the list and the tables.
                            if (response != null && "ok".equals(response.status)) {
                                // On success the follower leaves the list and the fan table, and
                                // any ghost record for the same pk is deleted too. The list changes
                                // on the UI thread, together with its adapter.
                                final int removed = fanIndex;
                                runOnUiThreadAndWait(new Runnable() {
                                    @Override
                                    public void run() {
                                        fanUsers.remove(removed);
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                                // Ghost and mutual records are loaded by the same pk. A null
                                // result means the follower had no such record, and nothing is
                                // deleted.
                                GhostUsers ghostUsers = MainActivity.getDaoSession().getGhostUsersDao().load(user.getPk());
                                if (ghostUsers != null) {
                                    MainActivity.getDaoSession().getGhostUsersDao().delete(ghostUsers);
                                }
                                MutualUsers mutualUsers = MainActivity.getDaoSession().getMutualUsersDao().load(user.getPk());
                                //取消互关之后，需要添加到不互关名单中
                                if (mutualUsers != null) {
                                    MainActivity.getDaoSession().getMutualUsersDao().delete(mutualUsers);
                                    // The new row copies the fan record's profile fields,
                                    // including isFav, so the user then appears in
                                    // UnfollowActivity, which lists this table.
                                    UnfollowUsers unfollowUsers = new UnfollowUsers();
                                    unfollowUsers.setIsFav(user.getIsFav());
                                    unfollowUsers.setFollower_count(user.getFollower_count());
                                    unfollowUsers.setFollowing_count(user.getFollowing_count());
                                    unfollowUsers.setFull_name(user.getFull_name());
                                    unfollowUsers.setIs_private(user.getIs_private());
                                    unfollowUsers.setPk(user.getPk());
                                    unfollowUsers.setProfile_pic_url(user.getProfile_pic_url());
                                    unfollowUsers.setUsername(user.getUsername());
                                    MainActivity.getDaoSession().getUnfollowUsersDao().insertOrReplace(unfollowUsers);
                                }
                                // The fan row is deleted after the related tables are updated. A
                                // later loadFromCache therefore no longer shows this follower.
                                MainActivity.getDaoSession().getFanUsersDao().delete(user);
                            } else {
                                // A failed entry is skipped for the rest of this batch but stays
                                // in place, so a later batch tries it again.
                                fanIndex++;
                            }
                            // Copied into a final local because the posted Runnable runs later,
                            // when attemptCount may already have grown.
                            final int progress = attemptCount;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Shows the name just processed and the number of requests so
                                    // far. On success the list has already shrunk, so the title
                                    // count taken below reflects the removal.
                                    progressDialog.setMessage(getString(R.string.remove) + ": " + user.getUsername());
                                    progressDialog.setProgress(progress);

                                    if (fanUsers != null && fanUsers.size() > 0) {
                                        titleView.setText(getString(R.string.fans) + "(" + fanUsers.size() + ")");
                                    } else {
                                        titleView.setText(getString(R.string.fans) + "(0)");
                                    }
                                    adapter.notifyDataSetChanged();
                                    if (visited >= batchEnd) {
                                        progressDialog.dismiss();
                                        onBatchFinished();
                                    }
                                }
                            });
                        } else {
                            // A null entry stops the whole batch: the dialog closes and the loop
                            // breaks without visiting the rest.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                }
                            });
                            break;
                        }
                    } catch (final Exception e) {
                        // After an exception the loop goes on with the next i without moving
                        // fanIndex, so the same list position is read again. On the last visit the
                        // dialog closes as it does after a request.
                        final boolean last = i + 1 >= batchEnd;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Each failing entry shows its own toast, so several failures in
                                // one batch give several toasts.
                                Toast.makeText(MyFollowersActivity.this, getString(R.string.try_remove_tip), Toast.LENGTH_SHORT).show();
                                if (last) {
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
     * Confirming stores hasRate1, after which the click handlers of both screens skip their
     * counters, and then opens this app's store listing. "Not now" only closes the dialog, so the
     * prompt comes back four clicks later.
     */
    private void showRateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.rate_us_title));
        builder.setMessage(getString(R.string.rate_us_msg));
        builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Preferences.putBoolean(MyFollowersActivity.this, "hasRate1", true);
                try {
                    // The package name is read back from this app's own PackageInfo. A
                    // NameNotFoundException is only logged, and the store is not opened.
                    String packageName = getPackageManager().getPackageInfo(MyFollowersActivity.this.getPackageName(), 0).packageName;
                    openStoreListing(MyFollowersActivity.this, packageName);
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
     * Returns true only when the package manager returns a PackageInfo. A null name or
     * NameNotFoundException gives false.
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
    public void onUnfollowed() {
        if (fanUsers != null && fanUsers.size() > 0) {
            titleView.setText(getString(R.string.fans) + "(" + fanUsers.size() + ")");
        } else {
            titleView.setText(getString(R.string.fans) + "(0)");
        }
    }

    @Override
    public void onItemClick(View view, FanUsers fanUsers) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://instagram.com/_u/" + fanUsers.getUsername()));
        intent.setPackage("com.instagram.android");
        try {
            startActivity(intent);
        } catch (Exception e) {
            //没安装instagram
            Toast.makeText(MyFollowersActivity.this, "Please install Instagram application",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
