/*
 * Opens a PDF with PdfRenderer in onCreate and lists its pages in a vertical RecyclerView, drawing
 * each page to a new bitmap when its row is bound. The file comes from getPdfFile, which
 * subclasses override to point at other storage. The renderer is the state shared by onCreate, the
 * adapter and onDestroy, which closes it. If the file cannot be opened, a warning toast appears
 * and no adapter is set, so the list stays empty.
 */
package com.welvitor.chemistryhindi.activities.notes;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvitor.chemistryhindi.R;
import com.welvitor.chemistryhindi.tools.Utilities;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.IOException;

// Shows the pages of a downloaded PDF: "file_path" is a file inside the files dir, "file_name" the title
public class PdfViewerActivity extends AppCompatActivity {

    /**
     * Null until onCreate opens the file, and stays null if that fails; the adapter reads it for
     * every count and bind.
     */
    private PdfRenderer pdfRenderer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utilities.getTheme(this);
        setContentView(R.layout.activity_pdf_list);
        Utilities.setNavigation(this);
        Utilities.setupToolbar(this, findViewById(R.id.toolbar), getIntent().getStringExtra("file_name"), true);

        RecyclerView recyclerView = findViewById(R.id.myRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ParcelFileDescriptor fileDescriptor = null;
        try {
            fileDescriptor = ParcelFileDescriptor.open(getPdfFile(), ParcelFileDescriptor.MODE_READ_ONLY);
            pdfRenderer = new PdfRenderer(fileDescriptor);
            // The adapter is attached only after the renderer exists, because getItemCount and
            // onBindViewHolder both dereference it.
            recyclerView.setAdapter(new PageAdapter());
        } catch (IOException e) {
            e.printStackTrace();
            // Bytes that are not a PDF also end here, because the PdfRenderer constructor throws
            // IOException for them.
            Toasty.warning(this, "Failed to open the notes.", Toast.LENGTH_SHORT).show();
            // The renderer owns the descriptor only once it has opened it
            if (fileDescriptor != null) {
                try {
                    fileDescriptor.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Resolves "file_path" against the app's files dir; PdfViewerAssetsActivity overrides it to
     * copy an asset into the cache first, which is why it may throw.
     */
    protected File getPdfFile() throws IOException {
        return new File(getFilesDir(), getIntent().getStringExtra("file_path"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pdfRenderer != null) {
            pdfRenderer.close();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the viewer.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    // Renders each page when it scrolls into view
    private class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setAdjustViewBounds(true);
            return new RecyclerView.ViewHolder(imageView) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // PdfRenderer allows one open page at a time, so each bind closes its page before
            // another row can open one.
            PdfRenderer.Page page = pdfRenderer.openPage(position);
            // Page sizes are in points and drawn at twice that: a 595 by 842 page gives a 1190 by
            // 1684 bitmap, about 8 MB at 4 bytes per pixel.
            Bitmap bitmap = Bitmap.createBitmap(page.getWidth() * 2, page.getHeight() * 2, Bitmap.Config.ARGB_8888);
            // Rendering leaves unpainted areas transparent, so the bitmap is filled white first.
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            page.close();
            ((ImageView) holder.itemView).setImageBitmap(bitmap);
        }

        @Override
        public int getItemCount() {
            return pdfRenderer.getPageCount();
        }
    }
}
