package com.work.instagram.follow.unfollow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.work.instagram.follow.unfollow.activity.LoginActivity;
import com.work.instagram.follow.unfollow.activity.MainActivity;
import com.work.instagram.follow.unfollow.activity.MutualFollowActivity;
import com.work.instagram.follow.unfollow.activity.MyFollowersActivity;
import com.work.instagram.follow.unfollow.activity.UnfollowActivity;
import com.work.instagram.follow.unfollow.api.Preferences;
import com.work.instagram.follow.unfollow.bean.DaoSession;
import com.work.instagram.follow.unfollow.bean.MutualUsers;
import com.work.instagram.follow.unfollow.bean.UnfollowUsers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.greendao.AbstractDao;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The rules that the jobs rest on. */
public class RulesTest extends StandInServer {

    /**
     * True once the title shows the expected text, which carries the remaining row count, and the
     * latest dialog has been closed; both must hold before the tables are read.
     */
    private static Callable<Boolean> batchDone(final Activity screen, final String title) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return title.equals(((TextView) screen.findViewById(R.id.tv_title)).getText().toString())
                        && !ShadowDialog.getLatestDialog().isShowing();
            }
        };
    }

    /** The pks stored in a table. */
    private static List<Long> pks(AbstractDao<?, Long> dao) {
        // Reads the _id column through a raw query with no ORDER BY, so the list comes in the
        // order SQLite scans the table rather than sorted by greenDAO.
        List<Long> pks = new ArrayList<>();
        Cursor cursor = dao.getDatabase().rawQuery("SELECT _id FROM " + dao.getTablename(), null);
        while (cursor.moveToNext()) {
            pks.add(cursor.getLong(0));
        }
        cursor.close();
        return pks;
    }

    @Test
    public void batchSkipsFavouritesAndStopsAtTheTenthOther() throws Exception {
        // The unfollow list holds unfollow1-13, pks 31 to 43, so rows 0 and 2 are pks 31 and 33.
        UnfollowActivity screen = open(home(), R.id.ll_unfollowers, UnfollowActivity.class);
        row(screen, 0, R.id.iv_fav).performClick();
        row(screen, 2, R.id.iv_fav).performClick();
        // The batch passes over 31 and 33 and takes the next ten, 32 and 34 to 42, which leaves
        // 31, 33 and 43, so the title reads 3.
        screen.findViewById(R.id.btn_unfollow_ten).performClick();
        waitFor(batchDone(screen, "Unfollowers(3)"));
        assertEquals(Arrays.asList(31L, 33L, 43L), pks(MainActivity.getDaoSession().getUnfollowUsersDao()));
        // A fresh sync still gives the same three rows, so the ten unfollows reached the server.
        sync(new Intent());
        assertEquals(Arrays.asList(31L, 33L, 43L), pks(MainActivity.getDaoSession().getUnfollowUsersDao()));
    }

    @Test
    public void ratePromptComesEveryFourthPressOnGoogleUntilRated() throws Exception {
        MutualFollowActivity screen = open(home(), R.id.ll_mutual_followers, MutualFollowActivity.class);
        // With every row a favourite, a batch sends nothing.
        for (MutualUsers user : MainActivity.getDaoSession().getMutualUsersDao().loadAll()) {
            // Only the loaded entities are changed; nothing is written back with update().
            user.setIsFav(true);
        }
        Preferences.putInt(app, "rate_mutual", 3);
        // The count starts at 3, and this press shows only the progress dialog.
        screen.findViewById(R.id.btn_unfollow_ten).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        screen.findViewById(R.id.btn_unfollow_ten).performClick();
        // The second press shows the rate prompt, and the count has reached 5.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(5, Preferences.getInt(app, "rate_mutual", 0));

        Field channel = com.umeng.analytics.AnalyticsConfig.class.getDeclaredField("c");
        channel.setAccessible(true);
        // The static field c is set by reflection and put back to null in finally, so a failing
        // assertion cannot leave it at "other" for later tests.
        channel.set(null, "other");
        try {
            Preferences.putInt(app, "rate_mutual", 4);
            screen.findViewById(R.id.btn_unfollow_ten).performClick();
            assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        } finally {
            channel.set(null, null);
        }

        Preferences.putBoolean(app, "hasRate1", true);
        // Clears the recorded dialogs, so the check below sees only a dialog from this press.
        ShadowDialog.reset();
        screen.findViewById(R.id.btn_unfollow_ten).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // The count ends at 4, the value set before the press with c at "other".
        assertEquals(4, Preferences.getInt(app, "rate_mutual", 0));
    }

    @Test
    public void removingFollowersDeletesGhostRowsAndMovesMutualRowsToUnfollow() throws Exception {
        MyFollowersActivity screen = open(home(), R.id.ll_fans, MyFollowersActivity.class);
        // The five fans are 11 to 13 and 21 to 22, all inside one batch of ten, so the title
        // reaches 0.
        screen.findViewById(R.id.btn_unfollow_ten).performClick();
        waitFor(batchDone(screen, "Fans(0)"));
        DaoSession session = MainActivity.getDaoSession();
        assertEquals(0, session.getGhostUsersDao().count());
        assertEquals(0, session.getMutualUsersDao().count());
        // The 13 unfollow rows gain the three former mutual rows: 13 + 3 = 16.
        assertEquals(16, session.getUnfollowUsersDao().count());
        sync(new Intent());
        // After the resync no one follows me, but me still follows mutual1-3 and unfollow1-13,
        // which keeps 16 unfollow rows.
        assertEquals(0, session.getFanUsersDao().count());
        assertEquals(16, MainActivity.getDaoSession().getUnfollowUsersDao().count());
    }

    @Test
    public void answerThatIsNotOkKeepsTheRowAndShowsTheFailToast() throws Exception {
        MutualFollowActivity screen = open(home(), R.id.ll_mutual_followers, MutualFollowActivity.class);
        // With the cookie set to null, the requests carry no session, and the server answers 403
        // with status fail.
        Preferences.putString(app, "cookie", null);
        row(screen, 0, R.id.tv_unfollow).performClick();
        waitFor(toast(app.getString(R.string.unfollow_fail)));
        screen.findViewById(R.id.btn_unfollow_ten).performClick();
        waitFor(batchDone(screen, "Mutual followers(3)"));
        assertEquals(3, MainActivity.getDaoSession().getMutualUsersDao().count());
        // No ghost row for pk 11, the first mutual row, and the mutual count still 3, show that
        // the failed calls changed nothing locally.
        assertNull(MainActivity.getDaoSession().getGhostUsersDao().load(11L));
    }

    @Test
    public void syncPagesThroughBothListsSortsThemAndKeepsFavourites() throws Exception {
        home();
        DaoSession session = MainActivity.getDaoSession();
        // Five followers at four users per page take two pages: 4 + 1.
        assertEquals(Arrays.asList(11L, 12L, 13L, 21L, 22L), pks(session.getFanUsersDao()));
        assertEquals(Arrays.asList(11L, 12L, 13L), pks(session.getMutualUsersDao()));
        assertEquals(Arrays.asList(21L, 22L), pks(session.getGhostUsersDao()));
        // The 16 followings come in four full pages, and the 13 users who do not follow back are
        // the unfollow rows.
        assertEquals(13, session.getUnfollowUsersDao().count());
        UnfollowUsers favourite = session.getUnfollowUsersDao().load(35L);
        favourite.setIsFav(true);
        session.getUnfollowUsersDao().update(favourite);

        sync(new Intent());
        session = MainActivity.getDaoSession();
        // Clearing the session drops its cached entities, so the loads below read the rows the
        // sync wrote.
        session.clear();
        assertTrue(session.getUnfollowUsersDao().load(35L).getIsFav());
        assertFalse(session.getUnfollowUsersDao().load(36L).getIsFav());

        server.stop();
        sync(new Intent());
        // With the server down, the sync keeps the 13 rows it already had.
        assertEquals(13, MainActivity.getDaoSession().getUnfollowUsersDao().count());
    }

    @Test
    public void wrongPasswordShowsToastAndStaysOnLogIn() throws Exception {
        LoginActivity login = logIn("wrong");
        waitFor(toast(app.getString(R.string.login_fail)));
        assertFalse(login.isFinishing());
        // The failed log-in leaves the account without a user id.
        assertNull(UnfollowApplication.getApiClient().getAccount().getUserId());
    }

    @Test
    public void emptyTableGivesItsToastInsteadOfTheScreen() throws Exception {
        MainActivity main = home();
        MainActivity.getDaoSession().getGhostUsersDao().deleteAll();
        main.findViewById(R.id.ll_ghost_followers).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        // The condition is called once, without waitFor, so the toast must already be there when
        // the click returns.
        assertTrue(toast(app.getString(R.string.no_ghost_follower)).call());
    }
}
