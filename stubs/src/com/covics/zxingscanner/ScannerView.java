package com.covics.zxingscanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.covics.zxingscanner.camera.CameraManager;

/**
 * Stand-in for the QR scanner's ScannerView (com.covics.zxingscanner): there is no camera here, so
 * it only draws a dark view with the viewfinder frame (CameraManager's largest frame size, centred)
 * and hands a code given to handleDecode to the listener while the scanner runs (between onResume
 * and onPause).
 */
public class ScannerView extends View {

    private final Paint framePaint = new Paint();
    private OnDecodeCompletionListener listener;
    private boolean previewing;

    public ScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        framePaint.setColor(Color.GREEN);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4);
    }

    public void setOnDecodeListener(OnDecodeCompletionListener listener) {
        this.listener = listener;
    }

    public void onResume() {
        previewing = true;
    }

    public void onPause() {
        previewing = false;
    }

    /**
     * A decoded code (the camera's part on a device), e.g. handleDecode("QR_CODE", text).
     */
    public void handleDecode(String barcodeFormat, String barcode) {
        if (previewing && listener != null) {
            listener.onDecodeCompletion(barcodeFormat, barcode, null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = Math.min(CameraManager.MAX_FRAME_WIDTH, getWidth());
        int height = Math.min(CameraManager.MAX_FRAME_HEIGHT, getHeight());
        int left = (getWidth() - width) / 2;
        int top = (getHeight() - height) / 2;
        canvas.drawRect(left, top, left + width, top + height, framePaint);
    }
}
