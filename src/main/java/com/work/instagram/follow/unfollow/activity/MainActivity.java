/*
 * Home screen that shows the signed-in account's stored avatar, name and full name, opens the
 * encrypted local database, and starts a sync of the account's data behind a blocking loading
 * dialog once the activity is created. A tap on one of the four category panels counts the rows in
 * that panel's table and opens its list screen only when there is at least one row. The overflow
 * menu offers log-out and an ad-consent dialog. Each of the dialog's two choices stores the
 * consent status in ConsentInformation and in preferences. Other screens reach the static
 * DaoSession through getDaoSession, which opens the database lazily if it is not yet open.
 */
package com.work.instagram.follow.unfollow.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog.Builder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.ads.consent.AdProvider;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.work.instagram.follow.unfollow.MorePopupWindow;
import com.work.instagram.follow.unfollow.PartnerAdapter;
import com.work.instagram.follow.unfollow.R;
import com.work.instagram.follow.unfollow.UnfollowApplication;
import com.work.instagram.follow.unfollow.api.Preferences;
import com.work.instagram.follow.unfollow.api.ProgressListener;
import com.work.instagram.follow.unfollow.bean.DaoMaster;
import com.work.instagram.follow.unfollow.bean.DaoSession;
import com.work.instagram.follow.unfollow.util.IabHelper;

import java.util.List;

