package com.weltedex.snrd.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import java.util.Arrays;

import org.junit.Test;

public class BarcodeScannerActivityTest {

    @Test
    public void readsTheCodeInAPictureAlsoOnItsSideAndNothingInABlankOne() {
        BitMatrix code = new Code128Writer().encode("SNRD-4600123", BarcodeFormat.CODE_128, 400, 120);
        int width = code.getWidth();
        int height = code.getHeight();
        int[] pixels = new int[width * height];
        int[] onItsSide = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = code.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
                pixels[y * width + x] = pixel;
                // turned a quarter the other way than the scanner's second try
                onItsSide[(width - 1 - x) * height + y] = pixel;
            }
        }

        assertEquals("SNRD-4600123", BarcodeScannerActivity.decode(pixels, width, height));
        assertEquals("SNRD-4600123", BarcodeScannerActivity.decode(onItsSide, height, width));

        Arrays.fill(pixels, 0xFFFFFFFF);
        assertNull(BarcodeScannerActivity.decode(pixels, width, height));
    }
}
