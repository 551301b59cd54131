/*
 * Presents six fixed cards that link to external web pages. The constructor builds the list and
 * begins loading an interstitial ad. Binding sets each card's title, icon and click listener. The
 * click handler checks the connection, shows the interstitial, then opens the page for the tapped
 * position through Tools.startWebActivity. setFirstSixItems removes anything after the sixth entry
 * and redraws the grid.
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

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

public class Content3Adapter extends RecyclerView.Adapter<Content3Adapter.HomeViewHolder> {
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

    public Content3Adapter(Context context) {
        this.context = context;
        this.mList = new ArrayList<>();
        // The context must be an Activity, or this cast throws ClassCastException. The
        // interstitial starts loading here so a later tap can show it.
        adManager = new AdManager((Activity) context);
        adManager.loadInterstitialAd();
        initList();
    }

    @NonNull
    @Override
    public HomeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_item_content_3, parent, false);
        return new HomeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HomeViewHolder holder, int position) {
        var item = mList.get(position);
        holder.mTitle.setText(item.getName());
        holder.mIcon.setImageResource(item.getIcon());
        // The lambda keeps the position from bind time. Rebinding after any list change keeps taps
        // matched to the right card.
        holder.mParentLayout.setOnClickListener(v -> handleItemClick(position));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * The first five entries share one icon and the last uses another. The order here decides
     * which address each title opens in handleItemClick.
     */
    private void initList() {
        mList.add(new HomeModel(R.drawable.other12, "NEET Hacks"));
        mList.add(new HomeModel(R.drawable.other12, "भौतिकी विज्ञान"));
        mList.add(new HomeModel(R.drawable.other12, "जीव विज्ञान"));
        mList.add(new HomeModel(R.drawable.other12, "गणित App"));
        mList.add(new HomeModel(R.drawable.other12, "NCERT समाधान"));
        mList.add(new HomeModel(R.drawable.other13, "फॉलो करें"));
    }

    /**
     * Only the position picks the target; the tapped entry's title is not passed on.
     */
    private void handleItemClick(int position) {
        if (!Tools.isOnline(context)) {
            Tools.showNoInternetDialog(context);
            return;
        }

        // Positions 0 to 5 map one-to-one onto the entries from initList. Each case shows the
        // interstitial before starting the web screen.
        switch (position) {
            case 0:
                adManager.showInterstitialAd(3);
                Tools.startWebActivity(context, "https://play.google.com/store/apps/details?id=com.example.neet");
                break;
            case 1:
                adManager.showInterstitialAd(3);
                Tools.startWebActivity(context, "https://play.google.com/store/apps/details?id=com.welvitor.physics_hindi");
                break;
            case 2:
                adManager.showInterstitialAd(3);
                Tools.startWebActivity(context, "https://play.google.com/store/apps/details?id=com.welvitor.biologyhindi");
                break;
            case 3:
                adManager.showInterstitialAd(3);
                Tools.startWebActivity(context, "https://play.google.com/store/apps/details?id=com.welvitor.mathshindi");
                break;
            case 4:
                adManager.showInterstitialAd(3);
                Tools.startWebActivity(context, "https://play.google.com/store/apps/details?id=com.welvitor.ncerthindi");
                break;
            case 5:
                adManager.showInterstitialAd(3);
                Tools.startWebActivity(context, "https://whatsapp.com/channel/EXAMPLE_CHANNEL_ID");
                break;
            // Reached only for positions past 5, which the six entries from initList never
            // produce.
            default:
                adManager.showInterstitialAd(3);
                Toasty.info(context, "Coming soon").show();
                break;
        }
    }

    /**
     * subList(6, size) covers entries after the sixth. With exactly six it is empty, so nothing is
     * removed, and fewer than six makes subList throw IndexOutOfBoundsException. The following
     * notifyDataSetChanged redraws every card.
     */
    public void setFirstSixItems() {
        mList.subList(6, mList.size()).clear();
        notifyDataSetChanged();
    }
}
