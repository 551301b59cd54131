/*
 * Builds the home screen: it applies the theme before inflating the layout, fills a swipeable
 * banner pager with two fixed slides, lays out three tile grids with two, three and three columns,
 * and starts a banner ad. The three grids share one helper that binds a RecyclerView found by id
 * to a GridLayoutManager and an adapter. Each adapter gets this activity as its context.
 */
package com.welvitor.chemistryhindi.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.welvitor.chemistryhindi.R;
import com.welvitor.chemistryhindi.adapters.Content1Adapter;
import com.welvitor.chemistryhindi.adapters.Content2Adapter;
import com.welvitor.chemistryhindi.adapters.Content3Adapter;
import com.welvitor.chemistryhindi.adapters.SliderAdapter;
import com.welvitor.chemistryhindi.models.SliderModel;
import com.welvitor.chemistryhindi.tools.AdManager;
import com.welvitor.chemistryhindi.tools.Utilities;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setTheme only affects views inflated after it, so this call must come before
        // setContentView.
        Utilities.getTheme(this);
        setContentView(R.layout.activity_main);
        Utilities.setNavigation(this);
        // false hides the up arrow here, while the other screens pass true and finish on it.
        Utilities.setupToolbar(this, findViewById(R.id.toolbar), getString(R.string.app_name), false);

        List<SliderModel> sliderList = new ArrayList<>();
        sliderList.add(new SliderModel(R.drawable.other3, "https://play.google.com/store/apps/details?id=com.welvitor.chemistryhindi"));
        sliderList.add(new SliderModel(R.drawable.other13, "https://whatsapp.com/channel/EXAMPLE_CHANNEL_ID"));
        ViewPager slider = findViewById(R.id.slider);
        slider.setAdapter(new SliderAdapter(this, sliderList));

        setupGrid(R.id.content1, 2, new Content1Adapter(this));
        setupGrid(R.id.content2, 3, new Content2Adapter(this));
        setupGrid(R.id.content3, 3, new Content3Adapter(this));

        // initAds runs before loadBannerAd, and the argument 1 switches the banner on.
        AdManager adManager = new AdManager(this);
        adManager.initAds();
        adManager.loadBannerAd(1);
    }

    /**
     * spanCount is the column count of the vertical grid, so 3 gives rows of three tiles.
     */
    private void setupGrid(int id, int spanCount, RecyclerView.Adapter<?> adapter) {
        RecyclerView recyclerView = findViewById(id);
        recyclerView.setLayoutManager(new GridLayoutManager(this, spanCount));
        recyclerView.setAdapter(adapter);
    }
}
