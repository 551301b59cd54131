/*
 * Lists the items of one mock category. The "items_json" extra holds a JSON array that Gson turns
 * into MockItemModel objects, and a vertical RecyclerView with divider lines shows them through
 * MockListAdapter. The toolbar shows the "category_title" extra with an up arrow that finishes the
 * screen, and a banner ad is loaded after the list is set up.
 */
package com.welvitor.chemistryhindi.activities.mock;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvitor.chemistryhindi.R;
import com.welvitor.chemistryhindi.adapters.mock.MockListAdapter;
import com.welvitor.chemistryhindi.models.mock.MockItemModel;
import com.welvitor.chemistryhindi.tools.AdManager;
import com.welvitor.chemistryhindi.tools.Utilities;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class ListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Utilities.getTheme(this);
        setContentView(R.layout.activity_pdf_list);
        Utilities.setNavigation(this);
        Utilities.setupToolbar(this, findViewById(R.id.toolbar), intent.getStringExtra("category_title"), true);

        // The anonymous TypeToken subclass keeps the generic element type, which ArrayList.class
        // alone would lose, so Gson builds MockItemModel objects rather than maps. If the extra is
        // missing, fromJson returns null and the adapter receives null.
        ArrayList<MockItemModel> itemList = new Gson().fromJson(intent.getStringExtra("items_json"),
                new TypeToken<ArrayList<MockItemModel>>() {
                }.getType());
        RecyclerView recyclerView = findViewById(R.id.myRecycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, linearLayoutManager.getOrientation()));
        recyclerView.setAdapter(new MockListAdapter(this, itemList));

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
