package com.welvitor.chemistryhindi.activities.notes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// PdfViewerActivity for notes bundled in the assets: "file_path" is an asset path
public class PdfViewerAssetsActivity extends PdfViewerActivity {

    // PdfRenderer needs a seekable file, so the asset is copied into the cache first
    @Override
    protected File getPdfFile() throws IOException {
        String assetPath = getIntent().getStringExtra("file_path");
        File file = new File(getCacheDir(), new File(assetPath).getName());
        try (InputStream in = getAssets().open(assetPath); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        }
        return file;
    }
}
