/*
 * Wraps every network call: request opens one HttpURLConnection, sends the saved cookie and an
 * optional form, saves any new cookie and parses the JSON into the asked type. The async methods
 * run request on a new thread and pass the answer to deliver, which posts the callback to the
 * activity's UI thread; the synchronous ones return it directly. syncUserData pages through
 * followers and then followings with readAll and, only when both succeed, store splits them into
 * four sets and rewrite replaces each DAO table inside one transaction. Its userId comes from
 * Account, which log-in fills.
 */
package com.work.instagram.follow.unfollow.api;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.work.instagram.follow.unfollow.activity.MainActivity;
import com.work.instagram.follow.unfollow.bean.BaseResponse;
import com.work.instagram.follow.unfollow.bean.DaoSession;
import com.work.instagram.follow.unfollow.bean.FanUsers;
import com.work.instagram.follow.unfollow.bean.GhostUsers;
import com.work.instagram.follow.unfollow.bean.LoginResponse;
import com.work.instagram.follow.unfollow.bean.MutualUsers;
import com.work.instagram.follow.unfollow.bean.UnfollowUsers;
import com.work.instagram.follow.unfollow.bean.UserBean;
import com.work.instagram.follow.unfollow.bean.UserEntity;
import com.work.instagram.follow.unfollow.bean.Users;
import com.work.instagram.follow.unfollow.util.RequestCallback;

import org.greenrobot.greendao.AbstractDao;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Talks to the Instagram API over HTTP with Gson. Requests run on a background thread and their
 * callbacks on the calling activity's UI thread; a request that fails to reach the server answers
 * null. The session is the cookie that log-in returns, kept in the preferences with the account.
 */
public class ApiClient {

    /** The API base, unless the system property "api.base.url" names another (runs and tests). */
    private static final String DEFAULT_BASE_URL = "https://i.instagram.com/api/v1/";

    /**
     * Used only to reach the preferences file that holds the cookie and the account keys.
     */
    private final Context context;
    private final Gson gson = new Gson();
    /**
     * One Account per client, sharing the client's context; getAccount returns this same object
     * each time.
     */
    private final Account account = new Account();

    public ApiClient(Context context) {
        this.context = context;
    }

    /** The logged-in account, as stored by log-in. */
    public class Account {
        public String getUserId() {
            return Preferences.getString(context, "user_id", null);
        }

        public void logout() {
            // Putting null removes each key, so afterwards getUserId returns null and request
            // sends no Cookie header.
            for (String key : new String[]{"user_id", "cookie", "follow_total", "user_head", "user_is_name", "user_is_fullname"}) {
                Preferences.putString(context, key, null);
            }
        }
    }

    public Account getAccount() {
        return account;
    }