import org.greenrobot.greendao.database.Database;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout unfollowersLayout, ghostFollowersLayout, mutualFollowersLayout,fansLayout;
    private TextView nameView,fullNameView;
    private ImageView moreButton,avatarView;

    /**
     * Static so that other screens can use it through getDaoSession after this activity is gone;
     * initData replaces it each time this screen initialises its data.
     */
    private static DaoSession daoSession;
    IabHelper iabHelper;
    private boolean isPayAd;
    /**
     * Read in onDestroy, where the value 0 is the only one that makes it call
     * iabHelper.disposeWhenFinished; it starts at -1.
     */
    private int iabState = -1;
    /**
     * Both sync callbacks set this to false when consentOnError is false.
     */
    private boolean retryEnabled = true;

    /**
     * When true, either sync callback opens the consent dialog in its non-cancelable form instead
     * of clearing retryEnabled.
     */
    private boolean consentOnError = false;
    boolean personalizedAd = true;
    /**
     * Set by showLoadingDialog; the sync callbacks and onDestroy check it for null and for
     * isShowing before dismissing it.
     */
    ProgressDialog progressDialog = null;

    @Override
    protected void initViews() {
        super.initViews();
        moreButton = (ImageView) findViewById(R.id.iv_more);
        moreButton.setVisibility(View.VISIBLE);
        avatarView = (ImageView) findViewById(R.id.iv_user_head);
        nameView = (TextView) findViewById(R.id.tvName);
        fullNameView = (TextView) findViewById(R.id.tvFullName);
        unfollowersLayout = (LinearLayout) findViewById(R.id.ll_unfollowers);
        ghostFollowersLayout = (LinearLayout) findViewById(R.id.ll_ghost_followers);
        mutualFollowersLayout = (LinearLayout) findViewById(R.id.ll_mutual_followers);
        fansLayout = (LinearLayout) findViewById(R.id.ll_fans);

        // One listener serves the more button and all four panels; onClick dispatches on the view
        // id.
        moreButton.setOnClickListener(this);
        unfollowersLayout.setOnClickListener(this);
        ghostFollowersLayout.setOnClickListener(this);
        mutualFollowersLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();

        // Each profile field is applied only when a non-empty value is stored under its key, so
        // the empty default leaves the layout's own image or text in place.
        String avatarUrl = Preferences.getString(UnfollowApplication.getAppContext(),"user_head","");
        if(!TextUtils.isEmpty(avatarUrl)){
            Glide.with(this).load(avatarUrl).into(avatarView);
        }
        String name = Preferences.getString(UnfollowApplication.getAppContext(),"user_is_name","");
        if(!TextUtils.isEmpty(name)){
            nameView.setText("Name: "+name);
        }
        String fullname = Preferences.getString(UnfollowApplication.getAppContext(),"user_is_fullname","");
        if(!TextUtils.isEmpty(fullname)){
            fullNameView.setText("FullName: "+fullname);
        }

        isPayAd = Preferences.getBoolean(this,"isPayAd",false);

        // Opens or creates the database file on every data init, replacing any session that an
        // earlier getDaoSession call created.
        initDatabase("follow_user0.db");
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // onPostCreate runs after onCreate has finished, so the loading dialog and sync start once
        // the layout and data setup are done.
        loadUserData();
    }

    /**
     * Builds the consent dialog from a custom layout with three panels: a first choice, a detail
     * panel listing ConsentInformation's ad providers, and a non-personalized panel. The yes and
     * agree buttons each set the consent status, store personalizedAd under "isGeXinHuaAd",
     * dismiss the dialog and pass isOnDialog to onConsentChanged. With isOnDialog true, neither
     * Back nor an outside tap closes the dialog, so the user has to make one of the two choices.
     */
    private void showConsentDialog(final boolean isOnDialog){
        Builder consentDialog = new Builder(MainActivity.this);
        LayoutInflater lay = LayoutInflater.from(MainActivity.this);
        View dialogView = lay.inflate(R.layout.dialog_ad_data, null);
        final LinearLayout adFirst = (LinearLayout) dialogView.findViewById(R.id.ll_ad_first);
        final LinearLayout adDetail = (LinearLayout) dialogView.findViewById(R.id.ll_ad_detail);
        final LinearLayout noRelevantLayout = (LinearLayout) dialogView.findViewById(R.id.ll_ad_no_relevant);
        TextView btnAdDialogYes = (TextView) dialogView.findViewById(R.id.btn_ad_dialog_yes);
        final TextView btnAdDialogNo = (TextView) dialogView.findViewById(R.id.btn_ad_dialog_no);
        TextView btnAdDetail = (TextView) dialogView.findViewById(R.id.tv_ad_detail);

        RecyclerView adPartners = (RecyclerView) dialogView.findViewById(R.id.ad_partners);
        List<AdProvider> adProviders = ConsentInformation.getInstance(MainActivity.this).getAdProviders();
        LinearLayoutManager layoutManager = new LinearLayoutManager(MainActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adPartners.setLayoutManager(layoutManager);
        adPartners.setHasFixedSize(true);
        adPartners.setAdapter(new PartnerAdapter(MainActivity.this, adProviders));

        TextView tvAdPrivacy = (TextView) dialogView.findViewById(R.id.tv_ad_my_privacy);
        TextView tvAdPrivacy1 = (TextView) dialogView.findViewById(R.id.tv_ad_my_privacy1);
        final TextView btnAdAgree = (TextView) dialogView.findViewById(R.id.btn_ad_agree);
        TextView btnAdDetailBack = (TextView) dialogView.findViewById(R.id.btn_ad_detail_back);
        TextView btnAdDetailBack1 = (TextView) dialogView.findViewById(R.id.btn_ad_detail_back1);

        // The dialog is created from the builder with no content of its own; dialogView is
        // installed on its window after show().
        final Dialog dialog = consentDialog.create();
        if (isOnDialog){
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }
        dialog.show();//显示dialog弹窗
        Window window = dialog.getWindow();
        // setContentView comes after show(), once the dialog has built its own layout, so that
        // dialogView replaces the built layout rather than being replaced by it.
        window.setContentView(dialogView);
        btnAdDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adFirst.setVisibility(View.GONE);
                adDetail.setVisibility(View.VISIBLE);
            }
        });
        btnAdDialogYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//个性化
                ConsentInformation.getInstance(MainActivity.this).setConsentStatus(ConsentStatus.PERSONALIZED);
                personalizedAd = true;
                Preferences.putBoolean(MainActivity.this,"isGeXinHuaAd",personalizedAd);
                dialog.dismiss();
                onConsentChanged(isOnDialog);
            }
        });
        // "No" records nothing by itself; it swaps the first panel for the non-personalized panel,
        // where btnAdAgree sets NON_PERSONALIZED.
        btnAdDialogNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adFirst.setVisibility(View.GONE);
                noRelevantLayout.setVisibility(View.VISIBLE);
            }
        });
        btnAdAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//非个性化
                ConsentInformation.getInstance(MainActivity.this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                personalizedAd = false;
                Preferences.putBoolean(MainActivity.this,"isGeXinHuaAd",personalizedAd);
                dialog.dismiss();
                onConsentChanged(isOnDialog);
            }
        });
        // Both privacy links open the same page in CommonWebViewActivity, which receives the
        // address in the "url" extra.
        tvAdPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this,CommonWebViewActivity.class);
                intent.putExtra("url","http://www.app-policy.example/policy/privacypolicy.html");
                startActivity(intent);
            }
        });
        tvAdPrivacy1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this,CommonWebViewActivity.class);
                intent.putExtra("url","http://www.app-policy.example/policy/privacypolicy.html");
                startActivity(intent);
            }
        });
        // Each back button hides its own panel and shows the first panel again, so the user can
        // still switch between the two choices.
        btnAdDetailBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adDetail.setVisibility(View.GONE);
                adFirst.setVisibility(View.VISIBLE);
            }
        });
        btnAdDetailBack1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noRelevantLayout.setVisibility(View.GONE);
                adFirst.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Builds a DevOpenHelper for the named file, opens an encrypted writable database from it and
     * stores a new session in the static field; each call replaces the previous session.
     */
    private static void initDatabase(String name) {
        //数据库加密管理器
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(UnfollowApplication.getAppContext(), name, null);
        Database db = helper.getEncryptedWritableDb("YOUR_DB_PASSWORD");
        DaoMaster daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
    }

    /**
     * Lazy entry point for other screens: a null session is first opened on "follow_user0.db", the
     * same file that initData uses.
     */
    public static DaoSession getDaoSession() {
        if(daoSession==null){
            initDatabase("follow_user0.db");
        }

        return daoSession;
    }

    private void loadUserData(){
        // The dialog must exist before the sync starts, because both callbacks dismiss it only if
        // they find it showing.
        showLoadingDialog();

        checkLogin();
    }

    private void checkLogin(){
        // Syncs the data of the current account's user id. Both callbacks dismiss the loading
        // dialog. They then open the non-cancelable consent dialog when consentOnError is set, and
        // otherwise clear retryEnabled. onComplete also shows the login_again_tip toast.
        UnfollowApplication.getApiClient().syncUserData(this,UnfollowApplication.getApiClient().getAccount().getUserId(), new ProgressListener() {
            @Override
            public void onComplete() {
                if(progressDialog!=null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }

                Toast.makeText(MainActivity.this,getString(R.string.login_again_tip),Toast.LENGTH_SHORT).show();
                if(consentOnError){
                    showConsentDialog(true);
                }else{
                    retryEnabled = false;
                }
            }

            @Override
            public void onProgress(int value, int max) {
                if(progressDialog!=null&&progressDialog.isShowing()){
                    progressDialog.dismiss();
                }

                if(consentOnError){
                    showConsentDialog(true);
                }else{
                    retryEnabled = false;
                }
            }
        });
    }

    private void showLoadingDialog(){
        // The last two arguments make it indeterminate and non-cancelable, so the user cannot
        // close it while the sync runs.
        progressDialog = ProgressDialog.show(this,getString(R.string.loading_user_data),getString(R.string.please_wait),true,false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_more:
                // The menu's log-out entry logs the account out and opens LoginActivity. It
                // finishes this screen so Back cannot return to a logged-out home.
                MorePopupWindow morePopupWindow = new MorePopupWindow(MainActivity.this);
                morePopupWindow.setListener(new MorePopupWindow.MoreMenuListener() {
                    @Override
                    public void onLogOut() {
                        // releaseResources runs before the account logs out and the login screen
                        // starts.
                        releaseResources();

                        UnfollowApplication.getApiClient().getAccount().logout();
                        startActivity(new Intent(MainActivity.this,LoginActivity.class));
                        finish();
                    }

                    @Override
                    public void onConsentForm() {
                        // Passing false keeps this dialog cancelable and makes onConsentChanged
                        // return at once.
                        showConsentDialog(false);
                    }
                });
                morePopupWindow.showAsDropDown(moreButton);
                break;
            case R.id.ll_unfollowers:
                // Each panel counts rows in its own table, opening the database first if needed; a
                // count of zero shows a toast and opens nothing.
                if(getDaoSession().getUnfollowUsersDao().count()>0){
                    startActivity(new Intent(MainActivity.this,UnfollowActivity.class));
                }else{
                    Toast.makeText(MainActivity.this,getString(R.string.no_unfollowers),Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_ghost_followers:
                if(getDaoSession().getGhostUsersDao().count()>0){
                    startActivity(new Intent(MainActivity.this,GhostFollowActivity.class));
                }else{
                    Toast.makeText(MainActivity.this,getString(R.string.no_ghost_follower),Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_mutual_followers:
                if(getDaoSession().getMutualUsersDao().count()>0){
                    startActivity(new Intent(MainActivity.this,MutualFollowActivity.class));
                }else{
                    Toast.makeText(MainActivity.this,getString(R.string.no_mutual_followers),Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_fans:
                if(getDaoSession().getFanUsersDao().count()>0){
                    startActivity(new Intent(MainActivity.this,MyFollowersActivity.class));
                }else{
                    Toast.makeText(MainActivity.this,getString(R.string.no_fans),Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The loading dialog closes with the screen, and clearing the field makes any late sync
        // callback skip its dismiss.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;

        releaseResources();

        if (iabHelper != null) {
            // disposeWhenFinished is called only when iabState is 0, but the reference is dropped
            // whatever the state.
            if (iabState == 0) {
                iabHelper.disposeWhenFinished();
            }
            iabHelper = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // With no iabHelper the result goes only to the superclass.
        if (iabHelper == null) {
            return;
        }
        iabHelper.handleActivityResult(requestCode, resultCode, data);
    }

    private void onConsentChanged(boolean isSetting) {
        if (!isSetting) {
            return;
        }
    }

    private void releaseResources(){

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }
}
