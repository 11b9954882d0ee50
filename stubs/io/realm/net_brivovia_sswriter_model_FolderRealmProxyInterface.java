/* Stand-in for the accessor interface that Realm's annotation processor generates for Folder (see Realm.java). */
package io.realm;

public interface net_brivovia_sswriter_model_FolderRealmProxyInterface {
    String realmGet$uid();
    void realmSet$uid(String uid);
    String realmGet$title();
    void realmSet$title(String title);
    int realmGet$order();
    void realmSet$order(int order);
}
