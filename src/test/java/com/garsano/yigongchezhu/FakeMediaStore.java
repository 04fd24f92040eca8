package com.garsano.yigongchezhu;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Test support: the device's media store. It lists the pictures a test puts on the device (newest
 * first), and answers the platform's file scan (Intent conversion of a file:// EXTRA_OUTPUT of
 * ACTION_IMAGE_CAPTURE, done for apps targeting below Android 11) with the same file uri.
 */
public class FakeMediaStore extends ContentProvider {
    /**
     * Static because Robolectric creates the provider instance itself, and tests reach the list
     * through the static methods. It is shared across tests, hence the clear in install.
     */
    private static final List<String> PICTURES = new ArrayList<>();

    /** Registers the media store with no pictures; call in @Before. */
    public static void install() {
        PICTURES.clear();
        // Registered under the media store authority, so the app's media queries reach this class.
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    /** Puts a JPEG picture on the external storage and into the store; returns its path. */
    public static String addPicture(String name) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 40x30 picture: only a readable JPEG file matters, not its content.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // Inserting at index 0 keeps the newest picture first.
        PICTURES.add(0, file.getAbsolutePath());
        return file.getAbsolutePath();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
        for (int i = 0; i < PICTURES.size(); i++) {
            // _ID is the 1-based position in the list, so ids shift when a picture is added.
            cursor.addRow(new Object[]{i + 1, PICTURES.get(i)});
        }
        return cursor;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // The scan of a file answers the file itself, so the camera writes where the app asked.
        Bundle out = new Bundle();
        // arg is the scanned file's path. Without one, the answer is an empty bundle.
        if (arg != null) {
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
        }
        return out;
    }

    @Override
    public String getType(Uri uri) {
        // Every uri is reported as a JPEG.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserts are not stored, and the answer is null.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
