package com.smarteist.autoimageslider;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

// Replacement for autoimageslider's adapter (not served here): its view-holder calls handed on to a ViewPager's PagerAdapter
public abstract class SliderViewAdapter<VH extends SliderViewAdapter.ViewHolder> extends PagerAdapter {

    public abstract VH onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(VH viewHolder, int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        VH viewHolder = onCreateViewHolder(container);
        container.addView(viewHolder.itemView);
        onBindViewHolder(viewHolder, position);
        return viewHolder;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(((ViewHolder) object).itemView);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((ViewHolder) object).itemView == view;
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
