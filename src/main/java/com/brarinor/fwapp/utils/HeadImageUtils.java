/*
 * Starts the external activities of the avatar flow and leaves all result handling to the calling
 * Activity's onActivityResult. The target uris are kept in static fields so the result handler can
 * read them after the other app returns, and each new camera or crop call replaces the previous
 * uri. Every start casts the context to Activity, so the caller must pass one.
 */
package com.brarinor.fwapp.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The avatar flow: take a photo (request 0) or pick one (request 1), then crop it to a square
 * (request 2). The camera writes to photoCamare and the crop to cutPhoto, both MediaStore images.
 */
public class HeadImageUtils {

    /**
     * Set by getFromCamara just before the camera opens; null until the first call.
     */
    public static Uri photoCamare;
    public static Uri cutPhoto;

    /** Opens the gallery picker; the result comes back under request code 1. */
    public static void getFromLocation(Context context) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // Limits the picker to images in shared external storage; the picked uri arrives as the
        // data of the result Intent.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        ((Activity) context).startActivityForResult(intent, 1);
    }

    /** Opens the camera writing to a new photoCamare; the result comes back under request code 0. */
    public static void getFromCamara(Context context) {
        // An empty MediaStore row is inserted first so the camera has a content uri to write the
        // full-size photo into.
        photoCamare = newImageUri(context);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoCamare);
        ((Activity) context).startActivityForResult(intent, 0);
    }

    /** Crops uri to a 300 x 300 square written to a new cutPhoto; the result comes back under 2. */
    public static void cutCorePhoto(Context context, Uri uri) {
        cutPhoto = newImageUri(context);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // return-data false asks for the crop to be written to the output uri rather than returned
        // as a bitmap in the result Intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cutPhoto);
        ((Activity) context).startActivityForResult(intent, 2);
    }

    private static Uri newImageUri(Context context) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Gives the new row's uri, or null if the insert fails; callers receive either value
        // unchanged.
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
