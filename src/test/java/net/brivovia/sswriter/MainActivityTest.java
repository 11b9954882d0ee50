/*
 * Tests the document list screen end to end: the guide written on first start, stars and the star
 * filter, the two sort orders, folders reached through the folder screen, editing a new document,
 * export into a picked directory tree, dark mode and migrating an older store file. Documents are
 * seeded through the doc helper before the activity starts, and most checks read what the adapter
 * renders rather than the stored fields. Several tests call restart() and then expect stars,
 * folders, names and icons set before it.
 */
package net.brivovia.sswriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import net.brivovia.sswriter.model.Doc;
import net.brivovia.sswriter.model.DocManager;
import net.brivovia.sswriter.model.Folder;
import net.brivovia.sswriter.model.FolderManager;
import net.brivovia.sswriter.model.Icon;
import net.brivovia.sswriter.model.IconManager;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;

public class MainActivityTest extends AppTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static String title(ListView list, int position) {
        // Reads the rendered title view, which shows the summary when no title is set: a doc with
        // summary "b" lists as "b", while one with hasTitle and title "題名" lists as "題名".
        return ((TextView) row(list, position).findViewById(R.id.doc_title)).getText().toString();
    }

    /**
     * Adds the doc with no folder object, so folderUid is set directly; an empty uid means
     * unfiled. updated is milliseconds since 1970, so 2000 sorts as newer than 1000.
     */
    static Doc doc(String summary, long updated, String folderUid) {
        Doc doc = new Doc();
        doc.realmSet$summary(summary);
        doc.realmSet$updated(new Date(updated));
        doc.realmSet$folderUid(folderUid);
        new DocManager().add(doc, null);
        return doc;
    }

    @Test
    public void firstStartListsTheGuideOnce() {
        // The guide is created on the first start, comes starred and carries two names; the second
        // start still lists one row, so it is never added twice.
        ListView list = start(MainActivity.class).findViewById(R.id.doc_list_view);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("使い方ガイド", title(list, 0));
        Doc guide = (Doc) list.getAdapter().getItem(0);
        assertTrue(guide.realmGet$isStarred());
        assertEquals("SSくん", guide.realmGet$nameList().get(0).realmGet$text());
        assertEquals("Writerさん", guide.realmGet$nameList().get(1).realmGet$text());

        list = start(MainActivity.class).findViewById(R.id.doc_list_view);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void starOnARowAndTheStarFilter() {
        Doc memo = doc("メモ", 0, "");
        MainActivity main = start(MainActivity.class);
        ListView list = main.findViewById(R.id.doc_list_view);
        assertEquals("使い方ガイド", title(list, 0));

        // The seeded memo lists below the guide; tapping its star area fills the star, while
        // tapping the guide, which starts starred, empties it.
        android.view.View row = row(list, 1);
        row.findViewById(R.id.btn_doc_star_tap_area).performClick();
        assertEquals(R.drawable.icon_star_filled_yellow, shadowOf(((ImageView) row.findViewById(R.id.btn_doc_star)).getBackground()).getCreatedFromResId());
        row = row(list, 0);
        row.findViewById(R.id.btn_doc_star_tap_area).performClick();
        assertEquals(R.drawable.icon_star_empty_gray, shadowOf(((ImageView) row.findViewById(R.id.btn_doc_star)).getBackground()).getCreatedFromResId());

        // With the filter on, only the memo is still starred, so one row remains; unstarring it
        // there updates its icon and the stored doc, and turning the filter off lists both again.
        shadowOf(main).clickMenuItem(R.id.action_star);
        assertTrue(app().StarEnabled);
        list = main.findViewById(R.id.doc_list_view);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("メモ", title(list, 0));
        row = row(list, 0);
        row.findViewById(R.id.btn_doc_star_tap_area).performClick();
        assertEquals(R.drawable.icon_star_empty_gray, shadowOf(((ImageView) row.findViewById(R.id.btn_doc_star)).getBackground()).getCreatedFromResId());
        assertFalse(memo.realmGet$isStarred());
        shadowOf(main).clickMenuItem(R.id.action_star);
        assertEquals(2, main.<ListView>findViewById(R.id.doc_list_view).getAdapter().getCount());
    }

    @Test
    public void newestFirstOrByTitleWhenSet() {
        doc("b", 2000, "");
        doc("a", 1000, "");
        Doc titled = doc("z", 0, "");
        // These fields are set after add yet the sorted list shows the new title, so the list sees
        // later changes to the added object.
        titled.realmSet$hasTitle(true);
        titled.realmSet$title("題名");
        MainActivity main = start(MainActivity.class);
        ListView list = main.findViewById(R.id.doc_list_view);
        assertEquals("使い方ガイド", title(list, 0));
        // Newest first: b at 2000 comes before a at 1000.
        assertEquals("b", title(list, 1));
        assertEquals("a", title(list, 2));

        // The title sort is expected to list the titled doc first and the guide last, and the
        // choice is saved in user_pref under SortByTitleEnabled.
        shadowOf(main).clickMenuItem(R.id.action_sort_title);
        list = main.findViewById(R.id.doc_list_view);
        assertEquals("題名", title(list, 0));
        assertEquals("a", title(list, 1));
        assertEquals("b", title(list, 2));
        assertEquals("使い方ガイド", title(list, 3));
        assertTrue(main.getSharedPreferences("user_pref", 0).getBoolean("SortByTitleEnabled", false));
    }

    @Test
    public void newDocumentWrittenInAFolderIsListedThere() throws Exception {
        // Opens the folder screen from the menu, adds a folder and taps it; the list screen it
        // starts is titled with the folder and holds no documents yet.
        shadowOf(start(MainActivity.class)).clickMenuItem(R.id.action_folder);
        Activity folders = followStarted().get();
        shadowOf(folders).clickMenuItem(R.id.action_add_folder);
        typeAndOk("台本");
        ListView folderList = folders.findViewById(R.id.folder_list_view);
        shadowOf(folderList).performItemClick(0);
        ActivityController<? extends Activity> mainController = followStarted();
        Activity main = mainController.get();
        assertEquals("台本", main.getTitle().toString());
        assertEquals(0, main.<ListView>findViewById(R.id.doc_list_view).getAdapter().getCount());

        shadowOf(main).clickMenuItem(R.id.action_new_doc);
        // EditingDoc is null right after the menu item, meaning a new document is written rather
        // than an opened one.
        assertNull(app().EditingDoc);
        // The list screen is paused before the editor is followed, as it would be when the editor
        // comes to the front.
        mainController.pause();
        ActivityController<? extends Activity> edit = followStarted();
        edit.get().<TextView>findViewById(R.id.edit_text).setText("一行目\n二行目");
        ((EditActivity) edit.get()).nameBarView.btn_add_name.performClick();
        typeAndOk("太郎");
        // Pausing and stopping the editor leaves the new doc listed on resume, titled by its first
        // line.
        edit.pause().stop();
        mainController.resume();
        ListView list = main.findViewById(R.id.doc_list_view);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("一行目", title(list, 0));
        row(list, 0).findViewById(R.id.btn_doc_star_tap_area).performClick();

        restart();
        list = start(MainActivity.class).findViewById(R.id.doc_list_view);
        // After restart the new doc sorts above the guide and keeps the folder title, the star set
        // before restart, its full two-line text and its one name.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("使い方ガイド", title(list, 1));
        assertEquals("台本", ((TextView) row(list, 0).findViewById(R.id.doc_folder)).getText().toString());
        assertEquals(R.drawable.icon_star_filled_yellow, shadowOf(((ImageView) row(list, 0).findViewById(R.id.btn_doc_star)).getBackground()).getCreatedFromResId());
        shadowOf(list).performItemClick(0);
        EditActivity reopened = (EditActivity) followStarted().get();
        assertEquals("一行目\n二行目", reopened.editText.getText().toString());
        assertEquals(Arrays.asList("太郎"), EditActivityTest.barNames(reopened));
    }

    @Test
    public void exportWritesATextFilePerDocumentWithAFolderDirectory() throws Exception {
        Folder folder = new Folder();
        folder.realmSet$title("台本");
        new FolderManager().add(folder);
        Doc inFolder = doc("場面1", 0, folder.realmGet$uid());
        inFolder.realmSet$text("A「やあ」");
        // TreeProvider reads the static root on every call, so it must be set before the export
        // writes anything.
        TreeProvider.root = tmp.getRoot();
        ProviderInfo info = new ProviderInfo();
        info.authority = "test.documents";
        info.exported = true;
        info.grantUriPermissions = true;
        // The provider demands MANAGE_DOCUMENTS for reads and writes, and the app is granted it so
        // the export may create documents through the tree URI.
        info.readPermission = info.writePermission = Manifest.permission.MANAGE_DOCUMENTS;
        Robolectric.buildContentProvider(TreeProvider.class).create(info);
        shadowOf(app()).grantPermissions(Manifest.permission.MANAGE_DOCUMENTS);
        // The tree URI below resolves to this directory, so it must exist before the result comes
        // back.
        tmp.newFolder("picked");

        MainActivity main = start(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.action_export);
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        Uri tree = DocumentsContract.buildTreeDocumentUri("test.documents", "picked");
        // Returning the picked tree as the picker's result starts the export without any further
        // input.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(tree));

        assertEquals("書き出しが完了しました", ShadowToast.getTextOfLatestToast());
        File[] dirs = new File(tmp.getRoot(), "picked").listFiles();
        assertEquals(1, dirs.length);
        // The export creates a single directory named sswriter_ followed by a group of four digits
        // and five more groups of an underscore and two digits.
        assertTrue(dirs[0].getName().matches("sswriter_\\d{4}(_\\d\\d){5}"));
        assertTrue(new File(dirs[0], "使い方ガイド.txt").isFile());
        // Unfiled docs land directly in the export directory, while filed ones go into a
        // subdirectory named after their folder, each file being the doc's text in UTF-8.
        assertEquals("A「やあ」", new String(Files.readAllBytes(new File(dirs[0], "台本/場面1.txt").toPath()), "UTF-8"));
    }

    @Test
    public void darkModeSwitchesTheListAndIsSaved() {
        MainActivity main = start(MainActivity.class);
        ListView list = main.findViewById(R.id.doc_list_view);
        int light = main.getResources().getColor(R.color.colorBackground_default);
        // The list background starts as the light color and switches to the dark one from the
        // menu; row text turns dark-mode colored too and IsDarkmode is saved in user_pref.
        assertEquals(light, ((ColorDrawable) list.getBackground()).getColor());

        shadowOf(main).clickMenuItem(R.id.action_darkmode);
        int dark = main.getResources().getColor(R.color.colorBackground_dark);
        assertEquals(dark, ((ColorDrawable) list.getBackground()).getColor());
        assertEquals(main.getResources().getColor(R.color.colorText_dark), ((TextView) row(list, 0).findViewById(R.id.doc_title)).getCurrentTextColor());
        assertTrue(main.getSharedPreferences("user_pref", 0).getBoolean("IsDarkmode", false));
    }

    @Test
    public void aVersionZeroStoreIsMigratedToOneAndStillListed() throws Exception {
        File store = new File(app().getFilesDir(), "default.realm");
        // Writes a version 0 store holding one doc and no Icon schema, so restarting must migrate
        // it.
        Files.write(store.toPath(), ("{\"schemaVersion\":0,\"schema\":{},\"objects\":[{\"class\":\"net.brivovia.sswriter.model.Doc\","
                + "\"fields\":{\"uid\":\"d0\",\"updated\":0,\"summary\":\"旧版\",\"isStarred\":false,\"folderUid\":\"\",\"nameList\":[]}}]}").getBytes("UTF-8"));
        restart();
        JSONObject migrated = new JSONObject(new String(Files.readAllBytes(store.toPath()), "UTF-8"));
        // After migration the file reads as version 1 with an Icon schema whose uid and name are
        // both String.
        assertEquals(1, migrated.getInt("schemaVersion"));
        JSONObject icon = migrated.getJSONObject("schema").getJSONObject("Icon");
        assertEquals("String", icon.getString("uid"));
        assertEquals("String", icon.getString("name"));

        ListView list = start(MainActivity.class).findViewById(R.id.doc_list_view);
        // The old doc is still listed, below the guide at row 0.
        assertEquals("旧版", title(list, 1));
        Icon stored = new Icon();
        stored.realmSet$name("ゆき");
        new IconManager().addIcon(stored);
        restart();
        // An icon stored after migration is found by name with the same uid after another restart.
        assertEquals(stored.realmGet$uid(), new IconManager().getIconByName("ゆき").realmGet$uid());
        assertFalse(app().isTestMode);
    }
}
