/*
 * Backs a two-card grid of fixed entries. The constructor builds the list and starts loading an
 * interstitial ad. Binding shows each entry's title and icon, and a tap goes through
 * handleItemClick. That handler needs a connection, then shows the interstitial and opens a notes
 * screen fed by a JSON file name that depends on the tapped position. The list and the AdManager
 * are created once per adapter and shared by every bound card.
 */
package com.welvitor.chemistryhindi.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.welvitor.chemistryhindi.R;
import com.welvitor.chemistryhindi.models.HomeModel;
import com.welvitor.chemistryhindi.tools.AdManager;
import com.welvitor.chemistryhindi.tools.Tools;

import java.util.ArrayList;

public class Content1Adapter extends RecyclerView.Adapter<Content1Adapter.HomeViewHolder> {
    private final ArrayList<HomeModel> mList;
    private final Context context;
    private final AdManager adManager;

    static class HomeViewHolder extends RecyclerView.ViewHolder {
        private final TextView mTitle;
        private final ImageView mIcon;
        private final CardView mParentLayout;

        public HomeViewHolder(View view) {
            super(view);
            mParentLayout = view.findViewById(R.id.card_view);
            mIcon = view.findViewById(R.id.icon_image);
            mTitle = view.findViewById(R.id.title);
        }
    }

    public Content1Adapter(Context context) {
        this.context = context;
        this.mList = new ArrayList<>();
        // The context must be an Activity, or this cast throws ClassCastException. The ad is
        // requested here so that one can be ready by the time a card is tapped.
        adManager = new AdManager((Activity) context);
        adManager.loadInterstitialAd();
        initList();
    }

    @NonNull
    @Override
    public HomeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_item_content_1, parent, false);
        return new HomeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HomeViewHolder holder, int position) {
        var item = mList.get(position);
        holder.mTitle.setText(item.getName());
        holder.mIcon.setImageResource(item.getIcon());
        // The lambda captures the position at bind time, so a click maps to the entry that was
        // bound. Any change to the list needs a rebind to keep clicks in step.
        holder.mParentLayout.setOnClickListener(v -> handleItemClick(position));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    private void initList() {
        mList.add(new HomeModel(R.drawable.other3, "प्रीमियम नोट्स"));
        mList.add(new HomeModel(R.drawable.other10, "एडवांस नोट्स"));
    }

    private void handleItemClick(int position) {
        var item = mList.get(position);
        // When offline, a dialog appears and neither the ad nor the next screen is started.
        if (!Tools.isOnline(context)) {
            Tools.showNoInternetDialog(context);
            return;
        }

        // Positions follow the order in initList: 0 opens the direct notes screen with notes.json
        // and 1 opens the category screen with noteshw.json. Any other position does nothing.
        switch (position) {
            case 0:
                adManager.showInterstitialAd(3);
                Tools.startNotesDirectActivity(context, item.getName(), "notes.json");
                break;
            case 1:
                adManager.showInterstitialAd(3);
                Tools.startNotesCategoryActivity(context, item.getName(), "noteshw.json");
                break;
        }
    }

}
