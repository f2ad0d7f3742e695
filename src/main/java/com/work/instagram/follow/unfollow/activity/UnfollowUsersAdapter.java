/*
 * Binds a list of UnfollowUsers records to RecyclerView rows with an avatar, "@username", full
 * name, a favourite icon and an unfollow button. The favourite icon flips isFav on the bind-time
 * record and saves it through the DAO session from MainActivity. Unfollow shows a blocking
 * progress dialog and asks the API client to unfollow the user by pk. On an "ok" reply it removes
 * the row and deletes the record without writing it to any other table, then tells
 * UnfollowItemListener. Avatar and name taps also go to that listener.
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
import com.work.instagram.follow.unfollow.bean.UnfollowUsers;
import com.work.instagram.follow.unfollow.util.RequestCallback;

import java.util.List;

public class UnfollowUsersAdapter extends RecyclerView.Adapter {
    /**
     * The constructor keeps the caller's list itself, so a successful unfollow also removes the
     * entry from that list.
     */
    private List<UnfollowUsers> unfollowUsers = null;
    private Context context = null;
    private LayoutInflater inflater = null;
    /**
     * Set by showProgressDialog before a request and dismissed in that request's callback.
     */
    ProgressDialog progressDialog = null;
    /**
     * May be null; every call through it is guarded.
     */
    private UnfollowItemListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createUnfollowViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because only UnfollowViewHolder instances are created.
        bindUnfollowUser((UnfollowViewHolder)holder, position);
    }

    public UnfollowUsersAdapter(Context context, List<UnfollowUsers> unfollowUsers, UnfollowItemListener listener) {
        this.context = context;
        this.unfollowUsers = unfollowUsers;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    /**
     * onRemoved fires after a successful unfollow; onItemClick fires for taps on the avatar,
     * username or full name.
     */
    public interface UnfollowItemListener {
        void onRemoved();
        void onItemClick(View view, UnfollowUsers unfollowUsers);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return unfollowUsers == null ? 0 : unfollowUsers.size();
    }

    public UnfollowViewHolder createUnfollowViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_useradapter, null);
        return new UnfollowViewHolder(view);
    }

    /**
     * Fills one row and installs its handlers, which capture this position and this unfollowUser
     * at bind time.
     */
    public void bindUnfollowUser(final UnfollowViewHolder holder, final int position) {

        // Skip binding for a holder that has no adapter position.
        if(position == RecyclerView.NO_POSITION) {
            return;
        }

        final UnfollowUsers unfollowUser = this.unfollowUsers.get(position);

        // Set on every bind because a recycled holder still shows the previous row's icon.
        if(unfollowUser.getIsFav()) {
            holder.favIcon.setImageResource(R.mipmap.like);
        } else {
            holder.favIcon.setImageResource(R.mipmap.unlike);
        }

        holder.userNameView.setText("@" + unfollowUser.getUsername());
        holder.fullNameView.setText(unfollowUser.getFull_name());
        Glide.with(context)
                .load(unfollowUser.getProfile_pic_url())
                .into(holder.userIcon);

        holder.favIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flip and persist: isFav true becomes false with the unlike icon, false becomes
                // true with the like icon.
                if(unfollowUser.getIsFav()) {
                    unfollowUser.setIsFav(false);
                    holder.favIcon.setImageResource(R.mipmap.unlike);
                } else {
                    unfollowUser.setIsFav(true);
                    holder.favIcon.setImageResource(R.mipmap.like);
                }
                // update writes the record back by its key so the flag survives a reload.
                MainActivity.getDaoSession().getUnfollowUsersDao().update(unfollowUser);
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
                UnfollowApplication.getApiClient().unfollow((Activity) context, UnfollowUsersAdapter.this.unfollowUsers.get(position).getPk(), new RequestCallback() {
                    @Override
                    public void onResult(BaseResponse response) {
                        // Dismissed first so the dialog closes whatever the result.
                        progressDialog.dismiss();

                        // Success needs a non-null response whose status equals "ok"; the
                        // literal-first equals tolerates a null status.
                        if(response != null && "ok".equals(response.status)) {
                            UnfollowUsersAdapter.this.unfollowUsers.remove(position);
                            // Unlike the other adapters, the user is only deleted here and not
                            // copied into another table.
                            MainActivity.getDaoSession().getUnfollowUsersDao().delete(unfollowUser);
                            // A full refresh because the removal shifts every later position.
                            notifyDataSetChanged();
                            if(listener != null) {
                                listener.onRemoved();
                            }
                        } else {
                            // On failure the list and table stay as they were; only a toast is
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
                    listener.onItemClick(v, UnfollowUsersAdapter.this.unfollowUsers.get(position));
                }
            }
        });

        holder.userNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onItemClick(v, UnfollowUsersAdapter.this.unfollowUsers.get(position));
                }
            }
        });

        holder.fullNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onItemClick(v, UnfollowUsersAdapter.this.unfollowUsers.get(position));
                }
            }
        });
    }

    class UnfollowViewHolder extends RecyclerView.ViewHolder {

        ImageView userIcon;
        ImageView favIcon;
        TextView userNameView;
        TextView fullNameView;
        TextView unfollowButton;

        public UnfollowViewHolder(View itemView) {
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
