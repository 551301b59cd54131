package com.welvitor.chemistryhindi.activities.notes;

// The viewer that ListActivity2 opens: the same as PdfViewerActivity
public class PdfViewerActivity2 extends PdfViewerActivity {
}
