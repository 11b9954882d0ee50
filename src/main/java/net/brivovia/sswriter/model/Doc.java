/*
 * Realm model of one document: its text, title, summary, star flag, folder link and the list of
 * character names used with it. The constructor fills every field with a default and a fresh
 * random uid, so a new Doc can be stored right away. Reads and writes go through the
 * realmGet$/realmSet$ methods, which on this class simply use the fields.
 */
package net.brivovia.sswriter.model;

import android.text.TextUtils;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;
import io.realm.net_brivovia_sswriter_model_DocRealmProxyInterface;

import java.util.Date;
import java.util.UUID;

public class Doc extends RealmObject implements net_brivovia_sswriter_model_DocRealmProxyInterface {

    @PrimaryKey public String uid;
    public Date created;
    public Date updated;
    public String title;
    public String text;
    public String summary;
    public Boolean hasTitle;
    public Boolean isStarred;
    public String folderUid;
    public RealmList<Name> nameList;

    public Doc(){
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Each construction draws a new random uid for the primary key, so new Docs do not share a
        // key when copied into Realm.
        uid = UUID.randomUUID().toString();
        created = new Date();
        updated = new Date();
        title = "";
        text = "";
        // Placeholder summary; getTitleOrSummary returns it while the title is empty.
        summary = "＜空白＞";
        hasTitle = false;
        isStarred = false;
        // Empty means the doc is in no folder; DocManager.add fills it when given a folder.
        folderUid = "";
        // Starts as an empty list rather than null, so callers can add names at once, as
        // createFirstGuide does.
        nameList = new RealmList<>();
    }

    /**
     * An empty folderUid means the doc has no folder. A uid with no matching folder also yields
     * "". The FolderManager's Realm is open only while the title is read.
     */
    public String getFolderTitle(){
        if(TextUtils.isEmpty(realmGet$folderUid())){ return ""; }
        FolderManager fm = new FolderManager();
        Folder folder = fm.getItem(realmGet$folderUid());
        String title = folder != null ? folder.realmGet$title() : "";
        fm.close();
        return title;
    }

    /**
     * A null or empty title falls back to the summary, so a new Doc shows the placeholder set in
     * the constructor.
     */
    public String getTitleOrSummary(){
        String title = realmGet$title();
        return TextUtils.isEmpty(title) ? realmGet$summary() : title;
    }

    // Plain accessors that EditActivity and ImportNamesActivity call.
    public String getUid() { return realmGet$uid(); }
    public String getText() { return realmGet$text(); }
    public void setText(String text) { realmSet$text(text); }
    public void setSummary(String summary) { realmSet$summary(summary); }
    public void setUpdated(Date updated) { realmSet$updated(updated); }
    public RealmList<Name> getNameList() { return realmGet$nameList(); }

    /**
     * These getters and setters back the plain accessors above; calling them instead of the fields
     * lets any subclass override of them take effect.
     */
    @Override
    public Date realmGet$created() {
        return created;
    }

    @Override
    public String realmGet$folderUid() {
        return folderUid;
    }

    @Override
    public Boolean realmGet$hasTitle() {
        return hasTitle;
    }

    @Override
    public Boolean realmGet$isStarred() {
        return isStarred;
    }

    @Override
    public RealmList<Name> realmGet$nameList() {
        return nameList;
    }

    @Override
    public String realmGet$summary() {
        return summary;
    }

    @Override
    public String realmGet$text() {
        return text;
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
    public Date realmGet$updated() {
        return updated;
    }

    @Override
    public void realmSet$created(Date created) {
        this.created = created;
    }

    @Override
    public void realmSet$folderUid(String folderUid) {
        this.folderUid = folderUid;
    }

    @Override
    public void realmSet$hasTitle(Boolean hasTitle) {
        this.hasTitle = hasTitle;
    }

    @Override
    public void realmSet$isStarred(Boolean isStarred) {
        this.isStarred = isStarred;
    }

    @Override
    public void realmSet$nameList(RealmList<Name> nameList) {
        this.nameList = nameList;
    }

    @Override
    public void realmSet$summary(String summary) {
        this.summary = summary;
    }

    @Override
    public void realmSet$text(String text) {
        this.text = text;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$uid(String uid) {
        this.uid = uid;
    }

    @Override
    public void realmSet$updated(Date updated) {
        this.updated = updated;
    }
}