    /** On success stores the account and the profile that the home screen shows. */
    public void login(final Activity activity, final String username, final String password, final RequestCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                LoginResponse response = request("POST", "accounts/login/",
                        "username=" + encode(username) + "&password=" + encode(password), LoginResponse.class);
                // Profile fields are stored only on an "ok" answer that carries a user; the
                // callback still receives every response, null included.
                if (response != null && "ok".equals(response.status) && response.logged_in_user != null) {
                    UserBean user = response.logged_in_user;
                    Preferences.putString(context, "user_id", user.userPk);
                    Preferences.putString(context, "user_head", user.profilePicUrl);
                    Preferences.putString(context, "user_is_name", user.userName);
                    Preferences.putString(context, "user_is_fullname", user.fullUserName);
                    // The sum of follower and following counts becomes the expected total for
                    // readAll's progress, e.g. 5 followers + 16 followings = 21.
                    Preferences.putInt(context, "follow_total", user.userFollowerCount + user.userFollowingCount);
                }
                deliver(activity, callback, response);
            }
        }).start();
    }

    /**
     * Reads the followers and followings of userId, page by page, and rewrites the four tables
     * from them, keeping the favourite flag of users already stored. onComplete comes at the end,
     * also when a request fails, in which case the tables stay as they were.
     */
    public void syncUserData(final Activity activity, final String userId, final ProgressListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<UserBean> followers = new ArrayList<>();
                List<UserBean> following = new ArrayList<>();
                // && short-circuits: followings are read only if every follower page arrived, and
                // their progress continues from the follower total.
                if (readAll(activity, listener, "friendships/" + userId + "/followers/", followers, 0)
                        && readAll(activity, listener, "friendships/" + userId + "/following/", following, followers.size())) {
                    // Tables are rewritten only when both lists are complete, so a failed page
                    // leaves the old data in place.
                    store(followers, following);
                }
                // onComplete is posted in every case, so the listener hears the end after success
                // and failure alike.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onComplete();
                    }
                });
            }
        }).start();
    }

    public void follow(Activity activity, Long pk, RequestCallback callback) {
        post(activity, "friendships/create/" + pk + "/", callback);
    }

    public void unfollow(Activity activity, Long pk, RequestCallback callback) {
        post(activity, "friendships/destroy/" + pk + "/", callback);
    }

    public void removeFollower(Activity activity, Long pk, RequestCallback callback) {
        post(activity, "friendships/remove_follower/" + pk + "/", callback);
    }

    /** Synchronous, for the batch threads. */
    public BaseResponse unfollow(Long pk) {
        // Blocks the calling thread for up to the connect and read timeouts, and must not run on
        // the main thread, where Android forbids network access.
        return request("POST", "friendships/destroy/" + pk + "/", "", BaseResponse.class);
    }

    /** Synchronous, for the batch threads. */
    public BaseResponse removeFollower(Long pk) {
        return request("POST", "friendships/remove_follower/" + pk + "/", "", BaseResponse.class);
    }

    /**
     * The form is empty: a POST with no body, the user pk carried in the path.
     */
    private void post(final Activity activity, final String path, final RequestCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                deliver(activity, callback, request("POST", path, "", BaseResponse.class));
            }
        }).start();
    }

    /**
     * The callback gets null when request failed; it runs on the activity's UI thread even though
     * request ran on a worker thread.
     */
    private static void deliver(Activity activity, final RequestCallback callback, final BaseResponse response) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onResult(response);
            }
        });
    }

    /** Follows next_max_id to the last page; false when a page fails. */
    private boolean readAll(Activity activity, final ProgressListener listener, String path, List<UserBean> users, int readBefore) {
        // A null maxId asks for the first page; each page's next_max_id asks for the next, and a
        // null next_max_id ends the loop.
        String maxId = null;
        do {
            Users page = request("GET", maxId == null ? path : path + "?max_id=" + encode(maxId), null, Users.class);
            // A failed request or a page without a users list aborts the whole read; users already
            // added stay in the list, but syncUserData then drops both lists.
            if (page == null || page.users == null) {
                return false;
            }
            users.addAll(page.users);
            // The count runs across both reads, e.g. with 5 followers a first following page of 16
            // reports 21; max is never below value, so a stale or zero follow_total cannot put
            // value past max.
            final int value = readBefore + users.size();
            final int max = Math.max(value, Preferences.getInt(context, "follow_total", 0));
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onProgress(value, max);
                }
            });
            maxId = page.next_max_id;
        } while (maxId != null);
        return true;
    }

    /** fans = followers; mutual = followers I follow; ghost = the other followers; unfollow = followings who don't follow me. */
    private static void store(final List<UserBean> followers, final List<UserBean> following) {
        // Membership is tested by pk string in hash sets, so the split takes time linear in the
        // list sizes.
        Set<String> followerPks = pks(followers);
        Set<String> followingPks = pks(following);
        final List<UserBean> mutual = new ArrayList<>();
        final List<UserBean> ghost = new ArrayList<>();
        final List<UserBean> unfollow = new ArrayList<>();
        // Each follower lands in exactly one of mutual or ghost, so their sizes add up to the fan
        // count; e.g. followers 11 and 21 with followings 11 and 31 give mutual {11}, ghost {21}
        // and unfollow {31}.
        for (UserBean user : followers) {
            (followingPks.contains(user.userPk) ? mutual : ghost).add(user);
        }
        for (UserBean user : following) {
            if (!followerPks.contains(user.userPk)) {
                unfollow.add(user);
            }
        }
        final DaoSession session = MainActivity.getDaoSession();
        // All four rewrites share one transaction, so the tables change together.
        session.runInTx(new Runnable() {
            @Override
            public void run() {
                rewrite(session.getFanUsersDao(), followers, FanUsers::new);
                rewrite(session.getMutualUsersDao(), mutual, MutualUsers::new);
                rewrite(session.getGhostUsersDao(), ghost, GhostUsers::new);
                rewrite(session.getUnfollowUsersDao(), unfollow, UnfollowUsers::new);
            }
        });
    }

    /** The entities' constructor, in DAO column order. */
    private interface Row<T> {
        /**
         * Parameter order matches the entity constructors, so FanUsers::new and the other three
         * fit this interface directly.
         */
        T create(String full_name, Boolean is_private, Long pk, String profile_pic_url, String username,
                int follower_count, int following_count, boolean isFav);
    }

    private static <T extends UserEntity> void rewrite(AbstractDao<T, Long> dao, List<UserBean> users, Row<T> row) {
        // Favourites are gathered by pk before the table is cleared; a user still present in the
        // new list keeps the flag, one who left loses it with its row.
        Set<Long> favourites = new HashSet<>();
        for (T old : dao.loadAll()) {
            if (old.getIsFav()) {
                favourites.add(old.getPk());
            }
        }
        dao.deleteAll();
        for (UserBean user : users) {
            // The API's string pk becomes the Long table key, e.g. "31" becomes 31L.
            Long pk = Long.valueOf(user.userPk);
            dao.insert(row.create(user.fullUserName, Boolean.valueOf(user.isPrivate), pk, user.profilePicUrl,
                    user.userName, user.userFollowerCount, user.userFollowingCount, favourites.contains(pk)));
        }
    }

    private static Set<String> pks(List<UserBean> users) {
        Set<String> pks = new HashSet<>();
        for (UserBean user : users) {
            pks.add(user.userPk);
        }
        return pks;
    }

    /**
     * UTF-8 is always supported, so the wrapped exception is not expected; spaces become + and &
     * becomes %26, so each form value stays intact.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A form makes it a POST body; null on a network or parse failure. */
    private <T> T request(String method, String path, String form, Class<T> type) {
        HttpURLConnection connection = null;
        try {
            // The base URL is read on each request, so setting the system property takes effect
            // from the next call.
            connection = (HttpURLConnection) new URL(System.getProperty("api.base.url", DEFAULT_BASE_URL) + path).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Every request, log-in included, sends the saved cookie when one exists.
            String cookie = Preferences.getString(context, "cookie", null);
            if (cookie != null) {
                connection.setRequestProperty("Cookie", cookie);
            }
            // A null form, as in readAll's GETs, sends no body; an empty string still opens the
            // output stream and writes zero bytes.
            if (form != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            // Codes of 400 and above read the error stream, so an error answer with a JSON body
            // still parses, e.g. into a status other than "ok", instead of becoming null.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            String setCookie = connection.getHeaderField("Set-Cookie");
            if (setCookie != null) {
                // Only the name=value part before the first ; is kept, e.g. "a=b; Path=/" stores
                // "a=b"; this happens before the body is read, and for error answers too.
                Preferences.putString(context, "cookie", setCookie.split(";")[0]);
            }
            // getErrorStream can return null when there is no body, which is treated as a failure.
            if (in == null) {
                return null;
            }
            Reader reader = new InputStreamReader(in, "UTF-8");
            try {
                return gson.fromJson(reader, type);
            } finally {
                reader.close();
            }
        } catch (IOException | JsonParseException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
