/*
 * Lists the mutual-follow entries stored in the local database and lets the user unfollow them in
 * batches of up to ten non-favourite entries. initData loads every row, and an empty table closes
 * the screen at once. The batch button may show a rating prompt instead of running, based on a
 * counter in preferences that onUnfollowed also advances. unfollowBatch works through the list on
 * a background thread and calls the unfollow API for each entry. Each success moves the entry from
 * the mutual table to the ghost table, and the list, title and progress dialog are updated on the
 * UI thread. openStore and isPackageInstalled open this app's store page from the rating prompt.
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
import android.support.v7.app.AlertDialog.Builder;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.work.instagram.follow.unfollow.R;
import com.work.instagram.follow.unfollow.UnfollowApplication;
import com.work.instagram.follow.unfollow.api.Preferences;
import com.work.instagram.follow.unfollow.bean.BaseResponse;
import com.work.instagram.follow.unfollow.bean.GhostUsers;
import com.work.instagram.follow.unfollow.bean.MutualUsers;
import com.work.instagram.follow.unfollow.view.RecyclerViewNoBugLinearLayoutManager;

import java.util.List;

public class MutualFollowActivity extends BaseActivity implements MutualUsersAdapter.MutualItemListener {

    private TextView titleView;
    private RecyclerView listView;
    private Button unfollowTenButton;

    private MutualUsersAdapter adapter;
    private List<MutualUsers> mutualUsers;
    private boolean finished;
    /**
     * The number of list positions a batch covers. unfollowBatch counts it from the front, through
     * the tenth non-favourite entry or the end of the list, and the worker makes this many passes.
     */
    private int unfollowLimit;

    @Override
    protected void initViews() {
        super.initViews();
        titleView = (TextView) findViewById(R.id.tv_title);
        listView = (RecyclerView) findViewById(R.id.rv_list);
        unfollowTenButton = (Button) findViewById(R.id.btn_unfollow_ten);

        listView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(this));
    }

    @Override
    protected void initData() {
        super.initData();

        // The title shows the count of loaded rows, and the row list is shared with the adapter
        // and the batch worker.
        mutualUsers = MainActivity.getDaoSession().getMutualUsersDao().loadAll();
        if(mutualUsers!=null && mutualUsers.size()>0){
            StringBuilder sb = new StringBuilder();
            sb.append(getString(R.string.mutual_followers));
            sb.append("(");
            sb.append(mutualUsers.size());
            sb.append(")");
            titleView.setText(sb.toString());
            adapter = new MutualUsersAdapter(this,mutualUsers,this);
            listView.setAdapter(adapter);

            unfollowTenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guards against a list emptied by earlier batches or single unfollows while
                    // the screen stayed open.
                    if(mutualUsers==null||mutualUsers.size()<=0){
                        return;
                    }

                    // The rating prompt applies only when the Umeng channel is "google" and
                    // the user has not accepted it before. The counter starts at 1 and is bumped
                    // before the check. Reads of 1, 2 and 3 proceed; a read of 4 (then 8, 12 and
                    // so on) shows the dialog instead of running the batch.
                    boolean isGoogleRef = "google".equals(com.umeng.analytics.AnalyticsConfig.getChannel(MutualFollowActivity.this));
                    boolean hasRated = Preferences.getBoolean(MutualFollowActivity.this, "hasRate1", false);
                    if(isGoogleRef && !hasRated){
                        int rateCount = Preferences.getInt(MutualFollowActivity.this, "rate_mutual", 1);

                        Preferences.putInt(MutualFollowActivity.this, "rate_mutual", rateCount+1);
                        if(rateCount % 4 == 0){
                            showRateDialog();
                            return;
                        }
                    }

                    unfollowBatch();
                }
            });
        }else{
            finish();
        }
    }

    /**
     * Sizes the batch on the UI thread, shows a horizontal progress dialog, then runs the requests
     * on a new thread that reports back through runOnUiThread.
     */
    private void unfollowBatch(){
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.unfollowing));
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        int max = adapter.getItemCount();
        int realMax = 0;
        // Example: 15 entries with favourites at indexes 1 and 4 give non-favourites at 0, 2, 3, 5
        // to 11, so realMax reaches 10 at index 11 and unfollowLimit is 12. With 3 non-favourite
        // entries the loop ends at index 2, giving realMax 3 and unfollowLimit 3.
        for(int index = 0;index<max;index++){
            MutualUsers mutualUser = mutualUsers.get(index);
            if(!mutualUser.getIsFav()){
                realMax++;
            }

            if(realMax==10||index==max-1){
                unfollowLimit = index+1;
                break;
            }
        }

        // The bar's maximum counts only non-favourites, because favourites never send a request
        // and never advance attemptCount.
        progressDialog.setMax(realMax);
        progressDialog.setIndeterminate(false);
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // mutualIndex is the list position of the current entry. It stays put after a
                // success, since the removal shifts the next entry into that position, and it
                // advances past favourites and failed requests. realIndex only counts passes.
                int mutualIndex = 0;
                int attemptCount = 0;
                for (int realIndex = 0; realIndex<unfollowLimit; realIndex++){
                    try{
                        final MutualUsers mutualUser = mutualUsers.get(mutualIndex);
                        final int i = realIndex + 1;
                        // A null entry closes the dialog and ends the worker without calling
                        // onUnfollowFinished.
                        if(mutualUser==null){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                }
                            });
                            return;
                        }

                        // A favourite takes up one pass but sends no request; if it falls on the
                        // last pass, the batch ends here.
                        if(mutualUser.getIsFav()){
                            mutualIndex++;

                            if(i>=unfollowLimit){
                                progressDialog.dismiss();
                                onUnfollowFinished();
                            }
                            continue;
                        }

                        BaseResponse baseResponse = UnfollowApplication.getApiClient().unfollow(mutualUser.getPk());
                        // Sleeps 130 ms after every request, so consecutive requests are at least
                        // that far apart.
                        Thread.sleep(130);
                        attemptCount++;
                        if(baseResponse!=null && "ok".equals(baseResponse.status)){
                            // On "ok" the entry leaves the in-memory list and the mutual table and
                            // is copied field by field into the ghost table. insertOrReplace
                            // overwrites any existing row with the same key. The list changes on the
                            // UI thread, together with its adapter.
                            final int removed = mutualIndex;
                            runOnUiThreadAndWait(new Runnable() {
                                @Override
                                public void run() {
                                    mutualUsers.remove(removed);
                                    adapter.notifyDataSetChanged();
                                }
                            });

                            GhostUsers ghostUsers = new GhostUsers();
                            ghostUsers.setIsFav(mutualUser.getIsFav());
                            ghostUsers.setFollower_count(mutualUser.getFollower_count());
                            ghostUsers.setFollowing_count(mutualUser.getFollowing_count());
                            ghostUsers.setFull_name(mutualUser.getFull_name());
                            ghostUsers.setIs_private(mutualUser.getIs_private());
                            ghostUsers.setPk(mutualUser.getPk());
                            ghostUsers.setProfile_pic_url(mutualUser.getProfile_pic_url());
                            ghostUsers.setUsername(mutualUser.getUsername());
                            MainActivity.getDaoSession().getGhostUsersDao().insertOrReplace(ghostUsers);

                            MainActivity.getDaoSession().getMutualUsersDao().delete(mutualUser);
                        }else{
                            mutualIndex++;
                        }

                        // Captured as a final copy for the UI runnable; it counts requests sent,
                        // whether or not they succeeded.
                        final int progress = attemptCount;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.setMessage(getString(R.string.unfollow) + ": "+ mutualUser.getUsername());
                                progressDialog.setProgress(progress);
                                if(mutualUsers!=null && mutualUsers.size()>0){
                                    titleView.setText(getString(R.string.mutual_followers) +"("+mutualUsers.size()+")");
                                }else{
                                    titleView.setText(getString(R.string.mutual_followers) +"(0)");
                                }

                                adapter.notifyDataSetChanged();

                                // Only the runnable for the last pass closes the dialog and calls
                                // onUnfollowFinished.
                                if(i>=unfollowLimit){
                                    progressDialog.dismiss();
                                    onUnfollowFinished();
                                }
                            }
                        });
                    }catch (Exception e){
                        // An exception shows a toast and the loop continues. mutualIndex is not
                        // advanced, so the same entry is tried again on the next pass. On the last
                        // pass the dialog closes as it does after a request.
                        final boolean last = realIndex + 1 >= unfollowLimit;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MutualFollowActivity.this,getString(R.string.try_unfollow_tip),Toast.LENGTH_SHORT).show();
                                if(last){
                                    progressDialog.dismiss();
                                    onUnfollowFinished();
                                }
                            }
                        });
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    private void onUnfollowFinished() {
        if(finished){
            return;
        }
    }

    /**
     * Confirm stores "hasRate1" as true, which stops later prompts from both the batch button and
     * onUnfollowed, then opens the store page for this package. "Not now" stores nothing, so the
     * counter keeps running and the prompt returns four counts later.
     */
    private void showRateDialog(){
        Builder builder = new Builder(MutualFollowActivity.this);
        builder.setTitle(getString(R.string.rate_us_title));
        builder.setMessage(getString(R.string.rate_us_msg));
        builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Preferences.putBoolean(MutualFollowActivity.this, "hasRate1", true);
                try {
                    // getPackageInfo on the app's own package name yields that same name;
                    // NameNotFoundException is only printed, and no store page opens.
                    String appName = MutualFollowActivity.this.getPackageManager().getPackageInfo(MutualFollowActivity.this.getPackageName(), 0).packageName;
                    openStore(MutualFollowActivity.this, appName);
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

    /**
     * With the store app installed, the launch intent is aimed at its URL handler activity and
     * given a market URI. If that activity is not found, or the store app is absent, a plain
     * ACTION_VIEW for the web page is used instead.
     */
    public static void openStore(Context context, String packageName) {
        if (isPackageInstalled(context, "com.android.vending")) {
            try {
                Intent goToMarket = context.getPackageManager().getLaunchIntentForPackage("com.android.vending");
                if (goToMarket == null) {
                    // A disabled store app has no launch intent; its activity then is not found.
                    goToMarket = new Intent(Intent.ACTION_VIEW);
                }
                goToMarket.setComponent(new ComponentName("com.android.vending", "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
                goToMarket.setData(Uri.parse("market://details?id=" + packageName));
                context.startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
            }
        } else {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Returns true only when the PackageManager returns info for the name; a null name or a
     * NameNotFoundException gives false.
     */
    public static boolean isPackageInstalled(Context context, String packagename) {
        if (packagename == null) {
            return false;
        }
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            info = null;
        }
        if (info == null) {
            return false;
        }
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mymutual;
    }

    @Override
    public void onUnfollowed() {
        if(mutualUsers!=null && mutualUsers.size()>0){
            titleView.setText(getString(R.string.mutual_followers) +"("+ mutualUsers.size()+")");
        }else{
            titleView.setText(getString(R.string.mutual_followers)+"(0)");
        }

        boolean isGoogleRef = "google".equals(com.umeng.analytics.AnalyticsConfig.getChannel(MutualFollowActivity.this));
        boolean hasRated = Preferences.getBoolean(MutualFollowActivity.this, "hasRate1", false);
        if(isGoogleRef && !hasRated){
            int rateCount = Preferences.getInt(MutualFollowActivity.this, "rate_mutual", 1);

            Preferences.putInt(MutualFollowActivity.this, "rate_mutual", rateCount+1);
            if(rateCount % 4 == 0){
                showRateDialog();
                return;
            }
        }
        onUnfollowFinished();
    }

    @Override
    public void onItemClick(View itemView, MutualUsers mutualUsers) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/_u/" + mutualUsers.getUsername()));
        intent.setPackage("com.instagram.android");

        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(MutualFollowActivity.this, "Please install Instagram application", Toast.LENGTH_SHORT).show();
        }
    }
}
