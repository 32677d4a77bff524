package com.weltedex.snrd.android.ui.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.weltedex.snrd.android.R;
import com.weltedex.snrd.android.util.Intents;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * Scans a barcode: the camera app takes a picture, and zxing reads the code in it. The text goes
 * back to the caller as "barcode_scanner_result"; a picture without a readable code gives a
 * message and no result.
 */
public class BarcodeScannerActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity is still waiting for the picture it asked for.
        if (savedInstanceState == null) {
            Intent intent = Intents.createCameraIntent(this, Intents.getTempImageUri(this));
            if (intent == null) {
                Toast.makeText(this, R.string.camera_unavailable, Toast.LENGTH_LONG).show();
                finish();
            } else {
                startActivityForResult(intent, 1);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            String text = decode(Intents.getTempImageUri(this));
            if (text != null) {
                setResult(RESULT_OK, new Intent().putExtra("barcode_scanner_result", text));
            } else {
                Toast.makeText(this, R.string.barcode_scanner_not_found, Toast.LENGTH_LONG).show();
            }
        }
        finish();
    }

    /**
     * Reads a code of any format zxing knows from the picture as it is; null when there is none.
     */
    private String decode(Uri picture) {
        Bitmap bitmap;
        try (InputStream stream = getContentResolver().openInputStream(picture)) {
            bitmap = BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        bitmap.recycle();
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }
}
