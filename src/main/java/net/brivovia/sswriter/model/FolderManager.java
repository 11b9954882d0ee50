/*
 * Owns one default Realm instance for folder queries and writes; close must be called when done.
 * getAll lists folders by ascending order.
 */
package net.brivovia.sswriter.model;

import android.text.TextUtils;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

public class FolderManager {
    Realm realm;

    public FolderManager(){
        realm = Realm.getDefaultInstance();
    }

    public void close(){
        realm.close();
    }

    public void add(Folder folder){
        realm.beginTransaction();
        realm.copyToRealm(folder);
        realm.commitTransaction();
        // Runs after the commit, so the stored folder is already in getAll and is skipped by uid;
        // existing orders 0 and 1 become 1 and 2 while the new folder keeps 0.
        updateOrders(folder);
    }
    //＜cur＞以外のフォルダの表示順位を1下げる（orderを1増やす）。
    private void updateOrders(Folder cur) {
        for(Folder f : getAll()){
            realm.beginTransaction();
            if(!TextUtils.equals(f.realmGet$uid(), cur.realmGet$uid())){
                f.realmSet$order(f.realmGet$order() + 1);
            }
            realm.commitTransaction();

        }
    }

    public RealmResults<Folder> getAll(){
        return realm.where(Folder.class).findAll().sort("order", Sort.ASCENDING);
    }

    public Folder getItem(String uid){
        return realm.where(Folder.class).equalTo("uid", uid).findFirst();
    }
}
