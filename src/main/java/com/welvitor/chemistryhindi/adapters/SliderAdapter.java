/*
 * Feeds an auto image slider from a list of SliderModel entries. Each page loads its image with
 * Glide. A tap while online opens the entry's URL through an ACTION_VIEW intent. The caller's list
 * is used directly, so getCount and binding follow its contents.
 */
package com.welvitor.chemistryhindi.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welvitor.chemistryhindi.R;
import com.welvitor.chemistryhindi.models.SliderModel;
import com.welvitor.chemistryhindi.tools.Tools;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class SliderAdapter extends SliderViewAdapter<SliderAdapter.SliderAdapterVH> {
    /**
     * The constructor overwrites this empty list with the caller's list.
     */
    private List<SliderModel> mSliderItems = new ArrayList<>();
    private final Context context;

    public SliderAdapter(Context context,List<SliderModel> mSliderItems) {
        this.context = context;
        this.mSliderItems = mSliderItems;
    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_slider_item, null);
        return new SliderAdapterVH(inflate);
    }

    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, int position) {
        var sliderItem = mSliderItems.get(position);

        // fitCenter scales the image to fit inside the view without cropping it.
        Glide.with(viewHolder.itemView)
                .load(sliderItem.getImage())
                .fitCenter()
                .into(viewHolder.imageView);

        // The listener closes over this page's sliderItem, so each page opens its own URL.
        viewHolder.itemView.setOnClickListener(v -> {
            if (!Tools.isOnline(context)) {
                Tools.showNoInternetDialog(context);
                return;
            }

            // A null or empty URL makes the tap do nothing. Any other string is parsed as a Uri
            // and handed to the system to open with ACTION_VIEW.
            if (sliderItem.getUrl() != null && !sliderItem.getUrl().isEmpty()) {
                var intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(sliderItem.getUrl()));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getCount() {
        return mSliderItems.size();
    }

    /**
     * Holds the image view found once per page, so binding does not repeat findViewById.
     */
    static class SliderAdapterVH extends SliderViewAdapter.ViewHolder {
        ImageView imageView;
        View itemView;

        public SliderAdapterVH(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_auto_image_slider);
            this.itemView = itemView;
        }
    }
}
