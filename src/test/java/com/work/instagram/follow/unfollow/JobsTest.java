/*
 * Drives the app's screens under Robolectric as a user would, using the helpers it inherits
 * (logIn, home, open, row, sync, waitFor and others). Each test starts from a log-in or the home
 * screen, acts by clicking views, and checks titles, the DAO tables and started intents. The
 * counts depend on the sync splitting the served users into 13 unfollowers, 2 ghost, 3 mutual and
 * 5 fans.
 */
package com.work.instagram.follow.unfollow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.work.instagram.follow.unfollow.activity.CommonWebViewActivity;
import com.work.instagram.follow.unfollow.activity.GhostFollowActivity;
import com.work.instagram.follow.unfollow.activity.LoginActivity;
import com.work.instagram.follow.unfollow.activity.MainActivity;
import com.work.instagram.follow.unfollow.activity.MutualFollowActivity;
import com.work.instagram.follow.unfollow.activity.MyFollowersActivity;
import com.work.instagram.follow.unfollow.activity.UnfollowActivity;
import com.work.instagram.follow.unfollow.api.Preferences;
import com.work.instagram.follow.unfollow.bean.DaoSession;
import com.work.instagram.follow.unfollow.bean.UnfollowUsersDao;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** One test a job, as a user goes through the app. */
public class JobsTest extends StandInServer {

