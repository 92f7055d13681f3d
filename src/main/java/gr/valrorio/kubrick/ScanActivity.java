/*
 * Shows a live camera barcode scanner and returns the first scanned text that contains "http" to
 * the caller as the extra scan_url with RESULT_OK. The scanner view is built in onCreate and put
 * into the layout's content frame, the camera runs only between onResume and onPause, and a button
 * toggles the flash.
 */
package gr.valrorio.kubrick;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ScanActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler {

    private ZXingScannerView mScannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scan);
        mScannerView = new ZXingScannerView(this);

        ImageButton flashlight_btn = findViewById(R.id.mImageButtonFlash);

        final ViewGroup contentFrame = findViewById(R.id.content_frame);

        flashlight_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Any error from the flash toggle, for example on a device without a flash, is
                    // swallowed.
                    mScannerView.toggleFlash();
                } catch (Exception ignored) {
                }
            }
        });

        mScannerView.setAutoFocus(true);
        contentFrame.addView(mScannerView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler is set again on every resume, before the camera starts, so decoded results
        // reach handleResult.
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The camera stays off while the screen is paused and starts again in onResume.
        mScannerView.stopCamera();
    }

    @Override
    public void handleResult(Result rawResult) {
        Log.v("TAG", rawResult.getText()); // Prints scan results
        Log.v("TAG", rawResult.getBarcodeFormat().toString()); // Prints the scan format (qrcode, pdf417 etc.)

        String scanurl = rawResult.getText();

        // Text containing "http" anywhere, in any case, is accepted. Otherwise an alert is shown,
        // and once it is closed the preview resumes, so the user can scan again without
        // reopening the screen.
        if(scanurl.toLowerCase().contains("http")) {
            Intent intent = new Intent();
            intent.putExtra("scan_url", scanurl);
            setResult(RESULT_OK, intent);
            // Returns to MainActivity's onActivityResult, which opens the URL.
            finish();
        }else
        {
            UtilitiesWorx.Alerting("Σφάλμα","Το QrCode δεν είναι έγκυρο για την λειτουργία της εφαρμογής.",this)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            mScannerView.resumeCameraPreview(ScanActivity.this);
                        }
                    });
        }
    }
}
