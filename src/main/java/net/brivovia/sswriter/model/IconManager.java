/*
 * Manages icons across two stores: Realm rows for the Icon records, and app-private JPEG files
 * named from each icon's uid. One default Realm instance is opened per manager and reused by every
 * query and transaction until close is called. Images pass through cropImage to a square near 80
 * pixels before saving, and deleteIcon removes the file before the row.
 */
package net.brivovia.sswriter.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IconManager {
    Realm realm;
    public Context context;

    /**
     * Holds the default Realm until close; context must be assigned before any image or file
     * method runs.
     */
    public IconManager() {
        realm = Realm.getDefaultInstance();
    }

    public void close() {
        realm.close();
    }

    public Bitmap getIconImage(Icon icon) {
        String path = icon.uid + ".jpg";
        return getBitmapFromFile(path);
    }

    public void setIconImage(Icon icon, Bitmap img) {
        // Example: a 200x100 bitmap becomes an 80x80 square before compression.
        img = cropImage(img, 80);
        saveJpegImage(img, icon.uid + ".jpg");
    }

    public void addIcon(Icon icon) {
        realm.beginTransaction();
        realm.copyToRealm(icon);
        realm.commitTransaction();
    }

    public void deleteIcon(Icon icon) {
        String path = icon.uid + ".jpg";
        // The file goes first because the uid can no longer be read once the Realm object is
        // deleted.
        deleteFile(path);

        realm.beginTransaction();
        icon.deleteFromRealm();
        realm.commitTransaction();
    }

    public void deleteIconsByName(String name) {
        for (Icon icon : realm.where(Icon.class).equalTo("name", name).findAll()) {
            deleteIcon(icon);
        }
    }

    public RealmResults<Icon> getAll() {
        return realm.where(Icon.class).findAll();
    }

    public Icon getIconByName(String name) {
        return realm.where(Icon.class).equalTo("name", name).findFirst();
    }

    public Bitmap getBitmapFromFile(String path) {
        // A missing file throws FileNotFoundException, which is an IOException, so this returns
        // null for icons with no stored image.
        try (InputStream inputStream = context.openFileInput(path)) {
            return BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            // No stored image for this path
        }
        return null;
    }

    public void deleteFile(String path) {
        File file = context.getFileStreamPath(path);
        if (file.exists()) {
            file.delete();
        }
    }

    public Bitmap cropImage(Bitmap bmp, float targetSize) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();

        // Max picks the scale that brings the shorter side to targetSize; for 200x100 and a target
        // of 80, scale is 0.8 and l is 100.
        float scale = Math.max(targetSize / w, targetSize / h);
        int l = Math.min(w, h);

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        // Takes the centered l-by-l square, at offset (50, 0) in that example, and scales it to
        // 80x80.
        return Bitmap.createBitmap(bmp, (w - l) / 2, (h - l) / 2, l, l, matrix, true);
    }

    public void saveJpegImage(Bitmap image, String path) {
        try (OutputStream os = context.openFileOutput(path, Context.MODE_PRIVATE)) {
            image.compress(Bitmap.CompressFormat.JPEG, 85, os);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
