/* Stand-in for the accessor interface that Realm's annotation processor generates for Doc (see Realm.java). */
package io.realm;

import java.util.Date;

import net.brivovia.sswriter.model.Name;

public interface net_brivovia_sswriter_model_DocRealmProxyInterface {
    String realmGet$uid();
    void realmSet$uid(String uid);
    Date realmGet$created();
    void realmSet$created(Date created);
    Date realmGet$updated();
    void realmSet$updated(Date updated);
    String realmGet$title();
    void realmSet$title(String title);
    String realmGet$text();
    void realmSet$text(String text);
    String realmGet$summary();
    void realmSet$summary(String summary);
    Boolean realmGet$hasTitle();
    void realmSet$hasTitle(Boolean hasTitle);
    Boolean realmGet$isStarred();
    void realmSet$isStarred(Boolean isStarred);
    String realmGet$folderUid();
    void realmSet$folderUid(String folderUid);
    RealmList<Name> realmGet$nameList();
    void realmSet$nameList(RealmList<Name> nameList);
}
