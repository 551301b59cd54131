/*
 * Lists chemistry notes read from a JSON asset named by the "config_name" extra, showing them in a
 * RecyclerView with a native ad row at every sixteenth position. Entries whose URL has no "http"
 * open straight from assets. Other entries download with PRDownloader into the app's internal
 * files directory as "file_<title>.pdf", open in PdfViewerActivity once present, and can be
 * deleted through a dialog. Whether that file exists on disk decides the Read or Download label.
 * The adapter's downloadingItems set and each row's view tag keep progress on the right row as
 * rows are recycled, and download status and ids go to the "DownloadStatus" preferences keyed by
 * title.
 */
package com.welvitor.chemistryhindi.activities.notes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvitor.chemistryhindi.R;
import com.welvitor.chemistryhindi.models.notes.Item;
import com.welvitor.chemistryhindi.tools.AdManager;
import com.welvitor.chemistryhindi.tools.Tools;
import com.welvitor.chemistryhindi.tools.Utilities;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListActivityDirect extends AppCompatActivity {
    /**
     * The same list instance is handed to the adapter, so filling it here and notifying the
     * adapter is enough to show the rows.
     */
    List<Item> itemList;
    /**
     * config is the asset file name parsed by loadJSONFromAsset; title is shown in the toolbar.
     */
    String title, config;
    private ItemAdapter itemAdapter;
    /**
     * Preferences file "DownloadStatus", written by the adapter: a boolean under each item title
     * and a download id under title + "_id".
     */
    private SharedPreferences sharedPreferences;
    private AdManager adManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get the intent and extras
        Intent intent = getIntent();
        // Both extras must be read before getListData runs at the end of onCreate, because
        // loadJSONFromAsset opens the asset named by config.
        config = intent.getStringExtra("config_name");
        title = intent.getStringExtra("title");

        Utilities.getTheme(this);
        setContentView(R.layout.activity_pdf_list);
        Utilities.setNavigation(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        RecyclerView recyclerView = findViewById(R.id.myRecycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The list starts empty and the adapter shares it, so getListData can append to it later
        // and then call notifyDataSetChanged.
        itemList = new ArrayList<>();
        itemAdapter = new ItemAdapter(itemList);
        recyclerView.setAdapter(itemAdapter);
        sharedPreferences = getSharedPreferences("DownloadStatus", Context.MODE_PRIVATE);
        Utilities.setupToolbar(this, toolbar, title, true);
        adManager = new AdManager(this);
        adManager.initAds();
        adManager.loadBannerAd(1);
        adManager.loadInterstitialAd();
        // Runs last, after the adapter is attached, so the parsed rows appear as soon as the
        // adapter is notified.
        getListData();
    }

    private boolean isLocalFile(Item item) {
        return !item.getItem_url().contains("http");
    }

    /**
     * item_url is passed unchanged as the asset path, together with the item's encryption flag,
     * for PdfViewerAssetsActivity to use.
     */
    private void openPDFFromAssets(Item item) {
        Intent intent = new Intent(this, PdfViewerAssetsActivity.class);
        intent.putExtra("file_encrypted", item.isEncryption());
        intent.putExtra("file_name", item.getItem_title());
        intent.putExtra("file_path", item.getItem_url());
        startActivity(intent);
        adManager.showInterstitialAd(2);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar's up arrow closes this screen; the super call still runs afterwards.
        if (item.getItemId() == android.R.id.home) {
            finish();

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each array entry must hold item_title, item_url and encryption. A missing key or wrong type
     * throws JSONException, which ends the loop with a printed stack trace.
     */
    private void getListData() {
        String json = loadJSONFromAsset();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                Item item = new Item();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                item.setItem_title(jsonObject.getString("item_title"));
                item.setItem_url(jsonObject.getString("item_url"));
                item.setEncryption(jsonObject.getBoolean("encryption"));
                itemList.add(item);
            }
            itemAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole asset in one read into a buffer sized by available(), then decodes it as
     * UTF-8. On IOException it prints the trace and returns null.
     */
    private String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getAssets().open(config);  // Open file from assets folder
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    // Define the adapter with both regular items and ad items
    public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {
        /**
         * View types returned by getItemViewType: ordinary note rows and ad rows.
         */
        private static final int TYPE_ITEM = 0;
        private static final int TYPE_NATIVE_AD = 1;

        private final List<Item> itemList;
        /**
         * Items whose download has started and has not yet completed or failed. Binding consults
         * it so a recycled row shows a spinner only for a note that is still downloading.
         */
        private final Set<Item> downloadingItems = new HashSet<>();

        public ItemAdapter(List<Item> itemList) {
            this.itemList = itemList;
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view;
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            if (viewType == TYPE_ITEM) {
                view = inflater.inflate(R.layout.item_notes_list, parent, false);
                return new ItemViewHolder(view);
            } else if (viewType == TYPE_NATIVE_AD) {
                view = inflater.inflate(R.layout.item_notes_list_ad, parent, false);
                return new NativeAdViewHolder(view);
            }
            throw new IllegalArgumentException("Invalid view type");
        }

        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            int viewType = getItemViewType(position);

            if (viewType == TYPE_ITEM) {
                // Maps the adapter position to a list index by skipping earlier ad rows, for
                // example position 20 gives 20 - 21/16 = 19.
                int adjustedPosition = getAdjustedPosition(position);
                Item item = itemList.get(adjustedPosition);
                holder.itemNameTextView.setText(item.getItem_title());
                // A recycled row may still show another note's download
                holder.itemView.setTag(item);
                // Progress bar and percentage show only while this item is in downloadingItems,
                // with the download button hidden in that state and shown otherwise.
                boolean downloading = downloadingItems.contains(item);
                holder.progressBar.setVisibility(downloading ? View.VISIBLE : View.INVISIBLE);
                holder.progressTextView.setVisibility(downloading ? View.VISIBLE : View.INVISIBLE);
                holder.downloadButton.setVisibility(downloading ? View.INVISIBLE : View.VISIBLE);
                // Show or hide buttons based on whether the file is already downloaded
                updateButtonStatus(holder, item);
                // Remote entries: a tap opens the PDF if its file is already on disk and the
                // device is online, or otherwise starts a download. The delete icon opens the
                // confirmation dialog.
                if (!isLocalFile(item)) {
                    updateButtonStatus(holder, item);
                    holder.downloadButton.setOnClickListener(v -> {
                        if (isFileDownloaded(item)) {
                            if (!Tools.isOnline(ListActivityDirect.this)) {
                                Tools.showNoInternetDialog(ListActivityDirect.this);
                            } else {
                                openPDF(item);
                            }
                        } else {
                            // Shows progress at once on this row, before the first progress
                            // callback arrives.
                            holder.progressBar.setVisibility(View.VISIBLE);
                            holder.downloadButton.setVisibility(View.INVISIBLE); // Hide download button
                            holder.progressTextView.setVisibility(View.VISIBLE);
                            downloadPDF(item, holder);
                        }
                    });
                    holder.deleteButton.setOnClickListener(v -> showDeleteDialog(item, holder));
                } else {
                    // Hide Progress and Delete button for local files
                    holder.progressBar.setVisibility(View.GONE);
                    holder.progressTextView.setVisibility(View.GONE);
                    holder.deleteButton.setVisibility(View.GONE);
                    // Asset-backed notes always show the Read label and colour, because there is
                    // nothing to download or delete.
                    holder.downloadButton.setText(R.string.read);
                    holder.downloadButton.setBackgroundColor(ContextCompat.getColor(ListActivityDirect.this, R.color.button_color_open));

                    holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!Tools.isOnline(ListActivityDirect.this)) {
                                Tools.showNoInternetDialog(ListActivityDirect.this);
                            } else {
                                // Open local PDF file
                                openPDFFromAssets(item);
                            }
                        }
                    });
                }
            } else if (viewType == TYPE_NATIVE_AD) {
                // Ad rows bind no Item; the row's own view is passed to AdManager to fill.
                adManager.loadNativeAdView(holder.itemView, 1);
            }
        }

        /**
         * Holds the row widgets looked up once per inflated view. Ad rows reuse it, so these
         * fields are read only for TYPE_ITEM rows.
         */
        public class ItemViewHolder extends RecyclerView.ViewHolder {
            public TextView itemNameTextView;
            public Button downloadButton;
            public ProgressBar progressBar;
            public TextView progressTextView;
            private final ImageView deleteButton;

            public ItemViewHolder(View itemView) {
                super(itemView);
                itemNameTextView = itemView.findViewById(R.id.itemNameTextView);
                downloadButton = itemView.findViewById(R.id.downloadButton);
                progressBar = itemView.findViewById(R.id.progressBar);
                progressTextView = itemView.findViewById(R.id.progressTextView);
                deleteButton = itemView.findViewById(R.id.deleteButton);
            }
        }

        public class NativeAdViewHolder extends ItemViewHolder {
            public NativeAdViewHolder(View itemView) {
                super(itemView);
            }
        }

        // Convert position in the adapter to the position in itemList (skipping ads)
        private int getAdjustedPosition(int position) {
            // Subtracts one for each ad at or before this position, for example position 31 gives
            // 31 - 32/16 = 29 and position 14 gives 14 - 0 = 14.
            return position - (position + 1) / 16;
        }

        @Override
        public int getItemViewType(int position) {
            // Positions 15, 31, 47 and so on are ads, since (position + 1) is a multiple of 16
            // there.
            return ((position + 1) % 16 == 0) ? TYPE_NATIVE_AD : TYPE_ITEM;
        }

        @Override
        public int getItemCount() {
            // Add +1 for every 15 items in the list, to accommodate ads in between
            int adCount = itemList.size() / 15;
            // For example, 30 notes give 30 / 15 = 2 ads and 32 rows, with ads at positions 15 and
            // 31 and the last note at position 30 mapping to index 29.
            return itemList.size() + adCount;
        }

        /**
         * Marks the item as downloading and saves to "file_<title>.pdf", the same name used by
         * isFileDownloaded, openPDF and the delete dialog. Items with the same title therefore
         * share one file and one set of preference keys.
         */
        private void downloadPDF(Item item, ItemViewHolder holder) {
            String url = item.getItem_url();
            downloadingItems.add(item);
            String fileName = "file_" + item.getItem_title() + ".pdf";
            File internalStorageRoot = getApplicationContext().getFilesDir();
            // The target directory is the parent of filesDir/fileName, which is filesDir itself,
            // so the file lands where isFileDownloaded looks.
            int downloadID = PRDownloader.download(url, new File(internalStorageRoot, fileName).getParent(), fileName)
                    .build()
                    .setOnProgressListener(progress -> {
                        // The tag is compared by reference. If the holder has been rebound to
                        // another note, this download must not paint its progress on that row.
                        if (holder.itemView.getTag() != item) {
                            return;
                        }
                        // Total size may be unknown; skip the percentage then
                        if (progress.totalBytes <= 0) {
                            return;
                        }
                        // Percentage is current bytes scaled to 100, for example 512000 of 2048000
                        // bytes gives 25.
                        int progressPercent = (int) (progress.currentBytes * 100 / progress.totalBytes);
                        holder.progressBar.setProgress(progressPercent);
                        holder.progressTextView.setText(progressPercent + "%");
                    })
                    .start(new OnDownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            // Clears the in-flight mark and rebinds every row, so
                            // updateButtonStatus now finds the file and shows Read. The status
                            // boolean is then stored under the title.
                            item.setDownloaded(true);
                            downloadingItems.remove(item);
                            itemAdapter.notifyDataSetChanged();
                            saveDownloadStatus(item.getItem_title(), true);
                            holder.progressBar.setVisibility(View.INVISIBLE);
                            holder.downloadButton.setVisibility(View.VISIBLE); // Show download button
                            holder.progressTextView.setVisibility(View.INVISIBLE);
                            adManager.showInterstitialAd(2);
                        }

                        @Override
                        public void onError(com.downloader.Error error) {
                            Toasty.info(ListActivityDirect.this, "Download Error!").show();
                            // Removed before the tag check, so a later rebind of any row for this
                            // item shows the Download button again.
                            downloadingItems.remove(item);
                            if (holder.itemView.getTag() != item) {
                                return;
                            }
                            holder.progressBar.setVisibility(View.INVISIBLE);
                            holder.downloadButton.setVisibility(View.VISIBLE); // Show download button
                            holder.progressTextView.setVisibility(View.INVISIBLE);
                        }
                    });

            // PRDownloader's id for this download is stored under title + "_id".
            saveDownloadId(item.getItem_title(), downloadID);
        }

        /**
         * Passes only "/file_<title>.pdf" as the path, not the full files-directory path, along
         * with the title and encryption flag.
         */
        private void openPDF(Item item) {
            Intent intent = new Intent(ListActivityDirect.this, PdfViewerActivity.class);
            intent.putExtra("file_encrypted", item.isEncryption());
            intent.putExtra("file_name", item.getItem_title());
            String fileName = "file_" + item.getItem_title() + ".pdf";
            intent.putExtra("file_path", "/" + fileName);
            startActivity(intent);
            adManager.showInterstitialAd(2);
        }

        private void saveDownloadId(String itemTitle, int downloadID) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(itemTitle + "_id", downloadID);
            editor.apply();
        }

        private void saveDownloadStatus(String itemTitle, boolean isDownloaded) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(itemTitle, isDownloaded);
            editor.apply();
        }

        /**
         * Builds a dialog from a custom layout that also carries a native ad. Confirming removes
         * the file and resets the row to its Download state.
         */
        private void showDeleteDialog(Item item, ItemViewHolder holder) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ListActivityDirect.this);
            View customLayout = getLayoutInflater().inflate(R.layout.custom_delete_dialog, null);
            builder.setView(customLayout);

            adManager.loadNativeAdView(customLayout, 1);

            Button deleteButton = customLayout.findViewById(R.id.btn_delete);
            Button cancelButton = customLayout.findViewById(R.id.btn_cancel);

            AlertDialog dialog = builder.create();

            deleteButton.setOnClickListener(v -> {
                // Context.deleteFile removes the name from the app's files directory. The status
                // is then set to false and this holder is refreshed to show Download.
                deleteFile("file_" + item.getItem_title() + ".pdf");
                item.setDownloaded(false);
                itemAdapter.notifyDataSetChanged();
                saveDownloadStatus(item.getItem_title(), false);
                updateButtonStatus(holder, item);
                Toasty.info(ListActivityDirect.this, "Item deleted..").show();
                dialog.dismiss();
            });

            cancelButton.setOnClickListener(v -> {
                dialog.dismiss();
            });

            dialog.show();

            // Window changes come after show(). The transparent background lets the custom
            // layout's own shape show, and wrap-content keeps the dialog to that layout's size.
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }

        /**
         * Downloaded means the file "file_<title>.pdf" exists in filesDir. The Item's downloaded
         * flag and the preferences are not consulted here.
         */
        private boolean isFileDownloaded(Item item) {
            File internalStorageRoot = getApplicationContext().getFilesDir();
            String fileName = "file_" + item.getItem_title() + ".pdf";
            File file = new File(internalStorageRoot, fileName);
            return file.exists();
        }

        /**
         * Existing file: delete icon visible, Read text and open colour. Missing file: delete icon
         * hidden but still taking space, Download text and download colour.
         */
        private void updateButtonStatus(ItemViewHolder holder, Item item) {
            if (isFileDownloaded(item)) {
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.downloadButton.setText(R.string.read);
                holder.downloadButton.setBackgroundColor(ContextCompat.getColor(ListActivityDirect.this, R.color.button_color_open));
            } else {
                holder.deleteButton.setVisibility(View.INVISIBLE);
                holder.downloadButton.setText(R.string.download);
                holder.downloadButton.setBackgroundColor(ContextCompat.getColor(ListActivityDirect.this, R.color.button_color_download));
            }
        }
    }
}
