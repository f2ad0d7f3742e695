/*
 * Shows the cached ghost followers from the DAO session: loadFromCache reads the table after
 * BaseActivity has found the views, writes the count into the title and hands that same list to
 * the adapter. As the adapter's GhostItemListener it gets onFollowed, which recounts the shared
 * list, and onItemClick, which opens the user's profile in the Instagram app.
 */
package com.work.instagram.follow.unfollow.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.work.instagram.follow.unfollow.R;
import com.work.instagram.follow.unfollow.bean.GhostUsers;
import com.work.instagram.follow.unfollow.view.RecyclerViewNoBugLinearLayoutManager;

import java.util.List;

/**
 * Lists the cached users who follow the account but whom it does not follow; following one moves
 * it to the mutual table.
 */
public class GhostFollowActivity extends BaseActivity implements GhostUsersAdapter.GhostItemListener {

    private TextView titleView;
    private RecyclerView recyclerView;
    private List<GhostUsers> ghostUsers;

    @Override
    protected void initViews() {
        super.initViews();
        titleView = (TextView) findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(this));
    }

    @Override
    protected void loadFromCache() {
        super.loadFromCache();
        ghostUsers = MainActivity.getDaoSession().getGhostUsersDao().loadAll();
        // A null or empty table closes the screen right away, so it never stays open with an empty
        // list.
        if (ghostUsers != null && ghostUsers.size() > 0) {
            // Called here to show the first count, e.g. Ghost followers(2); after a follow shrinks
            // the shared list, the same call gives Ghost followers(1).
            onFollowed();
            recyclerView.setAdapter(new GhostUsersAdapter(this, ghostUsers, this));
        } else {
            finish();
        }
    }

    @Override
    public void onFollowed() {
        titleView.setText(getString(R.string.ghost_followers) + "(" + ghostUsers.size() + ")");
    }

    @Override
    public void onItemClick(View view, GhostUsers ghostUsers) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/_u/" + ghostUsers.getUsername()));
        intent.setPackage("com.instagram.android");
        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, "Please install Instagram application", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_myghost;
    }
}
