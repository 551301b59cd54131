/*
 * Lists the mock tests of one category, each row showing the test title, its count text and a
 * round badge numbered by position. A tap opens the test's URL in WebViewActivity, or shows the
 * Tools no-connection dialog when offline. An AdManager is built in the constructor and starts
 * loading an interstitial there, and the same instance shows it after each successful navigation.
 */
package com.welvitor.chemistryhindi.adapters.mock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.welvitor.chemistryhindi.R;
import com.welvitor.chemistryhindi.activities.WebViewActivity;
import com.welvitor.chemistryhindi.models.mock.MockItemModel;
import com.welvitor.chemistryhindi.tools.AdManager;
import com.welvitor.chemistryhindi.tools.Tools;

import java.util.ArrayList;

public class MockListAdapter extends RecyclerView.Adapter<MockListAdapter.MyViewHolder> {

    private final ArrayList<MockItemModel> mList;
    private final Context context;
    /**
     * MATERIAL is the library's shared material-color palette, and onBindViewHolder picks a badge
     * color from it by key.
     */
    private final ColorGenerator generator = ColorGenerator.MATERIAL;
    private AdManager adManager;

    /**
     * Requires an Activity as context, since it is cast for AdManager and any other Context type
     * throws ClassCastException.
     */
    public MockListAdapter(Context mContext, ArrayList<MockItemModel> mList) {

        this.mList = mList;
        this.context = mContext;
        adManager = new AdManager((Activity) context);
        adManager.loadInterstitialAd();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_mock_list, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final MockItemModel currentItem = mList.get(position);
        holder.mTitle.setText(currentItem.getTitle());
        holder.mCount.setText(currentItem.getCount());
        // The color is keyed by position, so a row keeps the same color across rebinds. The badge
        // text is the 1-based position, so position 0 shows "1" and position 4 shows "5".
        int color = generator.getColor(position);
        TextDrawable drawable = TextDrawable.builder().buildRound(String.valueOf(position + 1), color);
        holder.mIcon.setImageDrawable(drawable);
        holder.mParentLayout.setOnClickListener(view -> {

            if (!Tools.isOnline(context)) {
                Tools.showNoInternetDialog(context);
            } else {

                // Only the title and URL leave the adapter. The listener is reset on each bind, so
                // it always refers to the item currently shown in this row.
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("title", currentItem.getTitle());
                intent.putExtra("url", currentItem.getUrl());
                context.startActivity(intent);
                adManager.showInterstitialAd(2);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout mParentLayout;
        private final ImageView mIcon;
        private final TextView mTitle;
        private final TextView mCount;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            mParentLayout = itemView.findViewById(R.id.parentLyt);
            mIcon = itemView.findViewById(R.id.image);
            mTitle = itemView.findViewById(R.id.title);
            mCount = itemView.findViewById(R.id.cnt);
        }
    }

}
