/*
 * Runs a camera barcode scanner and returns the result to the caller. onCreate sets the scanner's
 * maximum frame size from the screen width. The decode callback then either finishes with an
 * invitation code taken from a URL result or shows any other result in a dialog. The scanner
 * view's onResume and onPause follow the activity's.
 */
package com.zenvora.zhuanba.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.Button;

import com.covics.zxingscanner.OnDecodeCompletionListener;
import com.covics.zxingscanner.ScannerView;
import com.covics.zxingscanner.camera.CameraManager;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.util.DialogHelper;
import com.zenvora.zhuanba.util.T;

public class CaptureActivity extends AsyncActivity implements View.OnClickListener, OnDecodeCompletionListener {
    private Button cancel_btn;
    private ScannerView mScannerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_camera);
        setTitle("二维码扫描");
        mScannerView = find(R.id.scan_view);
        cancel_btn = find(R.id.scan_btn);
        cancel_btn.setOnClickListener(this);
        mScannerView.setOnDecodeListener(this);
        //设置取景框的最大尺寸
        Display d= this.getWindowManager().getDefaultDisplay(); //获取屏幕宽度
        int width=d.getWidth();
        // These static fields are shared by every user of the scanner library. A screen 1080 px
        // wide gives a frame of at most 648 by 648.
        CameraManager.MAX_FRAME_HEIGHT= (int) (width*0.6);
        CameraManager.MAX_FRAME_WIDTH= (int) (width*0.6);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scan_btn:
                onBackPressed();
                break;

            default:
                break;
        }
    }

    @Override
    public void onDecodeCompletion(String barcodeFormat, String barcode, Bitmap bitmap) {
        if (T.matchesUrl(barcode)) {
            Uri url = Uri.parse(barcode);
            String invitation_code= url.toString().trim();
            Intent r = new Intent(this, RegisterActivity.class);
            r.putExtra("invitation_code",invitation_code.substring(invitation_code.lastIndexOf("=")+1));
            setResult(RESULT_OK,r);
            finish();
        }else{
            // Any other result is shown in a dialog, and the scanner stays open.
            new DialogHelper(CaptureActivity.this,"扫描结果",barcode);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mScannerView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mScannerView.onPause();
    }
}
