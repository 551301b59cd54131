/*
 * Shows the notes of one subcategory, decoded by Gson from the "data" intent extra, as a
 * RecyclerView list where every 16th row is a native ad slot. Items whose URL has no "http" are
 * bundled assets and open straight in PdfViewerAssetsActivity. All other items must first be
 * downloaded into the app's files directory, and only then does PdfViewerActivity2 open them. A
 * download starts only after a rewarded ad completes, and the adapter keeps running downloads in a
 * set so recycled rows show the right progress. The download, existence check, delete and open
 * steps all find the file through the same name from fileName, so they must keep sharing it.
 */
package com.welvitor.chemistryhindi.activities.notes;

import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Toast;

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
import com.solodroid.ads.sdk.format.RewardedAd;
import com.solodroid.ads.sdk.util.OnRewardedAdCompleteListener;
import com.solodroid.ads.sdk.util.OnRewardedAdDismissedListener;
import com.solodroid.ads.sdk.util.OnRewardedAdErrorListener;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ListActivity2 extends AppCompatActivity {
    private SharedPreferences sharedPreferences;
    private AdManager adManager;
    /**
     * Set once any rewarded ad completes in this activity; while true, opening a downloaded note
     * skips the interstitial ad.
     */
    Boolean isRewardShown = false;
    String jsonData;
    /**
     * Screen title from the "title" extra; besides the toolbar it is part of every stored file
     * name, so the same note shown under another title is stored as a separate file.
     */
    String title;
    /**
     * The builder made in onCreate is replaced by loadRewardedAd at the end of onCreate; the click
     * handlers show whichever instance is current.
     */
    RewardedAd.Builder rewardedAd;

    private ItemAdapter itemAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utilities.getTheme(this);
        setContentView(R.layout.activity_pdf_list);

        Utilities.setNavigation(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        rewardedAd = new RewardedAd.Builder(ListActivity2.this);
        RecyclerView recyclerView = findViewById(R.id.myRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter keeps this same list object, so items added below appear once
        // notifyDataSetChanged is called.
        List<Item> itemList = new ArrayList<>();
        itemAdapter = new ItemAdapter(itemList);
        recyclerView.setAdapter(itemAdapter);

        jsonData = getIntent().getStringExtra("data");
        title = getIntent().getStringExtra("title");
        // Gson returns null when the extra is missing, which leaves the list empty instead of
        // failing.
        Subcategory subcategory = new Gson().fromJson(jsonData, Subcategory.class);
        if (subcategory != null) {
            itemList.addAll(subcategory.getItems());
            itemAdapter.notifyDataSetChanged();
        }

        // The adapter writes to these preferences keyed by item title: a boolean for the
        // downloaded flag and an int under the title plus "_id" for the download id.
        sharedPreferences = getSharedPreferences("DownloadStatus", MODE_PRIVATE);

        Utilities.setupToolbar(this, toolbar, title, true);

        adManager = new AdManager(this);
        adManager.initAds();
        adManager.loadBannerAd(1);
        adManager.loadInterstitialAd();
        // Builds the rewarded ad up front so it is ready when a remote note's download is
        // requested.
        loadRewardedAd();
    }

    /**
     * Uses AdMob as the main network with no backup; the listener here only shows a toast, while
     * the listeners passed to show() in the adapter carry the download step.
     */
    public void loadRewardedAd() {
        rewardedAd = new RewardedAd.Builder(this)
                .setAdStatus("1")
                .setMainAds("admob")
                .setBackupAds("none")
                .setAdMobRewardedId("ca-app-pub-0000000000000000/0000000000")
                .build(new OnRewardedAdCompleteListener() {
                    @Override
                    public void onRewardedAdComplete() {
                        Toast.makeText(ListActivity2.this, "Reward Completed, Now Read Notes. Enjoy !", Toast.LENGTH_SHORT).show();
                    }
                }, new OnRewardedAdDismissedListener() {
                    @Override
                    public void onRewardedAdDismissed() {

                    }
                });
    }

    /**
     * Maps adapter positions to notes with one ad row after every 15 notes; downloadingItems
     * outlives view recycling so each rebound row shows the progress state of its own note.
     */
    public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {

        private static final int TYPE_ITEM = 0;
        private static final int TYPE_NATIVE_AD = 1;
        private final List<Item> itemList;
        /**
         * Notes whose download has started but has not yet completed or failed; read on every
         * bind.
         */
        private final Set<Item> downloadingItems = new HashSet<>();

        public ItemAdapter(List<Item> itemList) {
            this.itemList = itemList;
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            if (viewType == TYPE_ITEM) {
                View view = inflater.inflate(R.layout.item_notes_list, parent, false);
                return new ItemViewHolder(view);
            } else if (viewType == TYPE_NATIVE_AD) {
                View view = inflater.inflate(R.layout.item_notes_list_ad, parent, false);
                // Ad rows reuse the item holder type so one holder class fits both layouts; their
                // content comes only from loadNativeAdView.
                return new NativeAdViewHolder(view);
            } else {
                throw new IllegalArgumentException("Invalid view type");
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            int viewType = getItemViewType(position);

            if (viewType == TYPE_ITEM) {
                // Skips the ad rows before this position, e.g. position 16 maps to note 15 because
                // position 15 is an ad.
                int adjustedPosition = getAdjustedPosition(position);
                Item item = itemList.get(adjustedPosition);
                holder.itemNameTextView.setText(item.getItem_title());
                // A recycled row may still show another note's download
                holder.itemView.setTag(item);
                // The progress widgets show only while this note is in downloadingItems; otherwise
                // the download button shows.
                boolean downloading = downloadingItems.contains(item);
                holder.progressBar.setVisibility(downloading ? View.VISIBLE : View.INVISIBLE);
                holder.progressTextView.setVisibility(downloading ? View.VISIBLE : View.INVISIBLE);
                holder.downloadButton.setVisibility(downloading ? View.INVISIBLE : View.VISIBLE);

                updateButtonStatus(holder, item);

                // Items without "http" in the URL are bundled assets, so they get no download,
                // delete or progress widgets.
                boolean localFile = isLocalFile(item);
                if (!localFile) {
                    updateButtonStatus(holder, item);
                    holder.downloadButton.setOnClickListener(v -> {
                        // Whether the hashed file exists in the files directory decides between
                        // opening and downloading; the stored preference flags are not consulted.
                        if (isFileDownloaded(item)) {
                            // A downloaded file is still opened only when Tools.isOnline reports a
                            // connection; otherwise the no-internet dialog shows.
                            if (!Tools.isOnline(ListActivity2.this)) {
                                Tools.showNoInternetDialog(ListActivity2.this);
                            } else {
                                // File is downloaded; open PDF
                                openPDF(item);

                                if(!isRewardShown) {
                                    adManager.showInterstitialAd(2);
                                }

                            }
                        } else {
                            // Not downloaded yet: the user is asked to watch the rewarded ad
                            // before the download can start.
                            AlertDialog.Builder builder = new AlertDialog.Builder(ListActivity2.this);
                            builder.setTitle("Watch Ad");
                            builder.setMessage("Watch an ad to download this content, then it will remove permanently. नोट्स डाउनलोड करने के लिए यह ad देखें, फिर यह यहाँ से हमेशा के लिए हट जाएगी |");
                            builder.setPositiveButton("Watch Ad", (dialog, which) -> {
                                rewardedAd.show(new OnRewardedAdCompleteListener() {
                                    @Override
                                    public void onRewardedAdComplete() {
                                        Toast.makeText(ListActivity2.this, "Reward Completed, Now Read Notes. Enjoy !", Toast.LENGTH_SHORT).show();
                                        // The download and its progress widgets start only after
                                        // the reward completes; dismissing the ad or an ad error
                                        // leaves the row as it was.
                                        downloadPDF(item, holder);
                                        holder.progressBar.setVisibility(View.VISIBLE);
                                        holder.downloadButton.setVisibility(View.INVISIBLE);
                                        holder.progressTextView.setVisibility(View.VISIBLE);
                                        isRewardShown = true;
                                    }
                                }, new OnRewardedAdDismissedListener() {
                                    @Override
                                    public void onRewardedAdDismissed() {

                                    }
                                }, new OnRewardedAdErrorListener() {
                                    @Override
                                    public void onRewardedAdError() {
                                        Toast.makeText(ListActivity2.this, "Reward Error, Try Again", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            });
                            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        }
                    });
                    holder.deleteButton.setOnClickListener(v -> showDeleteDialog(item, holder));
                } else {
                    // GONE rather than INVISIBLE, so asset rows drop the space of the progress and
                    // delete widgets.
                    holder.progressBar.setVisibility(View.GONE);
                    holder.progressTextView.setVisibility(View.GONE);
                    holder.deleteButton.setVisibility(View.GONE);

                    // Asset rows always read as openable, since there is nothing to download.
                    holder.downloadButton.setText(R.string.read);
                    holder.downloadButton.setBackgroundColor(ContextCompat.getColor(ListActivity2.this, R.color.button_color_open));

                    holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!Tools.isOnline(ListActivity2.this)) {
                                Tools.showNoInternetDialog(ListActivity2.this);
                            } else {
                                // Local file; open PDF from assets
                                openPDFFromAssets(item);
                            }
                        }
                    });
                }
            } else if (viewType == TYPE_NATIVE_AD) {
                // Load and bind native ad view
                adManager.loadNativeAdView(holder.itemView, 1);
            }
        }

        private int getAdjustedPosition(int position) {
            // Subtracts the number of ad rows at or before this position, e.g. position 20: 21 /
            // 16 = 1, giving note 19. Only called for item rows.
            return position - (position + 1) / 16;
        }

        @Override
        public int getItemViewType(int position) {
            // Positions 15, 31, 47 and so on are ads, one after each block of 15 notes.
            if ((position + 1) % 16 == 0) {
                return TYPE_NATIVE_AD;
            } else {
                return TYPE_ITEM;
            }
        }

        @Override
        public int getItemCount() {
            // Consider the native ad view in the item count
            int nativeAdCount = itemList.size() / 15;
            return itemList.size() + nativeAdCount;
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {
            public TextView itemNameTextView;
            public Button downloadButton;
            public ProgressBar progressBar;
            public TextView progressTextView;
            private final ImageView deleteButton;

            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                itemNameTextView = itemView.findViewById(R.id.itemNameTextView);
                downloadButton = itemView.findViewById(R.id.downloadButton);
                progressBar = itemView.findViewById(R.id.progressBar);
                progressTextView = itemView.findViewById(R.id.progressTextView);
                deleteButton = itemView.findViewById(R.id.deleteButton);
            }
        }

        /**
         * Exists only so ad rows get their own holder class; it adds no fields.
         */
        public class NativeAdViewHolder extends ItemViewHolder {
            public NativeAdViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }

        private void downloadPDF(Item item, ItemViewHolder holder) {
            String pdfUrl = item.getItem_url();
            // Marked before starting so that a rebind during the download shows the progress
            // widgets.
            downloadingItems.add(item);
            Context context = getApplicationContext();
            File filesDir = context.getFilesDir();

            // The target directory is the parent of the hashed file inside getFilesDir, which is
            // the files directory itself, the same place isFileDownloaded and deleteFile look.
            int downloadId = PRDownloader.download(pdfUrl, new File(filesDir, fileName(item)).getParent(), fileName(item))
                    .build()
                    .setOnProgressListener(progress -> {
                        // The holder may have been recycled for another note; the tag set in
                        // onBindViewHolder tells whether it still shows this one.
                        if (holder.itemView.getTag() != item) {
                            return;
                        }
                        // Multiplies before dividing in long arithmetic so the percentage is not
                        // truncated to zero: 512 of 2048 bytes gives 51200 / 2048 = 25.
                        int percent = (int) (progress.currentBytes * 100L / progress.totalBytes);
                        holder.progressBar.setProgress(percent);
                        holder.progressTextView.setText(percent + "%");
                    })
                    .start(new OnDownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            item.setDownloaded(true);
                            downloadingItems.remove(item);
                            // Rebinding every row turns this note's button into Read and shows its
                            // delete icon.
                            itemAdapter.notifyDataSetChanged();
                            saveDownloadStatus(item.getItem_title(), true);
                            holder.progressBar.setVisibility(View.INVISIBLE);
                            holder.downloadButton.setVisibility(View.VISIBLE);
                            holder.progressTextView.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onError(com.downloader.Error error) {
                            Toasty.info(ListActivity2.this, "Download Error!").show();
                            // Removed before the tag check so the note shows its download button
                            // on its next bind even if this holder now shows another note.
                            downloadingItems.remove(item);
                            if (holder.itemView.getTag() != item) {
                                return;
                            }
                            holder.progressBar.setVisibility(View.INVISIBLE);
                            holder.downloadButton.setVisibility(View.VISIBLE);
                            holder.progressTextView.setVisibility(View.INVISIBLE);
                        }
                    });
            // Stores the id PRDownloader returned under the item title plus "_id".
            saveDownloadId(item.getItem_title(), downloadId);
        }

        private void openPDF(Item item) {
            Intent intent = new Intent(ListActivity2.this, PdfViewerActivity2.class);
            intent.putExtra("file_encrypted", item.isEncryption());
            intent.putExtra("file_name", item.getItem_title());
            // file_path carries only the generated file name, which lies in the files directory.
            intent.putExtra("file_path", fileName(item));
            startActivity(intent);
        }

        private void saveDownloadId(String key, int downloadId) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(key + "_id", downloadId);
            editor.apply();
        }

        private void saveDownloadStatus(String key, boolean isDownloaded) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(key, isDownloaded);
            editor.apply();
        }

        private void showDeleteDialog(Item item, ItemViewHolder holder) {
            // Create an AlertDialog.Builder
            AlertDialog.Builder builder = new AlertDialog.Builder(ListActivity2.this);

            // Inflate a custom layout for the dialog
            View dialogView = getLayoutInflater().inflate(R.layout.custom_delete_dialog, null);
            builder.setView(dialogView);
            // The dialog layout has its own native ad slot, filled before the dialog is shown.
            adManager.loadNativeAdView(dialogView, 1);

            // Find UI elements in the custom layout
            Button btnDelete = dialogView.findViewById(R.id.btn_delete);
            Button btnCancel = dialogView.findViewById(R.id.btn_cancel);

            // Create the AlertDialog
            AlertDialog dialog = builder.create();

            // Set click listeners for the buttons
            btnDelete.setOnClickListener(v -> {
                // Context.deleteFile removes the file from the app's private files directory,
                // where downloads are saved.
                deleteFile(fileName(item));
                item.setDownloaded(false);
                // Rebinding lets the row show Download again; updateButtonStatus also updates the
                // captured holder right away.
                itemAdapter.notifyDataSetChanged();
                saveDownloadStatus(item.getItem_title(), false);
                updateButtonStatus(holder, item);
                Toasty.info(ListActivity2.this, "Item deleted..").show();
                dialog.dismiss();
            });

            btnCancel.setOnClickListener(v -> dialog.dismiss());

            // Show the dialog
            dialog.show();

            // Set the window background to transparent
            if (dialog.getWindow() != null) {
                // The transparent background lets the custom layout's own shape show, and the size
                // wraps the content instead of the default dialog width.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

        }

        /**
         * The file's existence is the only test of download state used by this adapter.
         */
        private boolean isFileDownloaded(Item item) {
            Context context = getApplicationContext();
            File filesDir = context.getFilesDir();
            File downloadedFile = new File(filesDir, fileName(item));
            return downloadedFile.exists();
        }

        /**
         * Downloaded notes get the Read label, the open color and the delete icon; others get
         * Download and hide the icon with INVISIBLE so the row layout keeps its shape.
         */
        private void updateButtonStatus(ItemViewHolder holder, Item item) {
            if (isFileDownloaded(item)) {
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.downloadButton.setText(R.string.read);
                holder.downloadButton.setBackgroundColor(ContextCompat.getColor(ListActivity2.this, R.color.button_color_open));
            } else {
                holder.deleteButton.setVisibility(View.INVISIBLE);
                holder.downloadButton.setText(R.string.download);
                holder.downloadButton.setBackgroundColor(ContextCompat.getColor(ListActivity2.this, R.color.button_color_download));
            }
        }
    }

    private boolean isLocalFile(Item item) {
        // Any URL without "http" is treated as an asset path and passed as file_path to
        // PdfViewerAssetsActivity.
        return !item.getItem_url().contains("http");
    }

    private void openPDFFromAssets(Item item) {
        Intent intent = new Intent(ListActivity2.this, PdfViewerAssetsActivity.class);
        intent.putExtra("file_encrypted", item.isEncryption());
        intent.putExtra("file_name", item.getItem_title());
        intent.putExtra("file_path", item.getItem_url());
        startActivity(intent);

        // Unlike downloaded notes, asset notes always show the interstitial, right after starting
        // the viewer.
        adManager.showInterstitialAd(2);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow closes this screen.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public String fileName(Item item) {
        // Every character other than letters, digits, dot and hyphen becomes '_', e.g. the title
        // "Unit 1" becomes "Unit_1". The item title and URL are sanitized the same way, joined
        // with '_' and hashed, so the name has a fixed length whatever the URL is: "file_Unit_1_"
        // plus 32 hex digits plus ".pdf".
        return "file_" + title.replaceAll("[^a-zA-Z0-9.-]", "_") + "_" + getMD5Hash(item.getItem_title().replaceAll("[^a-zA-Z0-9.-]", "_") + "_" + item.getItem_url().replaceAll("[^a-zA-Z0-9.-]", "_")) + ".pdf";
    }

    private String getMD5Hash(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(input.getBytes());
            StringBuilder hexString = new StringBuilder();
            for (byte b : digest) {
                // %02x prints each byte as two lowercase hex digits, negative bytes included, so
                // the 16-byte MD5 digest becomes 32 characters.
                hexString.append(String.format("%02x", b));
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }
}
