package com.welvitor.chemistryhindi.phone;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * Stand-in for the device's PDF renderer, which Robolectric lacks (a renderer is not rebuilt here).
 * It reads the page count and the page size from the file and leaves the pages blank.
 */
@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern MEDIA_BOX = Pattern.compile(
            "/MediaBox\\s*\\[\\s*(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s*\\]");

    @RealObject
    private PdfRenderer realRenderer;
    private ParcelFileDescriptor input;
    private int pageCount;
    private int pageWidth = 612;
    private int pageHeight = 792;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        this.input = input;
        // The renderer owns the descriptor: it is closed with the renderer, not here
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new FileInputStream(input.getFileDescriptor()).transferTo(out);
        String pdf = out.toString(StandardCharsets.ISO_8859_1);
        if (!pdf.startsWith("%PDF-")) {
            throw new IOException("file not in PDF format or corrupted");
        }
        Matcher page = PAGE.matcher(pdf);
        while (page.find()) {
            pageCount++;
        }
        Matcher mediaBox = MEDIA_BOX.matcher(pdf);
        // Only the first MediaBox found sets the size, and every page gets that size, while
        // Android's PdfRenderer reports each page's own size.
        if (mediaBox.find()) {
            pageWidth = Math.round(Float.parseFloat(mediaBox.group(3)) - Float.parseFloat(mediaBox.group(1)));
            pageHeight = Math.round(Float.parseFloat(mediaBox.group(4)) - Float.parseFloat(mediaBox.group(2)));
        }
    }

    @Implementation
    protected int getPageCount() {
        return pageCount;
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        // Unlike Android, which throws IllegalStateException while another page is still open,
        // this stub does not check for an open page.
        if (index < 0 || index >= pageCount) {
            throw new IllegalArgumentException("Invalid page index");
        }
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, realRenderer), ClassParameter.from(int.class, index));
    }

    @Implementation
    protected void close() throws IOException {
        input.close();
    }

    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        private int width;
        private int height;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
            ShadowPdfRenderer shadowRenderer = Shadow.extract(renderer);
            width = shadowRenderer.pageWidth;
            height = shadowRenderer.pageHeight;
        }

        @Implementation
        protected int getWidth() {
            return width;
        }

        @Implementation
        protected int getHeight() {
            return height;
        }

        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
        }

        @Implementation
        protected void close() {
        }
    }
}
