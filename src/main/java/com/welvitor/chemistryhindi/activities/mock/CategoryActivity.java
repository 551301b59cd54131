/*
 * Shows a list of mock-test categories, each holding items with a title, count and URL, read
 * either from a remote JSON endpoint or from a bundled asset file. onCreate reads the
 * "config_name" and "title" extras, builds the RecyclerView, and chooses the source: a config
 * containing "http" goes to getDataFromServer through a Volley GET, and anything else goes to
 * getDataFromAssets. Both loaders fill the shared mockCategoryModelArrayList, which the adapter
 * was built on, then hide the progress bar and only then attach the adapter. The server payload is
 * an object whose "categories" key holds the array, while the asset file must hold that array at
 * its top level.
 */
package com.welvitor.chemistryhindi.activities.mock;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.welvitor.chemistryhindi.R;
import com.welvitor.chemistryhindi.adapters.mock.MockCategoryAdapter;
import com.welvitor.chemistryhindi.models.mock.MockCategoryModel;
import com.welvitor.chemistryhindi.models.mock.MockItemModel;
import com.welvitor.chemistryhindi.tools.AdManager;
import com.welvitor.chemistryhindi.tools.Tools;
import com.welvitor.chemistryhindi.tools.Utilities;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    MockCategoryAdapter mockCategoryAdapter;
    ProgressBar progressBar;
    /**
     * Final and handed to the adapter at construction, so the loaders fill it in place and the
     * adapter shows whatever is in it when it is attached.
     */
    private final ArrayList<MockCategoryModel> mockCategoryModelArrayList = new ArrayList<>();
    /**
     * config has two roles: if it contains "http" it is used as the request URL, otherwise as an
     * asset file name.
     */
    String config, title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        config = intent.getStringExtra("config_name");
        title = intent.getStringExtra("title");
        Utilities.getTheme(this);
        setContentView(R.layout.activity_mock_category);
        Utilities.setNavigation(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        progressBar = findViewById(R.id.progressBar);

        recyclerView = findViewById(R.id.myRecycler);
        // The adapter is built here on the still-empty list but is attached to the RecyclerView
        // only after a loader finishes parsing.
        mockCategoryAdapter = new MockCategoryAdapter(this, mockCategoryModelArrayList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                linearLayoutManager.getOrientation());
        recyclerView.addItemDecoration(mDividerItemDecoration);

        // This is a plain substring test, so "http" anywhere in the extra selects the server path.
        // A missing "config_name" extra leaves config null, and contains then throws a
        // NullPointerException.
        if (config.contains("http")) {
            getDataFromServer();
        } else {
            getDataFromAssets();
        }
        Utilities.setupToolbar(this, toolbar, title, true);
        AdManager adManager = new AdManager(this);
        adManager.initAds();
        adManager.loadBannerAd(1);
    }

    private void getDataFromServer() {
        // Volley runs the GET asynchronously and calls both listeners on the main thread, so the
        // views can be touched directly inside them.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, config, null,
                response -> {
                    try {
                        JSONArray main_array = response.getJSONArray("categories");
                        for (int i = 0; i < main_array.length(); i++) {
                            JSONObject rootObj = main_array.getJSONObject(i);
                            String category_title = rootObj.getString("category_title");
                            String category_image = rootObj.getString("category_image");
                            // getString and getJSONArray throw JSONException when a key is
                            // missing. One malformed category or item therefore jumps to the
                            // catch, which hides the progress bar without attaching the adapter.
                            JSONArray itemsArray = rootObj.getJSONArray("items");
                            List<MockItemModel> arrayList = new ArrayList<>();
                            for (int j = 0; j < itemsArray.length(); j++) {
                                JSONObject itemsObj = itemsArray.getJSONObject(j);
                                String title = itemsObj.getString("title");
                                // count is kept as a string; Android's org.json getString converts
                                // a numeric value, so 25 in the JSON becomes "25".
                                String count = itemsObj.getString("count");
                                String url = itemsObj.getString("url");

                                MockItemModel model = new MockItemModel();
                                model.setTitle(title);
                                model.setUrl(url);
                                model.setCount(count);

                                arrayList.add(model);
                            }
                            MockCategoryModel mainModel = new MockCategoryModel();
                            mainModel.setCategory_title(category_title);
                            mainModel.setCategory_image(category_image);
                            mainModel.setItems(arrayList);

                            mockCategoryModelArrayList.add(mainModel);
                        }
                        progressBar.setVisibility(View.GONE);
                        // The list is complete before the adapter is attached, so no
                        // notifyDataSetChanged call is needed.
                        recyclerView.setAdapter(mockCategoryAdapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                    }
                }, error -> {
                    progressBar.setVisibility(View.GONE);
                    // Reached on network errors and non-2xx HTTP responses; the list stays empty
                    // and no adapter is attached.
                    Toasty.warning(this, "Failed to load categories from the server.", Toast.LENGTH_SHORT).show();
        });
        // A new request queue is created on every call of this method.
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(request);
    }

    private void getDataFromAssets() {
        // Here config is treated as an asset file name. The parse below expects a top-level JSON
        // array, not the object wrapper the server path reads.
        String jsonFileString = Tools.loadJSONFromAssets(this, config);

        try {
            JSONArray main_array = new JSONArray(jsonFileString);
            for (int i = 0; i < main_array.length(); i++) {
                JSONObject rootObj = main_array.getJSONObject(i);
                String category_title = rootObj.getString("category_title");
                String category_image = rootObj.getString("category_image");
                JSONArray itemsArray = rootObj.getJSONArray("items");
                List<MockItemModel> arrayList = new ArrayList<>();
                for (int j = 0; j < itemsArray.length(); j++) {
                    JSONObject itemsObj = itemsArray.getJSONObject(j);
                    String title = itemsObj.getString("title");
                    String count = itemsObj.getString("count");
                    String url = itemsObj.getString("url");

                    MockItemModel model = new MockItemModel();
                    model.setTitle(title);
                    model.setUrl(url);
                    model.setCount(count);

                    arrayList.add(model);
                }
                MockCategoryModel mainModel = new MockCategoryModel();
                mainModel.setCategory_title(category_title);
                mainModel.setCategory_image(category_image);
                mainModel.setItems(arrayList);

                mockCategoryModelArrayList.add(mainModel);
            }

            progressBar.setVisibility(View.GONE);
            recyclerView.setAdapter(mockCategoryAdapter);

        } catch (JSONException e) {
            e.printStackTrace();
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the activity, and the event is still passed to the
        // superclass.
        if (item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
