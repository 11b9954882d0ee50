/*
 * Owns one default Realm instance, opened in the constructor, and runs document queries and writes
 * against it; close must be called when done, and results it returned should not be used after
 * that. add stores a copy of an unmanaged Doc, getNameLists finds earlier docs with distinct name
 * sets for reuse, getAll lists docs by folder and star in a chosen order, and createFirstGuide
 * stores a starred sample document.
 */
package net.brivovia.sswriter.model;

import android.text.TextUtils;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Collections;

public class DocManager {

    Realm realm;

    public DocManager(){
        realm = Realm.getDefaultInstance();
    }

    public void close(){
        realm.close();
    }

    public void add(Doc doc, Folder folder) {
        // The folder uid is set before copyToRealm because that call stores a copy, so later
        // changes to doc would not reach the stored object. A null folder leaves folderUid as it
        // was.
        if(folder != null){ doc.realmSet$folderUid(folder.realmGet$uid()); }
        realm.beginTransaction();
        realm.copyToRealm(doc);
        realm.commitTransaction();
    }

    /**
     * Sorts before concatenating, so the key ignores list order. For example, ["B","A"] and
     * ["A","B"] both give "1:A1:B". Each name's length goes before it, so ["AB","C"] and
     * ["A","BC"] stay apart.
     */
    private String joinNames(RealmList<Name> realmList){
        //並び替え
        ArrayList<String> list = new ArrayList<>();
        for(Name name : realmList){list.add(name.realmGet$text());}
        Collections.sort(list);
        String text = "";
        for(String name : list){text += name.length() + ":" + name;}
        return text;
    }

    public ArrayList<Doc> getNameLists(Doc doc){
        //過去に使用したことのある名前リストの「doc」を更新日の降順で最大16件返す。＜名前リストが空の＞もの、および＜同じ組み合わせ＞のものは省く。
        ArrayList<String> combinations = new ArrayList<>();
        ArrayList<Doc> docList = new ArrayList<Doc>();
        // The query drops docs with an empty name list and puts the newest updates first, so the
        // doc kept for each name set is the most recent one.
        RealmResults<Doc> docRealmList = realm.where(Doc.class).not().isEmpty("nameList").findAll().sort("updated",Sort.DESCENDING);

        for(Doc doc1 : docRealmList){
            String combination = joinNames(doc1.realmGet$nameList());
            Boolean isMatch = false;

            // Example, newest first: D1 with A,B, D2 with B,A, D3 with C give the keys "1:A1:B",
            // "1:A1:B" and "1:C", so D1 and D3 are returned and D2 is skipped.
            for (String str : combinations){
                if(TextUtils.equals(combination, str)){
                    isMatch = true;
                }
            }
            if(isMatch){ continue; }

            combinations.add(combination);
            docList.add(doc1);

            if(docList.size() >= 16){ break;}
        }
        return docList;

    }

    public RealmResults<Doc> getAll(Folder folder, Boolean isStarred, Boolean orderTitle){

        // isStarred and orderTitle are unboxed, so neither may be null; false means no star filter
        // and ordering by update date.
        RealmQuery<Doc> where = realm.where(Doc.class);
        if(folder != null){ where = where.equalTo("folderUid", folder.realmGet$uid()); }
        if(isStarred){ where = where.equalTo("isStarred", true); }
        RealmResults<Doc>result = where.findAll();

        if(orderTitle){
            // Sorting hasTitle descending puts titled docs first, ordered by title; untitled docs
            // follow, ordered by summary.
            return result.sort(new String[] {"hasTitle", "title", "summary"}, new Sort[] {Sort.DESCENDING, Sort.ASCENDING, Sort.ASCENDING});
        }else{
            return result.sort("updated", Sort.DESCENDING);
        }
    }

    public Doc getItem(String uid){
        // Returns null when no doc has this uid.
        return realm.where(Doc.class).equalTo("uid", uid).findFirst();
    }

    //＜使い方ガイド＞を作成する用のメソッド。
    public void createFirstGuide(){
        Doc firstDoc = new Doc();
        firstDoc.realmSet$isStarred(true);
        String GuideTitle = "使い方ガイド";
        firstDoc.realmSet$title(GuideTitle);
        firstDoc.realmSet$summary(GuideTitle);
        String GuideText =
                  "このアプリに興味を持って下さりありがとうございます！"
                + "\n\n"
                + "『SS Writer』は会話文主体の創作を支援するメモアプリです。"
                + "\n\n"
                + "SSくん「入力エリア（この文章が表示されているところ）をタップするとソフトキーボードが現れ、その上部にツールが表示されます」"
                + "\n\n"
                + "Writerさん「まずは『名前追加』をタップして、登場人物の名前をリストに追加しましょう」"
                + "\n\n"
                + "SSくん「追加された名前をタップすると入力エリアにその名前とカギカッコが挿入されます。カーソル位置もすでにカッコの中にあるので、そのまま続けて会話文を入力できるんですよ」"
                + "\n\n"
                + "Writerさん「会話文を入力し終えたら、そのままの位置で別の名前をタップすれば、自動的に次行に移動して、あらたに名前とカギカッコが挿入されるよ」"
                + "\n\n"
                + "SSくん「つまり『名前をタップ』→『会話文を入力』の操作を続けていくだけでどんどん会話を書き続けることができるというわけだね」"
                + "\n\n"
                + "Writerさん「名前リストはいつでも追加、削除、並べ替えができます。新しいドキュメントでも『履歴』をタップすれば、すでに作成済みのリストを読み込んで再利用ができますよ」"
                + "\n\n"
                + "SSくん「それと画面右上のメニューから、空行の数を変更したり、作成中のテキストをチャット風の吹き出し表示で閲覧することもできるよ」"
                + "\n\n"
                + "Writerさん「他にもいろいろ便利な機能があるので試してみてね！」";
        firstDoc.realmSet$text(GuideText);

        Name name01 = new Name();
        name01.realmSet$text("SSくん");
        firstDoc.realmGet$nameList().add(name01);

        Name name02 = new Name();
        name02.realmSet$text("Writerさん");
        firstDoc.realmGet$nameList().add(name02);

        // Passing null as the folder keeps the guide in no folder.
        add(firstDoc, null);
    }



}
