/*
 * Binds a list of FanUsers records to RecyclerView rows that show an avatar, "@username", full
 * name, a favourite icon and a remove button. Tapping the favourite icon flips isFav on the record
 * and writes it back through the DAO session that MainActivity exposes. Remove shows a blocking
 * progress dialog and asks the API client to drop the follower by pk. On an "ok" reply it shrinks
 * the list, deletes the Fan and Ghost rows for that pk, and turns a matching Mutual row into an
 * Unfollow row. Taps on the avatar or either name go to FanItemListener.
 */
package com.work.instagram.follow.unfollow.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.work.instagram.follow.unfollow.R;
import com.work.instagram.follow.unfollow.UnfollowApplication;
import com.work.instagram.follow.unfollow.bean.BaseResponse;
import com.work.instagram.follow.unfollow.bean.FanUsers;
import com.work.instagram.follow.unfollow.bean.GhostUsers;
import com.work.instagram.follow.unfollow.bean.MutualUsers;
import com.work.instagram.follow.unfollow.bean.UnfollowUsers;
import com.work.instagram.follow.unfollow.util.RequestCallback;

import java.util.List;

public class FanUsersAdapter extends RecyclerView.Adapter {
    /**
     * The constructor keeps the caller's list itself rather than a copy, so a successful remove
     * also drops the entry from that list.
     */
    private List<FanUsers> fans = null;
    private Context context = null;
    private LayoutInflater inflater = null;
    /**
     * Set by showProgressDialog just before a request and dismissed in that request's callback; it
     * holds only the most recently shown dialog.
     */
    ProgressDialog progressDialog = null;
    /**
     * May be null; every call through it is guarded.
     */
    private FanItemListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is passed along but never used to pick a
        // holder.
        return createFanViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns only FanViewHolder instances.
        bindFanUser((FanViewHolder)holder, position);
    }

    public FanUsersAdapter(Context context, List<FanUsers> fans, FanItemListener listener) {
        this.context = context;
        this.fans = fans;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    /**
     * Callbacks to the host: onUnfollowed after a successful remove, onItemClick when the avatar,
     * username or full name of a row is tapped.
     */
    public interface FanItemListener {
        void onUnfollowed();
        void onItemClick(View view, FanUsers fanUsers);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before data arrives.
        return fans == null ? 0 : fans.size();
    }

    public FanViewHolder createFanViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so layout params from the RecyclerView are not applied to the
        // item root here.
        View view = inflater.inflate(R.layout.item_useradapter, null);
        return new FanViewHolder(view);
    }

    /**
     * Fills one row and reinstalls its click handlers; the handlers capture this position and this
     * fanUser as they were at bind time.
     */
    public void bindFanUser(final FanViewHolder holder, final int position) {

        // Skip binding for a holder that has no adapter position.
        if(position == RecyclerView.NO_POSITION) {
            return;
        }

        final FanUsers fanUser = this.fans.get(position);

        // Set the icon on every bind because a recycled holder still shows the previous row's
        // icon.
        if(fanUser.getIsFav()) {
            holder.favIcon.setImageResource(R.mipmap.like);
        } else {
            holder.favIcon.setImageResource(R.mipmap.unlike);
        }

        holder.userNameView.setText("@" + fanUser.getUsername());
        holder.fullNameView.setText(fanUser.getFull_name());
        // Glide loads the avatar URL asynchronously into the icon, scoped to this context.
        Glide.with(context)
                .load(fanUser.getProfile_pic_url())
                .into(holder.userIcon);

        holder.favIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flip and persist: a favourite row (isFav true) becomes false and shows the
                // unlike icon, and a non-favourite becomes true and shows the like icon.
                if(fanUser.getIsFav()) {
                    fanUser.setIsFav(false);
                    holder.favIcon.setImageResource(R.mipmap.unlike);
                } else {
                    fanUser.setIsFav(true);
                    holder.favIcon.setImageResource(R.mipmap.like);
                }
                // update writes the changed record back by its key, so the favourite flag survives
                // a reload from the database.
                MainActivity.getDaoSession().getFanUsersDao().update(fanUser);
            }
        });

        holder.unfollowButton.setText(context.getString(R.string.remove));
        holder.unfollowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown before the request starts; it is indeterminate and cannot be cancelled, so
                // the user waits for the callback.
                showProgressDialog();
                // The cast requires the adapter to have been built with an Activity context; the
                // pk is read again from the list at the captured position.
                UnfollowApplication.getApiClient().removeFollower((Activity) context, FanUsersAdapter.this.fans.get(position).getPk(), new RequestCallback() {
                    @Override
                    public void onResult(BaseResponse response) {
                        // Dismissed first so the dialog closes on both success and failure.
                        progressDialog.dismiss();

                        // Only a non-null response with status "ok" counts as success; putting the
                        // literal first keeps a null status from throwing.
                        if(response != null && "ok".equals(response.status)) {
                            // The row leaves the list first; the database steps below use the
                            // captured fanUser, not the list.
                            FanUsersAdapter.this.fans.remove(position);
                            // Any GhostUsers record stored under the same pk is deleted; load
                            // returns null when none exists.
                            GhostUsers oldUser = MainActivity.getDaoSession().getGhostUsersDao().load(fanUser.getPk());
                            if(oldUser != null) {
                                MainActivity.getDaoSession().getGhostUsersDao().delete(oldUser);
                            }
                            // A removed follower we still follow moves from the mutual list to the unfollow list
                            MutualUsers user = MainActivity.getDaoSession().getMutualUsersDao().load(fanUser.getPk());
                            if(user != null) {
                                MainActivity.getDaoSession().getMutualUsersDao().delete(user);
                                // Copy all eight fields, favourite flag included, into a new
                                // UnfollowUsers; insertOrReplace overwrites any unfollow row
                                // already stored with this pk.
                                UnfollowUsers newUser = new UnfollowUsers();
                                newUser.setIsFav(fanUser.getIsFav());
                                newUser.setFollower_count(fanUser.getFollower_count());
                                newUser.setFollowing_count(fanUser.getFollowing_count());
                                newUser.setFull_name(fanUser.getFull_name());
                                newUser.setIs_private(fanUser.getIs_private());
                                newUser.setPk(fanUser.getPk());
                                newUser.setProfile_pic_url(fanUser.getProfile_pic_url());
                                newUser.setUsername(fanUser.getUsername());
                                MainActivity.getDaoSession().getUnfollowUsersDao().insertOrReplace(newUser);
                            }
                            // The fan record goes last, after the other tables have been updated
                            // from its fields.
                            MainActivity.getDaoSession().getFanUsersDao().delete(fanUser);
                            // A full refresh is used because removing one entry shifts every later
                            // position.
                            notifyDataSetChanged();
                            if(listener != null) {
                                listener.onUnfollowed();
                            }

                        } else {
                            // On failure the list and tables are left as they were and only a
                            // toast is shown.
                            Toast.makeText(context, context.getString(R.string.remove_fail), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

        // The avatar, username and full name all forward the same item-click event with the user
        // at the captured position.
        holder.userIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onItemClick(v, FanUsersAdapter.this.fans.get(position));
                }
            }
        });

        holder.userNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onItemClick(v, FanUsersAdapter.this.fans.get(position));
                }
            }
        });

        holder.fullNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onItemClick(v, FanUsersAdapter.this.fans.get(position));
                }
            }
        });
    }

    /**
     * Looks up the five child views once per holder so each bind does not search the layout again.
     */
    class FanViewHolder extends RecyclerView.ViewHolder {

        ImageView userIcon;
        ImageView favIcon;
        TextView userNameView;
        TextView fullNameView;
        TextView unfollowButton;

        public FanViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View layout) {
            // These ids come from item_useradapter, the layout the other three adapters inflate as
            // well.
            favIcon = (ImageView)layout.findViewById(R.id.iv_fav);
            userIcon = (ImageView)layout.findViewById(R.id.iv_user_icon);
            userNameView = (TextView)layout.findViewById(R.id.tv_user_name);
            fullNameView = (TextView)layout.findViewById(R.id.tv_full_name);
            unfollowButton = (TextView)layout.findViewById(R.id.tv_unfollow);
        }
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so an item's id changes when an earlier row is removed.
        return i;
    }

    private void showProgressDialog() {
        // Arguments are title, message, indeterminate and not cancelable; the dialog is stored so
        // the request callback can dismiss it.
        progressDialog = ProgressDialog.show(context, context.getString(R.string.removing), context.getString(R.string.please_wait), true, false);
    }
}
