/*
 * Shows the child categories of one notes category. The "category" extra is parsed by Gson into a
 * Category, and its categories list goes to SubCategoryAdapter together with the parent Category
 * itself. The notes-category layout includes a progress bar that is hidden at once, because
 * nothing loads asynchronously here. The up arrow finishes the screen, and a banner ad is loaded
 * at the end.
 */
package com.welvitor.chemistryhindi.activities.notes;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvitor.chemistryhindi.R;
import com.welvitor.chemistryhindi.adapters.notes.SubCategoryAdapter;
import com.welvitor.chemistryhindi.models.notes.Category;
import com.welvitor.chemistryhindi.tools.AdManager;
import com.welvitor.chemistryhindi.tools.Utilities;
import com.google.gson.Gson;

public class SubCategoryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utilities.getTheme(this);
        setContentView(R.layout.activity_notes_category);
        Utilities.setNavigation(this);
        Utilities.setupToolbar(this, findViewById(R.id.toolbar), getIntent().getStringExtra("title"), true);
        findViewById(R.id.progressBar).setVisibility(View.GONE);

        // "category" is the json of a Category or of a Subcategory: one shape
        Category category = new Gson().fromJson(getIntent().getStringExtra("category"), Category.class);
        RecyclerView recyclerView = findViewById(R.id.myRecycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, linearLayoutManager.getOrientation()));
        // If the JSON has only "items" and no "categories" key, Gson leaves getCategories() null,
        // and that null is what the adapter receives.
        recyclerView.setAdapter(new SubCategoryAdapter(category.getCategories(), category, this));

        AdManager adManager = new AdManager(this);
        adManager.initAds();
        adManager.loadBannerAd(1);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
