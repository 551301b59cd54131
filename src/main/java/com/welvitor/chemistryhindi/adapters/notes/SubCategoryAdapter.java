/*
 * Lists the subcategories of a notes Category and drills down on a tap. A subcategory with further
 * subcategories opens another SubCategoryActivity, and one with items opens the notes
 * ListActivity. Each row shows the title and a round badge with the image string drawn as text on
 * a random color. The view holder is its own click listener, registered once in its constructor,
 * and it finds the tapped row at click time. Both branches send the Subcategory as Gson JSON and
 * show an interstitial from an AdManager that starts loading when the adapter is built.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.welvitor.chemistryhindi.R;
import com.welvitor.chemistryhindi.activities.notes.ListActivity;
import com.welvitor.chemistryhindi.activities.notes.SubCategoryActivity;
import com.welvitor.chemistryhindi.models.notes.Category;
import com.welvitor.chemistryhindi.models.notes.Subcategory;
import com.welvitor.chemistryhindi.tools.AdManager;
import com.welvitor.chemistryhindi.tools.Tools;
import com.google.gson.Gson;

import java.util.List;

public class SubCategoryAdapter extends RecyclerView.Adapter<SubCategoryAdapter.ViewHolder> {

    private final List<Subcategory> subCategories;
    /**
     * The parent category is used only for its title, which labels every ListActivity screen
     * opened from this level.
     */
    private final Category category;
    private final Context context;
    private final AdManager adManager;

    /**
     * Requires an Activity context, because it is cast for AdManager. The same context also
     * inflates rows and starts activities.
     */
    public SubCategoryAdapter(List<Subcategory> subCategories, Category category, Context context) {
        this.subCategories = subCategories;
        this.category = category;
        this.context = context;
        adManager = new AdManager((Activity) context);
        adManager.loadInterstitialAd();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_notes_category, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(subCategories.get(position));
    }

    @Override
    public int getItemCount() {
        return subCategories.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView mIcon;
        private final TextView mTitle;

        public ViewHolder(View view) {
            super(view);
            mIcon = view.findViewById(R.id.image);
            mTitle = view.findViewById(R.id.title);
            view.setOnClickListener(this);
        }

        public void bind(Subcategory item) {
            final String category_image = item.getCategory_image();
            final String category_title = item.getCategory_title();
            // The color is picked at random on each bind, so the badge color can change when a row
            // is rebound.
            int color = ColorGenerator.MATERIAL.getRandomColor();
            TextDrawable drawable = TextDrawable.builder().buildRound(category_image, color);
            mTitle.setText(category_title);
            mIcon.setImageDrawable(drawable);
        }

        @Override
        public void onClick(View view) {
            if (!Tools.isOnline(context)) {
                Tools.showNoInternetDialog(context);
            } else {
                int position = getAdapterPosition();
                // getAdapterPosition can return NO_POSITION while a holder's item is being removed
                // or not yet laid out, and the click is dropped then instead of indexing the list
                // with -1.
                if (position != RecyclerView.NO_POSITION) {

                    Subcategory subcategory = subCategories.get(position);

                    // Unlike CategoryAdapter, an empty list counts the same as null here, and
                    // subcategories are checked before items. If both lists are null or empty, the
                    // tap does nothing and no message is shown.
                    if (subcategory.getCategories() != null && !subcategory.getCategories().isEmpty()) {
                        // Open SubCategoryActivity for further subcategories
                        Gson gson = new Gson();
                        String json = gson.toJson(subcategory);
                        Intent intent = new Intent(context, SubCategoryActivity.class);
                        intent.putExtra("category", json);
                        // Same "category" and "title" extras as CategoryAdapter uses for
                        // SubCategoryActivity, so the nested screen receives this subcategory as
                        // JSON in the same form.
                        intent.putExtra("title", subcategory.getCategory_title());
                        context.startActivity(intent);
                        adManager.showInterstitialAd(3);
                    } else if (subcategory.getItems() != null && !subcategory.getItems().isEmpty()) {
                        // Open ListActivity for final items
                        Gson gson = new Gson();
                        String json = gson.toJson(subcategory);
                        Intent intent = new Intent(context, ListActivity.class);
                        intent.putExtra("data", json);
                        // The title comes from the parent category, not the tapped subcategory, so
                        // every list opened from this screen shows the same title.
                        intent.putExtra("title", category.getCategory_title());
                        context.startActivity(intent);
                        adManager.showInterstitialAd(3);
                    }
                }
            }
        }
    }

}
