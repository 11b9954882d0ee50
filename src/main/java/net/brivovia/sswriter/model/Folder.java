/*
 * Realm model of a folder that groups docs through their folderUid, with a title and a display
 * order in which lower values sort first. A new Folder gets a random uid, order 0 and a default
 * title, and FolderManager.add then pushes the other folders down so the new one is listed first.
 */
package net.brivovia.sswriter.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;
import io.realm.net_brivovia_sswriter_model_FolderRealmProxyInterface;

import java.util.UUID;

public class Folder extends RealmObject implements net_brivovia_sswriter_model_FolderRealmProxyInterface {
    @PrimaryKey
    public String uid;
    public String title;
    public int order;

    public Folder(){
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        uid = UUID.randomUUID().toString();
        // Order 0 puts a new folder ahead of the existing ones once FolderManager.add has raised
        // their orders.
        order = 0;
        title = "名称未設定";
    }

    /**
     * Counts every doc whose folderUid equals this uid. Passing false applies no star filter. The
     * DocManager's Realm is open only while the docs are counted.
     */
    public int getFileCount(){
        DocManager dm = new DocManager();
        int count = dm.getAll(this, false, false).size();
        dm.close();
        return count;
    }

    @Override
    public int realmGet$order() {
        return order;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public String realmGet$uid() {
        return uid;
    }

    @Override
    public void realmSet$order(int order) {
        this.order = order;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$uid(String uid) {
        this.uid = uid;
    }

}
