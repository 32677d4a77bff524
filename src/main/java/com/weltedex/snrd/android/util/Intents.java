/*
 * Builds intents to capture or pick images. The camera writes to a single reused file,
 * tempdata/tempimage.jpg, under the app's files directory, exposed through a FileProvider URI.
 */
package com.weltedex.snrd.android.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.List;

public class Intents {
    private static File getTempImageFile(Context context) {
        File tempdata = new File(context.getFilesDir(), "tempdata");
        if (!tempdata.exists())
            tempdata.mkdirs();
        // The name is fixed, so each capture overwrites the previous temporary image.
        return new File(tempdata, "tempimage.jpg");
    }

    public static Uri getTempImageUri(Context context) {
        // The authority must match a FileProvider declared for the app, otherwise getUriForFile
        // throws.
        return FileProvider.getUriForFile(context,
                "com.weltedex.snrd.fileprovider",
                getTempImageFile(context));
    }

    public static Intent createCameraIntent(Context context, Uri output) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // setFlags replaces any existing flags with just the read and write grants.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Every app that can handle the capture intent gets read and write access to the output
        // URI, so whichever camera the user chooses can write to it.
        List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            context.grantUriPermission(packageName, output, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        // Returns null when no activity can take a picture, so callers must check for null before
        // starting it.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            return intent;
        } else {
            return null;
        }
    }

    public static Intent createPickImageIntent(boolean allowSeveral) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // When allowSeveral is true, the picker may return several images in the result's ClipData
        // instead of a single data URI.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowSeveral);
        return intent;
    }
}
