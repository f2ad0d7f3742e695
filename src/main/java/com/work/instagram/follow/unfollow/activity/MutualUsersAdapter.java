/*
 * Binds a list of MutualUsers records to RecyclerView rows with an avatar, "@username", full name,
 * a favourite icon and an unfollow button. The favourite icon flips isFav on the record held in
 * the list and saves it through the DAO session from MainActivity. Unfollow shows a blocking
 * progress dialog and asks the API client to unfollow the user by pk. On an "ok" reply the row
 * leaves the list, a GhostUsers record is built from the mutual user's fields and stored, and the
 * mutual record is deleted. MutualItemListener then hears about it; avatar and name taps also go
 * there.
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
import com.work.instagram.follow.unfollow.bean.GhostUsers;
import com.work.instagram.follow.unfollow.bean.MutualUsers;
import com.work.instagram.follow.unfollow.util.RequestCallback;

import java.util.List;

public class MutualUsersAdapter extends RecyclerView.Adapter {
    /**
     * The constructor keeps the caller's list itself, so a successful unfollow also removes the
     * entry from that list.
     */
    private List<MutualUsers> mutualUsers = null;
    private Context context = null;
    private LayoutInflater inflater = null;
    /**
     * Set by showProgressDialog before a request and dismissed in that request's callback.
     */
    ProgressDialog progressDialog = null;
    /**
     * May be null; every call through it is guarded.
     */
    private MutualItemListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMutualViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because only MutualViewHolder instances are created.
        bindMutualUser((MutualViewHolder)holder, position);
    }

    public MutualUsersAdapter(Context context, List<MutualUsers> mutualUsers, MutualItemListener listener) {
        this.context = context;
        this.mutualUsers = mutualUsers;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    /**
     * onUnfollowed fires after a successful unfollow; onItemClick fires for taps on the avatar,
     * username or full name.
     */
    public interface MutualItemListener {
        void onUnfollowed();
        void onItemClick(View view, MutualUsers mutualUsers);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mutualUsers == null ? 0 : mutualUsers.size();
    }

    public MutualViewHolder createMutualViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_useradapter, null);
        return new MutualViewHolder(view);
    }

    /**
     * Fills one row and installs its handlers, which capture this position and this mutualUser at
     * bind time.
     */
    public void bindMutualUser(final MutualViewHolder holder, final int position) {

        // Skip binding for a holder that has no adapter position.
        if(position == RecyclerView.NO_POSITION) {
            return;
        }

        final MutualUsers mutualUser = this.mutualUsers.get(position);

        // Set on every bind because a recycled holder still shows the previous row's icon.
        if(mutualUser.getIsFav()) {
            holder.favIcon.setImageResource(R.mipmap.like);
        } else {
            holder.favIcon.setImageResource(R.mipmap.unlike);
        }

        holder.userNameView.setText("@" + mutualUser.getUsername());
        holder.fullNameView.setText(mutualUser.getFull_name());
        Glide.with(context)
                .load(mutualUser.getProfile_pic_url())
                .into(holder.userIcon);

        holder.favIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record is fetched from the list at the captured position at click time, not
                // taken from the bind-time variable.
                MutualUsers user = MutualUsersAdapter.this.mutualUsers.get(position);
                // Flip and persist: isFav true becomes false with the unlike icon, false becomes
                // true with the like icon.
                if(user.getIsFav()) {
                    user.setIsFav(false);
                    holder.favIcon.setImageResource(R.mipmap.unlike);
                } else {
                    user.setIsFav(true);
                    holder.favIcon.setImageResource(R.mipmap.like);
                }
                // update writes the record back by its key so the flag survives a reload.
                MainActivity.getDaoSession().getMutualUsersDao().update(user);
            }
        });

        holder.unfollowButton.setText(context.getString(R.string.unfollow));
        holder.unfollowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Indeterminate, non-cancelable dialog shown before the request.
                showProgressDialog();
                // The cast requires an Activity context; the pk is read from the list at the
                // captured position.
                UnfollowApplication.getApiClient().unfollow((Activity) context, MutualUsersAdapter.this.mutualUsers.get(position).getPk(), new RequestCallback() {
                    @Override
                    public void onResult(BaseResponse response) {
                        // Dismissed first so the dialog closes whatever the result.
                        progressDialog.dismiss();

                        // Success needs a non-null response whose status equals "ok"; the
                        // literal-first equals tolerates a null status.
                        if(response != null && "ok".equals(response.status)) {
                            MutualUsersAdapter.this.mutualUsers.remove(position);
                            // All eight fields, favourite flag included, are copied so the user
                            // keeps the same data in the ghost table.
                            GhostUsers newUser = new GhostUsers();
                            newUser.setIsFav(mutualUser.getIsFav());
                            newUser.setFollower_count(mutualUser.getFollower_count());
                            newUser.setFollowing_count(mutualUser.getFollowing_count());
                            newUser.setFull_name(mutualUser.getFull_name());
                            newUser.setIs_private(mutualUser.getIs_private());
                            newUser.setPk(mutualUser.getPk());
                            newUser.setProfile_pic_url(mutualUser.getProfile_pic_url());
                            newUser.setUsername(mutualUser.getUsername());
                            // insertOrReplace overwrites any ghost row already stored under this
                            // pk.
                            MainActivity.getDaoSession().getGhostUsersDao().insertOrReplace(newUser);
                            // The mutual record is deleted only after its copy has been written.
                            MainActivity.getDaoSession().getMutualUsersDao().delete(mutualUser);
                            // A full refresh because the removal shifts every later position.
                            notifyDataSetChanged();
                            if(listener != null) {
                                listener.onUnfollowed();
                            }
                        } else {
                            // On failure the list and tables stay as they were; only a toast is
                            // shown.
                            Toast.makeText(context, context.getString(R.string.unfollow_fail), Toast.LENGTH_SHORT).show();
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
                    listener.onItemClick(v, MutualUsersAdapter.this.mutualUsers.get(position));
                }
            }
        });

        holder.userNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onItemClick(v, MutualUsersAdapter.this.mutualUsers.get(position));
                }
            }
        });

        holder.fullNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onItemClick(v, MutualUsersAdapter.this.mutualUsers.get(position));
                }
            }
        });
    }

    class MutualViewHolder extends RecyclerView.ViewHolder {

        ImageView userIcon;
        ImageView favIcon;
        TextView userNameView;
        TextView fullNameView;
        TextView unfollowButton;

        public MutualViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View layout) {
            favIcon = (ImageView)layout.findViewById(R.id.iv_fav);
            userIcon = (ImageView)layout.findViewById(R.id.iv_user_icon);
            userNameView = (TextView)layout.findViewById(R.id.tv_user_name);
            fullNameView = (TextView)layout.findViewById(R.id.tv_full_name);
            unfollowButton = (TextView)layout.findViewById(R.id.tv_unfollow);
        }
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so they shift when an earlier row is removed.
        return i;
    }

    private void showProgressDialog() {
        // Arguments are title, message, indeterminate and not cancelable; stored so the callback
        // can dismiss it.
        progressDialog = ProgressDialog.show(context, context.getString(R.string.unfollowing), context.getString(R.string.please_wait), true, false);
    }
}
