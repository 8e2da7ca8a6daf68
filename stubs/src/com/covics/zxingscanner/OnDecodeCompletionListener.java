package com.covics.zxingscanner;

import android.graphics.Bitmap;

/**
 * Stand-in for the QR scanner's OnDecodeCompletionListener (com.covics.zxingscanner): a code was
 * read, with its format name, its text and the camera frame (null here).
 */
public interface OnDecodeCompletionListener {
    void onDecodeCompletion(String barcodeFormat, String barcode, Bitmap bitmap);
}
