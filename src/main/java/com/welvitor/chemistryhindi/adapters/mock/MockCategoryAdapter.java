/*
 * Lists mock-test categories in a RecyclerView, each row showing a title, how many items the
 * category holds, and an icon that Picasso loads from the category's image URL. Binding a row also
 * installs its click handler. The handler either shows a no-connection dialog or turns the
 * category's item list into JSON with Gson and starts the mock ListActivity with it. One AdManager
 * is created and starts loading an interstitial when the adapter is built, and that same instance
 * shows the ad after each navigation.
 */
package com.welvitor.chemistryhindi.adapters.mock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welvitor.chemistryhindi.R;
import com.welvitor.chemistryhindi.activities.mock.ListActivity;
import com.welvitor.chemistryhindi.models.mock.MockCategoryModel;
import com.welvitor.chemistryhindi.tools.AdManager;
import com.welvitor.chemistryhindi.tools.Tools;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MockCategoryAdapter extends RecyclerView.Adapter<MockCategoryAdapter.MyViewHolder> {

    private final ArrayList<MockCategoryModel> mList;
    private final Context context;
    private final AdManager adManager;

    /**
     * The context must be an Activity, because it is cast to one for AdManager, so any other
     * Context type throws ClassCastException here. The interstitial starts loading before any row
     * can be clicked.
     */
    public MockCategoryAdapter(Context mContext, ArrayList<MockCategoryModel> mList) {

        this.mList = mList;
        this.context = mContext;
        adManager = new AdManager((Activity) context);
        adManager.loadInterstitialAd();

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_mock_category, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final MockCategoryModel currentItem = mList.get(position);
        String category_title = currentItem.getCategory_title();
        // The count is the size of the item list, so a category holding 12 items shows "12".
        String count = String.valueOf(currentItem.getItems().size());
        String category_image = currentItem.getCategory_image();
        holder.mTitle.setText(category_title);
        holder.mCount.setText(count);
        Picasso.get().load(category_image).into(holder.mIcon);
        // The listener is replaced on every bind and closes over this position's item and title,
        // so a recycled row always opens the category it currently displays.
        holder.mParentLayout.setOnClickListener(view -> {

            if (!Tools.isOnline(context)) {
                Tools.showNoInternetDialog(context);
            } else {

                Gson gson = new Gson();
                // Only the item list is sent, not the whole category, and it reaches ListActivity
                // as a JSON string under "items_json", next to the title under "category_title".
                String json = gson.toJson(currentItem.getItems());
                Intent intent = new Intent(context, ListActivity.class);
                intent.putExtra("category_title", category_title);
                intent.putExtra("items_json", json);
                Log.d("NK73", json);
                context.startActivity(intent);
                adManager.showInterstitialAd(3);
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
