/*
 * Feeds a RecyclerView with one plain TextView per AdProvider, holding the provider's name; the
 * holder keeps that view so binding only sets its text.
 */
package com.work.instagram.follow.unfollow;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.ads.consent.AdProvider;

import java.util.List;

/**
 * One row per ad provider in the consent dialog, showing its name.
 */
public class PartnerAdapter extends RecyclerView.Adapter<PartnerAdapter.PartnerViewHolder> {
    private final Context context;
    private final List<AdProvider> adProviders;

    public PartnerAdapter(Context context, List<AdProvider> adProviders) {
        this.context = context;
        this.adProviders = adProviders;
    }

    @Override
    public PartnerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView nameView = new TextView(context);
        // Padding is in pixels: 8 above and below, none at the sides.
        nameView.setPadding(0, 8, 0, 8);
        return new PartnerViewHolder(nameView);
    }

    @Override
    public void onBindViewHolder(PartnerViewHolder holder, int position) {
        holder.nameView.setText(adProviders.get(position).getName());
    }

    @Override
    public int getItemCount() {
        // A null provider list shows zero rows instead of failing; otherwise there is one row per
        // provider, e.g. 1 in JobsTest's consent panel.
        return adProviders == null ? 0 : adProviders.size();
    }

    static class PartnerViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;

        PartnerViewHolder(TextView nameView) {
            super(nameView);
            this.nameView = nameView;
        }
    }
}
