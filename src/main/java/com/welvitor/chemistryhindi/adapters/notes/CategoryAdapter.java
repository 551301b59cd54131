/*
 * Shows top-level note categories and sends a tap to one of three outcomes, depending on what the
 * tapped Category holds. Each row shows the title and a round badge that draws the category's
 * image string as text on a randomly colored circle. Each view holder attaches one click listener,
 * which looks up the item at click time and passes it to handleItemClick. That method checks
 * connectivity, then opens the notes ListActivity, opens SubCategoryActivity, or shows a toast.
 * Both navigating branches send the whole Category as Gson JSON and then show an interstitial.
 */
package com.welvitor.chemistryhindi.adapters.notes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.welvitor.chemistryhindi.R;
import com.welvitor.chemistryhindi.activities.notes.ListActivity;
import com.welvitor.chemistryhindi.activities.notes.SubCategoryActivity;
import com.welvitor.chemistryhindi.models.notes.Category;
import com.welvitor.chemistryhindi.tools.AdManager;
import com.welvitor.chemistryhindi.tools.Tools;
import com.google.gson.Gson;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ItemViewHolder> {

    private final ArrayList<Category> mList;
    private final Context context;
    private final AdManager adManager;

    /**
     * The context must be an Activity, because it is cast for AdManager, so another Context type
     * throws ClassCastException.
     */
    public CategoryAdapter(ArrayList<Category> list, Context context) {
        this.mList = list;
        this.context = context;
        adManager = new AdManager((Activity) context);
        adManager.loadInterstitialAd();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notes_category, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.bind(mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Non-static, so its click listener can read mList and call handleItemClick on the enclosing
     * adapter.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private final ImageView mIcon;
        private final TextView mTitle;

        public ItemViewHolder(View view) {
            super(view);
            mIcon = view.findViewById(R.id.image);
            mTitle = view.findViewById(R.id.title);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time rather than captured at bind, so a
                    // recycled holder resolves to the row it currently shows.
                    handleItemClick(mList.get(getAdapterPosition()), view);
                }
            });
        }

        public void bind(Category item) {
            final String category_image = item.getCategory_image();
            final String category_title = item.getCategory_title();
            // A new random color is picked on every bind, so a badge can change color when its row
            // scrolls out and back.
            int color = ColorGenerator.MATERIAL.getRandomColor();
            TextDrawable drawable = TextDrawable.builder().buildRound(category_image, color);
            mTitle.setText(category_title);
            mIcon.setImageDrawable(drawable);
        }
    }

    private void handleItemClick(Category category, View view) {
        if (!Tools.isOnline(context)) {
            Tools.showNoInternetDialog(context);
        } else if (category.getItems() != null) {
            Gson gson = new Gson();
            String json = gson.toJson(category);
            Intent intent = new Intent(context, ListActivity.class);
            intent.putExtra("data", json);
            intent.putExtra("title", category.getCategory_title());
            context.startActivity(intent);
            adManager.showInterstitialAd(3);
        } else if (category.getCategories() != null) {
            Gson gson = new Gson();
            String json = gson.toJson(category);
            Intent intent = new Intent(view.getContext(), SubCategoryActivity.class);
            intent.putExtra("category", json);
            intent.putExtra("title", category.getCategory_title());
            view.getContext().startActivity(intent);
            adManager.showInterstitialAd(3);
        } else {
            Toasty.info(view.getContext(), "We are adding new data soon!").show();
        }
    }

}
