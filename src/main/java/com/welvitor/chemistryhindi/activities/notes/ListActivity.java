/*
 * Shows the note PDFs of one subcategory, which arrives as JSON in the "data" intent extra, in a
 * RecyclerView where every 16th row is a native ad. An item whose URL contains "http" is
 * downloaded with PRDownloader into the app's files directory and then opened or deleted from
 * there. Any other item is opened straight from its URL path by the assets viewer. Whether a
 * remote item is downloaded is decided each time by checking whether its file exists. The
 * download, open, delete and existence paths all find that file through fileName(), which combines
 * the activity title with an MD5 of the item's title and URL.
 */
package com.welvitor.chemistryhindi.activities.notes;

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
import android.view.WindowManager;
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
import com.welvitor.chemistryhindi.models.notes.Subcategory;
import com.welvitor.chemistryhindi.tools.AdManager;
import com.welvitor.chemistryhindi.tools.Tools;
import com.welvitor.chemistryhindi.tools.Utilities;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.google.gson.Gson;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ListActivity extends AppCompatActivity {

    private AdManager adManager;
    private ItemAdapter itemAdapter;
    /**
     * Set in onCreate and read by fileName(), so every file name depends on the title the activity
     * was started with.
     */
    String title;
    String jsonData;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utilities.getTheme(this);
        setContentView(R.layout.activity_pdf_list);
        Utilities.setNavigation(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        RecyclerView recyclerView = findViewById(R.id.myRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        List<Item> list = new ArrayList<>();
        itemAdapter = new ItemAdapter(list);
        recyclerView.setAdapter(itemAdapter);

        // Gson returns null for a null JSON string, so a missing "data" extra leaves the list
        // empty rather than failing.
        jsonData = getIntent().getStringExtra("data");
        title = getIntent().getStringExtra("title");
        Gson gson = new Gson();
        Subcategory subcategory = gson.fromJson(jsonData, Subcategory.class);
        if (subcategory != null) {
            list.addAll(subcategory.getItems());
            itemAdapter.notifyDataSetChanged();
        }

        // Holds per-title download ids and booleans; it is only read through the adapter's
        // callbacks, which run after onCreate returns.
        sharedPreferences = getSharedPreferences("DownloadStatus", Context.MODE_PRIVATE);

        Utilities.setupToolbar(this, toolbar, title, true);
        adManager = new AdManager(this);
        adManager.initAds();
        adManager.loadBannerAd(1);
        adManager.loadInterstitialAd();
    }

    /**
     * Mixes note rows and ad rows in one position space: getItemViewType, getAdjustedPosition and
     * getItemCount must agree on the 16-row cycle, or positions map to the wrong item or past the
     * list's end.
     */
    public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {

        private static final int TYPE_ITEM = 0;
        private static final int TYPE_NATIVE_AD = 1;
        private final List<Item> itemList;
        /**
         * Items with a download in flight; the set outlives any one ViewHolder, so a row rebound
         * while scrolling can still show the progress bar for its item.
         */
        private final Set<Item> downloadingItems = new HashSet<>();

        public ItemAdapter(List<Item> itemList) {
            this.itemList = itemList;
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view;
            if (viewType == TYPE_ITEM) {
                view = inflater.inflate(R.layout.item_notes_list, parent, false);
                return new ItemViewHolder(view);
            } else if (viewType == TYPE_NATIVE_AD) {
                view = inflater.inflate(R.layout.item_notes_list_ad, parent, false);
                return new NativeAdViewHolder(view);
            } else {
                throw new IllegalArgumentException("Invalid view type");
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            // Ad rows only load an ad into the row view; only item rows read from itemList, using
            // the position with the ads before it removed.
            int viewType = getItemViewType(position);
            if (viewType == TYPE_ITEM) {
                int adjustedPosition = getAdjustedPosition(position);
                Item item = itemList.get(adjustedPosition);
                holder.itemNameTextView.setText(item.getItem_title());
                // A recycled row may still show another note's download
                holder.itemView.setTag(item);
                // Progress widgets are shown only while this item's download is in the set, so a
                // reused holder does not keep another row's progress.
                boolean downloading = downloadingItems.contains(item);
                holder.progressBar.setVisibility(downloading ? View.VISIBLE : View.INVISIBLE);
                holder.progressTextView.setVisibility(downloading ? View.VISIBLE : View.INVISIBLE);
                holder.downloadButton.setVisibility(downloading ? View.INVISIBLE : View.VISIBLE);

                // Sets button text, colour and delete icon from whether the file exists on disk,
                // not from any stored flag.
                updateButtonStatus(holder, item);

                if (!isLocalFile(item)) {
                    updateButtonStatus(holder, item);
                    holder.downloadButton.setOnClickListener(v -> {
                        // An existing file is opened; otherwise the row switches to progress mode
                        // and the download starts, so one button serves both actions.
                        if (isFileDownloaded(item)) {
                            if (!Tools.isOnline(ListActivity.this)) {
                                Tools.showNoInternetDialog(ListActivity.this);
                            } else {
                                openPDF(item);
                            }
                        } else {
                            holder.progressBar.setVisibility(View.VISIBLE);
                            holder.downloadButton.setVisibility(View.INVISIBLE);
                            holder.progressTextView.setVisibility(View.VISIBLE);
                            downloadPDF(item, holder);
                        }
                    });

                    holder.deleteButton.setOnClickListener(v -> {
                        showDeleteDialog(item, holder);
                    });
                } else {
                    // Bundled items cannot be downloaded or deleted, so their progress and delete
                    // views are removed entirely and the button always reads as open.
                    holder.progressBar.setVisibility(View.GONE);
                    holder.progressTextView.setVisibility(View.GONE);
                    holder.deleteButton.setVisibility(View.GONE);
                    holder.downloadButton.setText(R.string.read);
                    holder.downloadButton.setBackgroundColor(ContextCompat.getColor(ListActivity.this, R.color.button_color_open));
                    holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!Tools.isOnline(ListActivity.this)) {
                                Tools.showNoInternetDialog(ListActivity.this);
                            } else {
                                openPDFFromAssets(item);
                            }
                        }
                    });
                }
            } else if (viewType == TYPE_NATIVE_AD) {
                // The same holder class is reused for ads; its item fields are not touched here.
                adManager.loadNativeAdView(holder.itemView, 1);
            }
        }

        // Every 16th row is an ad, so item indices shift back by the number of ads before them
        private int getAdjustedPosition(int position) {
            // Example: position 16 has one ad before it (at 15), so it maps to item 16 - 17/16 =
            // 15; position 14 maps to 14 - 0 = 14.
            return position - ((position + 1) / 16);
        }

        @Override
        public int getItemViewType(int position) {
            // Ad rows fall at positions 15, 31, 47 and so on, where position + 1 is a multiple of
            // 16.
            return (position + 1) % 16 == 0 ? TYPE_NATIVE_AD : TYPE_ITEM;
        }

        @Override
        public int getItemCount() {
            // One ad per 15 items keeps the last ad inside the count: 30 items give 2 ads and 32
            // rows with ads at 15 and 31; 14 items give no ads, so the count is 14.
            int adCount = itemList.size() / 15;
            return itemList.size() + adCount;
        }

        private void downloadPDF(Item item, ItemViewHolder holder) {
            String downloadUrl = item.getItem_url();
            downloadingItems.add(item);
            Context context = getApplicationContext();
            File filesDir = context.getFilesDir();

            // The directory argument is the parent of the target file, which is the files
            // directory itself, so the file lands where isFileDownloaded and deleteFile look; the
            // returned id is stored after the request starts.
            int downloadId = PRDownloader.download(downloadUrl, new File(filesDir, fileName(item)).getParent(), fileName(item))
                    .build()
                    .setOnProgressListener(progress -> {
                        // The holder may have been rebound to another item since the download
                        // began; comparing the tag set in onBindViewHolder stops one row's
                        // progress from drawing on another.
                        if (holder.itemView.getTag() != item) {
                            return;
                        }
                        // Bytes are multiplied by 100 before dividing so the percentage is not
                        // truncated to 0: 512 of 2048 bytes gives 51200 / 2048 = 25.
                        int percent = (int) ((progress.currentBytes * 100) / progress.totalBytes);
                        holder.progressBar.setProgress(percent);
                        holder.progressTextView.setText(percent + "%");
                    })
                    .start(new OnDownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            // Removing the item from the set and then notifying the adapter makes
                            // every visible row rebind, which switches this item's button to
                            // "read" because its file now exists.
                            item.setDownloaded(true);
                            downloadingItems.remove(item);
                            itemAdapter.notifyDataSetChanged();
                            saveDownloadStatus(item.getItem_title(), true);
                            holder.progressBar.setVisibility(View.INVISIBLE);
                            holder.downloadButton.setVisibility(View.VISIBLE);
                            holder.progressTextView.setVisibility(View.INVISIBLE);
                            adManager.showInterstitialAd(2);
                        }

                        @Override
                        public void onError(com.downloader.Error error) {
                            // The item leaves the in-flight set before the tag check, so whichever
                            // row shows it later is bound with its button visible again, even if
                            // this holder has moved on.
                            Toasty.info(ListActivity.this, "Download Error!").show();
                            downloadingItems.remove(item);
                            if (holder.itemView.getTag() != item) {
                                return;
                            }
                            holder.progressBar.setVisibility(View.INVISIBLE);
                            holder.downloadButton.setVisibility(View.VISIBLE);
                            holder.progressTextView.setVisibility(View.INVISIBLE);
                        }
                    });

            // Stored under "<title>_id", a separate key from the boolean status saved under the
            // bare title.
            saveDownloadId(item.getItem_title(), downloadId);
        }

        /**
         * Passes only the generated file name, not a full path, along with the item's encryption
         * flag for the viewer.
         */
        private void openPDF(Item item) {
            Intent intent = new Intent(ListActivity.this, PdfViewerActivity.class);
            intent.putExtra("file_encrypted", item.isEncryption());
            intent.putExtra("file_name", item.getItem_title());
            intent.putExtra("file_path", fileName(item));
            startActivity(intent);
            adManager.showInterstitialAd(2);
        }

        private void saveDownloadId(String itemTitle, int downloadId) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Keys are item titles, so two items with the same title in different lists share this
            // entry.
            editor.putInt(itemTitle + "_id", downloadId);
            editor.apply();
        }

        private void saveDownloadStatus(String itemTitle, boolean isDownloaded) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(itemTitle, isDownloaded);
            editor.apply();
        }

        private void showDeleteDialog(Item item, ItemViewHolder holder) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ListActivity.this);
            LayoutInflater inflater = getLayoutInflater();
            // Inflated with a null parent because the dialog supplies its own window.
            View dialogView = inflater.inflate(R.layout.custom_delete_dialog, null);
            builder.setView(dialogView);

            adManager.loadNativeAdView(dialogView, 1);

            Button deleteButton = dialogView.findViewById(R.id.btn_delete);
            Button cancelButton = dialogView.findViewById(R.id.btn_cancel);

            AlertDialog dialog = builder.create();

            deleteButton.setOnClickListener(v -> {
                // Context.deleteFile removes the named file from the app's files directory, the
                // same directory the download writes to, so isFileDownloaded returns false
                // afterwards.
                deleteFile(fileName(item));
                item.setDownloaded(false);
                itemAdapter.notifyDataSetChanged();
                saveDownloadStatus(item.getItem_title(), false);
                // Updates the holder at once, alongside the full rebind that notifyDataSetChanged
                // schedules.
                updateButtonStatus(holder, item);
                Toasty.info(ListActivity.this, "Item deleted..").show();
                dialog.dismiss();
            });

            cancelButton.setOnClickListener(v -> {
                dialog.dismiss();
            });

            dialog.show();
            // Window changes are made after show(); the transparent background lets the custom
            // layout's own shape show instead of the default dialog frame.
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }

        /**
         * The file on disk decides download state, so a file deleted outside the app makes the row
         * offer a download again.
         */
        private boolean isFileDownloaded(Item item) {
            Context context = getApplicationContext();
            File directoryPath = context.getFilesDir();
            File file = new File(directoryPath, fileName(item));
            return file.exists();
        }

        private void updateButtonStatus(ItemViewHolder holder, Item item) {
            if (isFileDownloaded(item)) {
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.downloadButton.setText(R.string.read);
                holder.downloadButton.setBackgroundColor(ContextCompat.getColor(ListActivity.this, R.color.button_color_open));
            } else {
                // INVISIBLE rather than GONE keeps the row layout the same whether or not the
                // delete icon is shown.
                holder.deleteButton.setVisibility(View.INVISIBLE);
                holder.downloadButton.setText(R.string.download);
                holder.downloadButton.setBackgroundColor(ContextCompat.getColor(ListActivity.this, R.color.button_color_download));
            }
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {
            public TextView itemNameTextView;
            public Button downloadButton;
            public ProgressBar progressBar;
            public TextView progressTextView;
            private final ImageView deleteButton;

            public ItemViewHolder(View view) {
                super(view);
                itemNameTextView = view.findViewById(R.id.itemNameTextView);
                downloadButton = view.findViewById(R.id.downloadButton);
                progressBar = view.findViewById(R.id.progressBar);
                progressTextView = view.findViewById(R.id.progressTextView);
                deleteButton = view.findViewById(R.id.deleteButton);
            }
        }

        /**
         * Adds nothing to ItemViewHolder; it only marks ad rows while fitting the adapter's single
         * holder type.
         */
        public class NativeAdViewHolder extends ItemViewHolder {
            public NativeAdViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    private boolean isLocalFile(Item item) {
        // Any URL containing "http" anywhere counts as remote; everything else is passed to the
        // assets viewer as a path.
        return !item.getItem_url().contains("http");
    }

    /**
     * Unlike openPDF, the raw item URL is passed as the path, since no downloaded file exists.
     */
    private void openPDFFromAssets(Item item) {
        Intent intent = new Intent(ListActivity.this, PdfViewerAssetsActivity.class);
        intent.putExtra("file_encrypted", item.isEncryption());
        intent.putExtra("file_name", item.getItem_title());
        intent.putExtra("file_path", item.getItem_url());
        startActivity(intent);
        adManager.showInterstitialAd(2);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Finishes on the toolbar's up arrow, then still lets the superclass handle the event.
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }

    public String fileName(Item item) {
        // Characters outside letters, digits, '.' and '-' become '_' before hashing, so the hash
        // input never contains slashes or spaces.
        String itemHash = getMD5Hash(item.getItem_title().replaceAll("[^a-zA-Z0-9.-]", "_") + "_" + item.getItem_url().replaceAll("[^a-zA-Z0-9.-]", "_"));
        // Example: title "Class 11" gives "file_Class_11_" followed by 32 hex characters and
        // ".pdf"; the name changes if the activity title, item title or URL changes.
        return "file_" + title.replaceAll("[^a-zA-Z0-9.-]", "_") + "_" + itemHash + ".pdf";
    }

    private String getMD5Hash(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset; MD5 yields 16 bytes.
            byte[] hash = md.digest(input.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                // For a Byte, %02x prints the unsigned value, so each byte (including negative
                // ones) becomes exactly two lowercase hex characters, 32 in total.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

}