    /**
     * Returns a Callable instead of a boolean so waitFor can keep checking the title until an
     * asynchronous request has finished; tests also call it once directly.
     */
    private static Callable<Boolean> title(final Activity screen, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
            }
        };
    }

    @Test
    public void logInOpensHome() throws Exception {
        // The right password finishes the login screen and starts MainActivity, as LoginActivity
        // does on an "ok" status.
        LoginActivity login = logIn("secret");
        waitFor(finishing(login));
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeShowsProfileAndOpensEachList() throws Exception {
        MainActivity main = home();
        assertEquals("Name: me", ((TextView) main.findViewById(R.id.tvName)).getText().toString());
        assertEquals("FullName: Me Myself", ((TextView) main.findViewById(R.id.tvFullName)).getText().toString());
        // No dialog is showing on arrival at home.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Titles carry the table sizes from the sync: 3 mutual plus 2 ghost make the 5 fans.
        assertTrue(title(open(main, R.id.ll_unfollowers, UnfollowActivity.class), "Unfollowers(13)").call());
        assertTrue(title(open(main, R.id.ll_ghost_followers, GhostFollowActivity.class), "Ghost followers(2)").call());
        assertTrue(title(open(main, R.id.ll_mutual_followers, MutualFollowActivity.class), "Mutual followers(3)").call());
        assertTrue(title(open(main, R.id.ll_fans, MyFollowersActivity.class), "Fans(5)").call());
    }

    @Test
    public void unfollowersListStoresFavouriteUnfollowsAndOpensProfile() throws Exception {
        MainActivity main = home();
        UnfollowActivity screen = open(main, R.id.ll_unfollowers, UnfollowActivity.class);
        UnfollowUsersDao dao = MainActivity.getDaoSession().getUnfollowUsersDao();
        // Starring row 0 stores isFav for pk 31; unique() also proves exactly one row is flagged.
        row(screen, 0, R.id.iv_fav).performClick();
        assertEquals(31L, (long) dao.queryBuilder().where(UnfollowUsersDao.Properties.IsFav.eq(true)).unique().getPk());

        // Unfollowing row 1 removes pk 32 from the table, and the title drops from 13 to 12.
        row(screen, 1, R.id.tv_unfollow).performClick();
        waitFor(title(screen, "Unfollowers(12)"));
        assertNull(dao.load(32L));
        // After a resync the count stays 12 and pk 32 stays absent, so the change holds when the
        // tables are rewritten.
        sync(new Intent());
        assertEquals(12, MainActivity.getDaoSession().getUnfollowUsersDao().count());
        assertNull(MainActivity.getDaoSession().getUnfollowUsersDao().load(32L));

        // With activity checking on, Robolectric throws for an intent that no activity resolves,
        // so the Instagram deep link fails and the toast appears.
        shadowOf(app).checkActivities(true);
        row(screen, 0, R.id.tv_user_name).performClick();
        assertTrue(toast("Please install Instagram application").call());
    }

    @Test
    public void ghostFollowMovesUserToMutual() throws Exception {
        GhostFollowActivity screen = open(home(), R.id.ll_ghost_followers, GhostFollowActivity.class);
        // Following ghost pk 21 moves it to mutual at once, and the next sync agrees: it stays
        // mutual and is gone from the ghost table.
        row(screen, 0, R.id.tv_unfollow).performClick();
        waitFor(title(screen, "Ghost followers(1)"));
        assertNotNull(MainActivity.getDaoSession().getMutualUsersDao().load(21L));
        sync(new Intent());
        assertNotNull(MainActivity.getDaoSession().getMutualUsersDao().load(21L));
        assertNull(MainActivity.getDaoSession().getGhostUsersDao().load(21L));
    }

    @Test
    public void mutualUnfollowMovesUserToGhost() throws Exception {
        MutualFollowActivity screen = open(home(), R.id.ll_mutual_followers, MutualFollowActivity.class);
        // Unfollowing mutual pk 11 makes it a ghost, since it still follows the account.
        row(screen, 0, R.id.tv_unfollow).performClick();
        waitFor(title(screen, "Mutual followers(2)"));
        assertNotNull(MainActivity.getDaoSession().getGhostUsersDao().load(11L));
        sync(new Intent());
        assertNotNull(MainActivity.getDaoSession().getGhostUsersDao().load(11L));
        assertNull(MainActivity.getDaoSession().getMutualUsersDao().load(11L));
    }

    @Test
    public void fansRemoveMovesMutualUserToUnfollowers() throws Exception {
        MyFollowersActivity screen = open(home(), R.id.ll_fans, MyFollowersActivity.class);
        // Removing follower pk 11, who was mutual, leaves only the account's follow, so after the
        // sync it appears only among unfollowers.
        row(screen, 0, R.id.tv_unfollow).performClick();
        waitFor(title(screen, "Fans(4)"));
        sync(new Intent());
        DaoSession session = MainActivity.getDaoSession();
        assertNull(session.getFanUsersDao().load(11L));
        assertNull(session.getMutualUsersDao().load(11L));
        assertNotNull(session.getUnfollowUsersDao().load(11L));
    }

    @Test
    public void moreMenuShowsConsentPanelsAndLogsOut() throws Exception {
        MainActivity main = home();
        // The consent entry of the more popup opens a dialog whose detail panel lists one ad
        // partner; No switches to the non-relevant panel, whose privacy link starts
        // CommonWebViewActivity.
        main.findViewById(R.id.iv_more).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_consent).performClick();
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.findViewById(R.id.tv_ad_detail).performClick();
        assertEquals(View.VISIBLE, consent.findViewById(R.id.ll_ad_detail).getVisibility());
        assertEquals(1, ((RecyclerView) consent.findViewById(R.id.ad_partners)).getAdapter().getItemCount());
        consent.findViewById(R.id.btn_ad_detail_back).performClick();
        consent.findViewById(R.id.btn_ad_dialog_no).performClick();
        assertEquals(View.VISIBLE, consent.findViewById(R.id.ll_ad_no_relevant).getVisibility());
        consent.findViewById(R.id.tv_ad_my_privacy1).performClick();
        Intent privacy = shadowOf(main).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), privacy.getComponent().getClassName());
        // Agreeing closes the dialog, stores false under isGeXinHuaAd and sets non-personalized
        // consent.
        consent.findViewById(R.id.btn_ad_agree).performClick();
        assertFalse(consent.isShowing());
        assertFalse(Preferences.getBoolean(app, "isGeXinHuaAd", true));
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(app).getConsentStatus());

        // Log-out from the same menu returns to LoginActivity, finishes home and clears the stored
        // user id.
        main.findViewById(R.id.iv_more).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_log_out).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertNull(UnfollowApplication.getApiClient().getAccount().getUserId());
    }

    @Test
    public void webViewShowsTheNamedPage() {
        // The url extra reaches WebView.loadUrl unchanged.
        Intent intent = new Intent(app, CommonWebViewActivity.class).putExtra("url", "http://www.app-policy.example/policy/privacypolicy.html");
        CommonWebViewActivity screen = Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();
        assertEquals("http://www.app-policy.example/policy/privacypolicy.html",
                shadowOf((WebView) screen.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void ratePromptConfirmStoresAndOpensStoreListing() throws Exception {
        MyFollowersActivity screen = open(home(), R.id.ll_fans, MyFollowersActivity.class);
        // rate_fans is set to 4 before the batch button is tapped, and that tap shows the rate
        // prompt; confirming it stores hasRate1 and opens the store listing.
        Preferences.putInt(app, "rate_fans", 4);
        screen.findViewById(R.id.btn_unfollow_ten).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the confirm button posted before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Preferences.getBoolean(app, "hasRate1", false));
        assertEquals("http://play.google.com/store/apps/details?id=com.work.instagram.follow.unfollow",
                shadowOf(screen).getNextStartedActivity().getDataString());
    }
}
