package net.brivovia.sswriter;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.widget.Toast;

import io.realm.RealmResults;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.brivovia.sswriter.model.Doc;
import net.brivovia.sswriter.model.Folder;
import net.brivovia.sswriter.model.FolderManager;

public class BackupUtil {

    /**
     * Writes each doc as a .txt file into a new directory named after the folder (or "sswriter")
     * plus a timestamp, under the picked tree. Below Lollipop it returns without a toast.
     */
    static void exportDocs(Context context, Uri uri, RealmResults<Doc> docs, Folder inFolder) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        String dirName = "sswriter";
        if (inFolder != null) {
            dirName = inFolder.realmGet$title();
        }
        // タイムスタンプをつける
        dirName += "_" + BackupUtil.getTimestamp();

        ContentResolver cr = context.getContentResolver();
        Uri parentUri = DocumentsContract.buildDocumentUriUsingTree(uri,
                DocumentsContract.getTreeDocumentId(uri));
        boolean success = true;
        Uri dirUri;
        try {
            dirUri = DocumentsContract.createDocument(cr, parentUri, DocumentsContract.Document.MIME_TYPE_DIR, dirName);
            // Maps folder uid to its subdirectory so each folder's directory is created once,
            // however many docs share it.
            Map<String, Uri> map = new HashMap<>();
            // ファイルを書き出す
            for (Doc doc: docs) {
                // Docs with no folder uid, and every doc when a folder is given, go straight into
                // the new directory.
                Uri exportUri = dirUri;
                // フォルダ指定なし＆ドキュメントがフォルダに属しているときはフォルダを作る
                if (!TextUtils.isEmpty(doc.realmGet$folderUid()) && inFolder == null) {
                    if (map.containsKey(doc.realmGet$folderUid())) {
                        exportUri = map.get(doc.realmGet$folderUid());
                    } else {
                        Folder folder = null;
                        try {
                            FolderManager fm = new FolderManager();
                            folder = fm.getItem(doc.realmGet$folderUid());
                            fm.close();
                            // フォルダが見つからなければこのドキュメントは書き出さない
                            if (folder == null) {
                                // The doc is skipped and the export reports partial failure, but
                                // the loop goes on.
                                success = false;
                                continue;
                            }
                            exportUri = DocumentsContract.createDocument(cr, dirUri,
                                    DocumentsContract.Document.MIME_TYPE_DIR, folder.realmGet$title());
                            map.put(doc.realmGet$folderUid(), exportUri);
                        } catch (FileNotFoundException e) {
                            success = false;
                            continue;
                        }
                    }
                }
                boolean docSuccess = BackupUtil.createTextFile(context, doc, cr, exportUri);
                if (!docSuccess) {
                    success = false;
                }
            }
            if (success) {
                Toast.makeText(context, "書き出しが完了しました", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, "書き込み時に一部エラーが発生しました", Toast.LENGTH_LONG).show();
            }

        } catch (FileNotFoundException e){
            Toast.makeText(context, "書き込みに失敗しました。ディレクトリを変更してお試しください。", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Creates one .txt file under parentUri and writes the doc text. An empty title and summary
     * falls back to a random UUID name. Returns false when the file cannot be created or written.
     */
    static boolean createTextFile(Context context, Doc doc, ContentResolver cr, Uri parentUri) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }

        boolean ret = false;

        try {
            String name = doc.getTitleOrSummary();
            if (TextUtils.isEmpty(name)) {
                name =  UUID.randomUUID().toString();
            }
            name += ".txt";
            Uri uri = DocumentsContract.createDocument(cr, parentUri, "text/plain", name);

            // 書き込む
            String text = doc.realmGet$text();
            String scheme = uri.getScheme();
            if (scheme.equals(ContentResolver.SCHEME_CONTENT)) {
                try (OutputStream os = context.getContentResolver().openOutputStream(uri)) {
                    if (os != null) {
                        os.write(text.getBytes());
                    }
                    ret = true;
                } catch (IOException e) {
                }
            }
        } catch (FileNotFoundException e) {
        }

        return ret;
    }

    // yyyy_MM_dd_HH_mm_ss
    public static String getTimestamp() {
        // Local time with zero-padded fields, so names of the same length sort in time order.
        return new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(
                new Date(System.currentTimeMillis()));
    }

}
