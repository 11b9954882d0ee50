/*
 * Serves the directory tree under root by treating each document id as a relative path: a new
 * child of "picked" named "a" gets the id "picked/a" and the file root/picked/a. Only creating,
 * child checks and opening are implemented; every query answers null.
 */
package net.brivovia.sswriter;

import android.database.Cursor;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Test stand-in for the system's document picker storage: a DocumentsProvider over a directory,
 * whose document ids are paths below it.
 */
public class TreeProvider extends DocumentsProvider {
    /**
     * Static, so the test sets it once before the provider is created and every instance reads the
     * same directory on each call.
     */
    static File root;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String createDocument(String parentDocumentId, String mimeType, String displayName) throws FileNotFoundException {
        File file = new File(new File(root, parentDocumentId), displayName);
        try {
            // mkdir and createNewFile return false when the name already exists, so a duplicate
            // name fails instead of reusing the existing file.
            if (DocumentsContract.Document.MIME_TYPE_DIR.equals(mimeType) ? !file.mkdir() : !file.createNewFile()) {
                throw new FileNotFoundException(file.getPath());
            }
        } catch (IOException e) {
            // The IOException is rethrown as FileNotFoundException, the only checked exception the
            // signature allows.
            throw new FileNotFoundException(e.getMessage());
        }
        return parentDocumentId + "/" + displayName;
    }

    @Override
    public boolean isChildDocument(String parentDocumentId, String documentId) {
        // The trailing slash keeps a sibling such as "picked2" from counting as a child of
        // "picked"; deeper descendants still count.
        return documentId.startsWith(parentDocumentId + "/");
    }

    @Override
    public ParcelFileDescriptor openDocument(String documentId, String mode, CancellationSignal signal) throws FileNotFoundException {
        // parseMode turns mode strings such as "w" or "rw" into open flags for the file below
        // root.
        return ParcelFileDescriptor.open(new File(root, documentId), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor queryRoots(String[] projection) {
        return null;
    }

    @Override
    public Cursor queryDocument(String documentId, String[] projection) {
        return null;
    }

    @Override
    public Cursor queryChildDocuments(String parentDocumentId, String[] projection, String sortOrder) {
        return null;
    }
}
