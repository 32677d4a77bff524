package com.weltedex.snrd.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.weltedex.snrd.core.util.StreamUtils;
import com.weltedex.snrd.entities.model.io.StreamSource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageScaler {
    /**
     * Читает изображение из потока, масштабирует до указанного числа пикселей
     * и записывает в поток вывода
     * @param src Поток ввода
     * @param dst Поток вывода
     * @param maxPixelCount Max число пикселей изображения
     * @throws IOException при ошибке ввода-вывода
     */
    public static void writeScaled(StreamSource src, OutputStream dst, int maxPixelCount) throws IOException  {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;

        // The source is opened up to three times, so every open must return the same data.
        try (InputStream s1 = src.openInputStream()) {
            BitmapFactory.decodeStream(s1, null, options);
        }

        // Images within the limit, or that can't be decoded, are copied unchanged.
        if (options.outHeight*options.outWidth > maxPixelCount) {
            // The scale keeps the aspect ratio. For example, 4000x3000 with a limit of 3,000,000
            // gives sqrt(0.25) = 0.5, so the target is 2000x1500.
            double scale = Math.sqrt(maxPixelCount * 1.0 / (options.outHeight*options.outWidth));
            int width = (int)(scale * options.outWidth);
            // The height comes from the truncated width, so the ratio holds after rounding.
            int height = (int)(width * 1.0 * options.outHeight / options.outWidth);

            // Power-of-two subsampling decodes at a reduced size first. For 4000x3000 to 2000x1500
            // it gives 2, so the image is decoded straight to 2000x1500.
            options.inSampleSize = calculateSampleSize(options, width, height);
            options.inJustDecodeBounds = false;

            Bitmap result = null;
            try (InputStream s2 = src.openInputStream()) {
               result = BitmapFactory.decodeStream(s2, null, options);
            }

            if (result != null) {
                // Subsampling never goes below the target, so this only scales down to the exact
                // size.
                if (result.getHeight() != height || result.getWidth() != width)
                    result = Bitmap.createScaledBitmap(result, width, height, false);
                // Scaled images are always written as JPEG, whatever the input format.
                writeJpeg(result, dst);
                return;
            }
        }

        //the image is small enough or could not be decoded, write original data
        try (InputStream s3 = src.openInputStream()) {
            StreamUtils.copy(s3, dst);
        }
    }

    private static void writeJpeg(Bitmap bitmap, OutputStream dst){
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, dst);
    }

    private static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Ищем наибольшую кратную двойке степень деления, при которой ширина и высота бмп остаются больше требуемых
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Doubles only while the halved size still covers the target, so the decoded bitmap is
            // never smaller than required.
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
