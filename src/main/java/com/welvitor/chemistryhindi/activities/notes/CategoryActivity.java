/*
 * Shows notes categories in a RecyclerView, loaded either from a server with Retrofit and Gson or
 * from a bundled asset, with a file cache for offline use. onCreate runs its setup steps in a
 * fixed order and then picks the source by whether the "config_name" extra contains "http". When
 * the device is online, the server path goes through makeNetworkRequest and handleNetworkResponse,
 * appends the result to categoryList and writes it to a cache file named after the title. When
 * offline, that cache is read instead; the asset path reads the named asset. Both of these go
 * through populateCategories. The adapter is attached to the empty list during setup and is
 * refreshed with notifyDataSetChanged after each append.
 */
package com.welvitor.chemistryhindi.activities.notes;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvitor.chemistryhindi.R;
import com.welvitor.chemistryhindi.adapters.notes.CategoryAdapter;
import com.welvitor.chemistryhindi.models.notes.Category;
import com.welvitor.chemistryhindi.tools.AdManager;
import com.welvitor.chemistryhindi.tools.Tools;
import com.welvitor.chemistryhindi.tools.Utilities;
import com.google.gson.Gson;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

public class CategoryActivity extends AppCompatActivity {

    private ProgressBar progressBar;
    private ArrayList<Category> categoryList;
    private CategoryAdapter categoryAdapter;
    private String config, title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first, because setupToolbar reads title and the source choice below reads
        // config.
        initIntentData();
        // The layout has to be inflated before setupToolbar and setUIReferences look up views by
        // id.
        setThemeAndLayout();
        setupToolbar();
        setUIReferences();
        setupAds();

        if (config.contains("http")) {
            loadCategoriesFromServer();
        } else {
            loadCategoriesFromAssets();
        }
    }

    private void initIntentData() {
        Intent intent = getIntent();
        config = intent.getStringExtra("config_name");
        title = intent.getStringExtra("title");
    }

    private void setThemeAndLayout() {
        Utilities.getTheme(this);
        setContentView(R.layout.activity_notes_category);
        Utilities.setNavigation(this);
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        Utilities.setupToolbar(this, toolbar, title, true);
    }

    private void setUIReferences() {
        progressBar = findViewById(R.id.progressBar);
        RecyclerView recyclerView = findViewById(R.id.myRecycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);

        // The adapter is attached to this empty list now; every loader appends to the same list
        // instance and then notifies the adapter.
        categoryList = new ArrayList<>();
        categoryAdapter = new CategoryAdapter(categoryList, this);
        recyclerView.setAdapter(categoryAdapter);
    }

    private void setupAds() {
        AdManager adManager = new AdManager(this);
        adManager.initAds();
        adManager.loadBannerAd(1);
    }

    private void loadCategoriesFromServer() {
        // The server is contacted only when online. Otherwise the cached copy from an earlier
        // successful load is used if one exists.
        if (Tools.isOnline(this)) {
            makeNetworkRequest();
        } else if (Tools.isJSONFileExists(this, title + "notes_cache.json")) {
            // Load from local file if offline
            String json = Tools.loadJSONFromFile(this, title + "notes_cache.json");
            // The cache name is title plus "notes_cache.json", so a title "Organic" reads
            // "Organicnotes_cache.json". The file must hold the same {"categories": [...]} shape
            // that populateCategories parses.
            populateCategories(json);
        } else {
            Toasty.warning(this, "Internet is required to load categories from the server.", Toast.LENGTH_SHORT).show();
        }
    }

    private void loadCategoriesFromAssets() {
        String json = Tools.loadJSONFromAssets(this, config);
        // A null result takes the warning branch instead of being parsed.
        if (json != null) {
            populateCategories(json);
        } else {
            Toasty.warning(this, "Failed to load categories from assets.", Toast.LENGTH_SHORT).show();
        }
    }

    private void makeNetworkRequest() {
        // Create an instance of ApiService
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(config)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // config serves as the Retrofit base URL, and the GET goes to its "categories" path.
        // Retrofit rejects a base URL that does not end in "/", so a base ending in "api/"
        // resolves to "api/categories".
        ApiService apiService = retrofit.create(ApiService.class);

        // Make an asynchronous request to the server
        Call<CategoryResponse> call = apiService.getCategoryResponse();
        // enqueue runs the request off the main thread, and on Android Retrofit delivers these
        // callbacks back on the main thread.
        call.enqueue(new Callback<CategoryResponse>() {
            @Override
            public void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {
                handleNetworkResponse(response);
            }

            @Override
            public void onFailure(Call<CategoryResponse> call, Throwable t) {
                // Retrofit calls this for I/O errors and also when Gson cannot convert the
                // response body.
                Log.e("APIError", String.valueOf(t.getMessage()));
                progressBar.setVisibility(View.GONE);
                Toasty.warning(CategoryActivity.this, "Failed to load categories from the server.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void handleNetworkResponse(Response<CategoryResponse> response) {
        // isSuccessful is true only for HTTP 2xx codes. Other codes end here with a log entry, a
        // hidden progress bar and a warning toast.
        if (response.isSuccessful()) {
            // Parse the JSON response
            CategoryResponse categoryResponse = response.body();
            if (categoryResponse != null) {
                List<Category> categories = categoryResponse.getCategories();
                if (categories != null) {
                    // The cache is written only after a 2xx response with a parsed body, so a
                    // failed request leaves any earlier cache file untouched.
                    updateCategories(categories);
                    // save json data
                    saveJSONData(categoryResponse);
                } else {
                    Log.e("APIError", "Categories list is null");
                }
            } else {
                Log.e("APIError", "CategoryResponse is null");
            }
        } else {
            Log.e("APIError", response.message());
            progressBar.setVisibility(View.GONE);
            Toasty.warning(this, "Failed to load categories from the server.", Toast.LENGTH_SHORT).show();
        }
    }

    private void updateCategories(List<Category> categories) {
        // Update the UI on the main thread
        categoryList.addAll(categories);
        runOnUiThread(() -> categoryAdapter.notifyDataSetChanged());

        // Hide the progress bar
        progressBar.setVisibility(View.GONE);
    }

    private void saveJSONData(CategoryResponse categoryResponse) {
        // The cache stores Gson's re-serialization of the parsed object rather than the raw body,
        // which keeps it in the shape populateCategories reads back.
        Tools.saveJSONToFile(this, new Gson().toJson(categoryResponse), title + "notes_cache.json");
    }

    private void populateCategories(String json) {
        // Gson maps the top-level "categories" key onto the wrapper's field. A document without
        // that key leaves the field null, which getCategories turns into an empty list.
        CategoryResponse categoryResponse = new Gson().fromJson(json, CategoryResponse.class);
        categoryList.addAll(categoryResponse.getCategories());
        categoryAdapter.notifyDataSetChanged();
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Wrapper matching the top-level JSON object. It serves as both the Retrofit response type and
     * the format of the cache file.
     */
    public static class CategoryResponse {

        private final List<Category> categories;

        public CategoryResponse(List<Category> categories) {
            this.categories = categories;
        }

        public List<Category> getCategories() {
            // The null guard lets callers pass the result straight to addAll. A response without
            // the array shows an empty list instead of throwing.
            return categories == null ? Collections.emptyList() : categories;
        }
    }

    /**
     * Retrofit interface with a single GET, resolved against the base URL built from config.
     */
    public interface ApiService {
        @GET("categories")
        Call<CategoryResponse> getCategoryResponse();
    }
}
