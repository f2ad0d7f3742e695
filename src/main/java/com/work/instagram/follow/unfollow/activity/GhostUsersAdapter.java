/*
 * Binds a list of GhostUsers records to RecyclerView rows with an avatar, "@username", full name
 * and a follow button, while hiding the favourite icon. Follow shows a blocking progress dialog
 * and asks the API client to follow the user by pk. On an "ok" reply the row leaves the list, a
 * MutualUsers record is built from the ghost's fields and stored, and the ghost record is deleted.
 * The view is then refreshed and GhostItemListener is told. Taps on the avatar or either name also
 * go to that listener.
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

public class GhostUsersAdapter extends RecyclerView.Adapter {
    /**
     * The constructor keeps the caller's list itself, so a successful follow also removes the
     * entry from that list.
     */
    private List<GhostUsers> ghostUsers = null;
    private Context context = null;
    private LayoutInflater inflater = null;
    /**
     * Set by showProgressDialog before a request and dismissed in that request's callback.
     */
    ProgressDialog progressDialog = null;
    /**
     * May be null; every call through it is guarded.
     */
    private GhostItemListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGhostViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateGhostViewHolder output is the only holder type created.
        bindGhostUser((GhostViewHolder)holder, position);
    }

    public GhostUsersAdapter(Context context, List<GhostUsers> ghostUsers, GhostItemListener listener) {
        this.context = context;
        this.ghostUsers = ghostUsers;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    /**
     * onFollowed fires after a successful follow; onItemClick fires for taps on the avatar,
     * username or full name.
     */
    public interface GhostItemListener {
        void onFollowed();
        void onItemClick(View view, GhostUsers ghostUsers);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return ghostUsers == null ? 0 : ghostUsers.size();
    }

    public GhostViewHolder createGhostViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_useradapter, null);
        return new GhostViewHolder(view);
    }

    /**
     * Fills one row and installs its handlers, which capture this position and this ghostUser at
     * bind time.
     */
    public void bindGhostUser(final GhostViewHolder holder, final int position) {

        // Skip binding for a holder that has no adapter position.
        if(position == RecyclerView.NO_POSITION) {
            return;
        }

        final GhostUsers ghostUser = this.ghostUsers.get(position);

        holder.userNameView.setText("@" + ghostUser.getUsername());
        holder.fullNameView.setText(ghostUser.getFull_name());
        Glide.with(context)
                .load(ghostUser.getProfile_pic_url())
                .into(holder.userIcon);

        // Ghost rows have no favourite toggle, so the shared layout's icon is hidden.
        holder.favIcon.setVisibility(View.GONE);

        // The shared button view is relabelled here because this list follows rather than
        // unfollows.
        holder.unfollowButton.setText(context.getString(R.string.follow));
        holder.unfollowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Indeterminate, non-cancelable dialog shown before the request.
                showProgressDialog();
                // The cast requires an Activity context; the pk is read from the list at the
                // captured position.
                UnfollowApplication.getApiClient().follow((Activity) context, GhostUsersAdapter.this.ghostUsers.get(position).getPk(), new RequestCallback() {
                    @Override
                    public void onResult(BaseResponse response) {
                        // Dismissed first so the dialog closes whatever the result.
                        progressDialog.dismiss();

                        // Success needs a non-null response whose status equals "ok"; a null
                        // status simply fails the check.
                        if(response != null && "ok".equals(response.status)) {
                            GhostUsersAdapter.this.ghostUsers.remove(position);
                            // All eight fields, isFav included although it is hidden here, are
                            // copied so the user keeps the same data in the mutual table.
                            MutualUsers newUser = new MutualUsers();
                            newUser.setIsFav(ghostUser.getIsFav());
                            newUser.setFollower_count(ghostUser.getFollower_count());
                            newUser.setFollowing_count(ghostUser.getFollowing_count());
                            newUser.setFull_name(ghostUser.getFull_name());
                            newUser.setIs_private(ghostUser.getIs_private());
                            newUser.setPk(ghostUser.getPk());
                            newUser.setProfile_pic_url(ghostUser.getProfile_pic_url());
                            newUser.setUsername(ghostUser.getUsername());
                            // insertOrReplace overwrites any mutual row already stored under this
                            // pk instead of failing on a duplicate key.
                            MainActivity.getDaoSession().getMutualUsersDao().insertOrReplace(newUser);
                            // The ghost record is deleted after its copy has been written.
                            MainActivity.getDaoSession().getGhostUsersDao().delete(ghostUser);
                            // A full refresh because the removal shifts every later position.
                            notifyDataSetChanged();
                            if(listener != null) {
                                listener.onFollowed();
                            }
                        } else {
                            // On failure nothing changes in the list or the tables; only a toast
                            // is shown.
                            Toast.makeText(context, context.getString(R.string.follow_fail), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

        // The avatar, username and full name all forward the same item-click event.
        holder.userIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onItemClick(v, GhostUsersAdapter.this.ghostUsers.get(position));
                }
            }
        });

        holder.userNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onItemClick(v, GhostUsersAdapter.this.ghostUsers.get(position));
                }
            }
        });

        holder.fullNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onItemClick(v, GhostUsersAdapter.this.ghostUsers.get(position));
                }
            }
        });
    }

    class GhostViewHolder extends RecyclerView.ViewHolder {

        ImageView userIcon;
        ImageView favIcon;
        TextView userNameView;
        TextView fullNameView;
        TextView unfollowButton;

        public GhostViewHolder(View itemView) {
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
        progressDialog = ProgressDialog.show(context, context.getString(R.string.following), context.getString(R.string.please_wait), true, false);
    }
}
