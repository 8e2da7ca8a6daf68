package com.covics.zxingscanner.camera;

/**
 * Stand-in for the QR scanner's CameraManager (com.covics.zxingscanner.camera): only the largest
 * viewfinder frame size in pixels, which ScannerView draws.
 */
public final class CameraManager {

    public static int MAX_FRAME_WIDTH;
    public static int MAX_FRAME_HEIGHT;

    private CameraManager() {
    }
}
