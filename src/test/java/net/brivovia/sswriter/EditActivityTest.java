package net.brivovia.sswriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.ListView;

import io.realm.RealmResults;

import net.brivovia.sswriter.model.Doc;
import net.brivovia.sswriter.model.DocManager;
import net.brivovia.sswriter.model.Name;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class EditActivityTest extends AppTest {
    static ActivityController<EditActivity> openEditor(Doc doc) {
        app().EditingDoc = doc;
        return Robolectric.buildActivity(EditActivity.class).setup();
    }

    static List<String> barNames(EditActivity edit) {
        List<String> names = new ArrayList<>();
        for (Name name : edit.nameBarView.getCurrentNameList()) names.add(name.realmGet$text());
        return names;
    }

    static Button nameButton(EditActivity edit, String name) {
        for (int i = 3; i < edit.nameBarView.ll_name_list.getChildCount(); i++) {
            Button button = (Button) edit.nameBarView.ll_name_list.getChildAt(i);
            if (button.getText().toString().equals(name)) return button;
        }
        throw new AssertionError("no name " + name);
    }

    static Doc docWithNames(long updated, String... names) {
        Doc doc = new Doc();
        doc.realmSet$updated(new Date(updated));
        for (String text : names) {
            Name name = new Name();
            name.realmSet$text(text);
            doc.realmGet$nameList().add(name);
        }
        new DocManager().add(doc, null);
        return doc;
    }

    @Test
    public void typingCountsCharactersAndLeavingSaves() {
        ActivityController<EditActivity> controller = openEditor(null);
        EditActivity edit = controller.get();
        edit.editText.setText("今日は\n晴れ");
        assertEquals("字：6", edit.getTitle().toString());
        controller.pause();

        Doc doc = app().EditingDoc;
        assertEquals("今日は\n晴れ", doc.realmGet$text());
        assertEquals("今日は", doc.realmGet$summary());
        assertTrue(new Date().getTime() - doc.realmGet$updated().getTime() < 60000);
        assertEquals(doc, new DocManager().getAll(null, false, false).get(0));

        controller.resume();
        edit.editText.setText("\n二行目");
        controller.pause();
        assertEquals("＜空白＞", doc.realmGet$summary());
    }

    @Test
    public void nameBarAddsInsertsMovesAndDeletesNames() throws Exception {
        EditActivity edit = openEditor(null).get();
        assertEquals("履歴", ((Button) edit.nameBarView.ll_name_list.getChildAt(0)).getText().toString());
        edit.nameBarView.btn_add_name.performClick();
        typeAndOk("");
        assertTrue(barNames(edit).isEmpty());
        edit.nameBarView.btn_add_name.performClick();
        typeAndOk("A");
        edit.nameBarView.btn_add_name.performClick();
        typeAndOk("B");
        assertEquals(Arrays.asList("B", "A"), barNames(edit));
        edit.nameBarView.btn_add_name.performClick();
        typeAndOk("A");
        assertEquals("名前が重複しています", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("B", "A"), barNames(edit));

        nameButton(edit, "A").performClick();
        assertEquals("A「」", edit.editText.getText().toString());
        assertEquals(2, edit.editText.getSelectionStart());
        assertEquals(Arrays.asList("A", "B"), barNames(edit));
        edit.editText.getText().insert(2, "やあ");
        nameButton(edit, "B").performClick();
        assertEquals("A「やあ」\nB「」\n", edit.editText.getText().toString());
        assertEquals(8, edit.editText.getSelectionStart());
        edit.editText.setSelection(6);
        edit.nameBarView.btn_next_line.performClick();
        assertEquals("A「やあ」\nB「」\n\n", edit.editText.getText().toString());

        nameButton(edit, "B").performLongClick();
        choose("右へ移動");
        assertEquals(Arrays.asList("A", "B"), barNames(edit));
        nameButton(edit, "A").performLongClick();
        assertEquals(2, dialog().getListView().getAdapter().getCount());
        choose("削除");
        assertEquals(Arrays.asList("B"), barNames(edit));
        edit.saveDoc();
        assertEquals(1, app().EditingDoc.realmGet$nameList().size());
        assertEquals("B", app().EditingDoc.realmGet$nameList().get(0).realmGet$text());
    }

    @Test
    public void insertNameGoesOnTheNextLineWithTheCursorInsideTheBrackets() {
        EditActivity edit = openEditor(null).get();
        edit.editText.setText("abc\ndef");
        edit.editText.setSelection(1);
        edit.insertName("A");
        assertEquals("abc\nA「」\ndef", edit.editText.getText().toString());
        assertEquals(6, edit.editText.getSelectionStart());

        edit.editText.setText("abc");
        edit.editText.setSelection(3);
        edit.insertName("A");
        assertEquals("abc\nA「」\n", edit.editText.getText().toString());
        assertEquals(6, edit.editText.getSelectionStart());
    }

    @Test
    public void historyReplacesTheNamesWithAListUsedBefore() throws Exception {
        docWithNames(1000, "A", "B");
        docWithNames(2000, "B", "A");
        docWithNames(3000, "C");
        EditActivity edit = openEditor(null).get();
        edit.nameBarView.btn_history.performClick();
        Activity history = followStarted().get();
        ListView list = history.findViewById(R.id.import_list_view);
        // C, then B/A once (the newer of the two)
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("C　", ((android.widget.TextView) row(list, 0)).getText().toString());
        assertEquals("B　A　", ((android.widget.TextView) row(list, 1)).getText().toString());

        shadowOf(list).performItemClick(1);
        assertTrue(history.isFinishing());
        Doc doc = app().EditingDoc;
        assertNotNull(doc);
        assertEquals("B", doc.realmGet$nameList().get(0).realmGet$text());

        history = Robolectric.buildActivity(ImportNamesActivity.class).setup().get();
        list = history.findViewById(R.id.import_list_view);
        shadowOf(list).performItemClick(1);
        assertFalse(history.isFinishing());
        dialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(history.isFinishing());
        assertEquals(1, doc.realmGet$nameList().size());
        assertEquals("C", doc.realmGet$nameList().get(0).realmGet$text());
    }

    @Test
    public void nameListsAreDistinctNewestFirstAndAtMostSixteen() {
        for (int i = 0; i < 20; i++) docWithNames(1000 + i, "N" + i);
        docWithNames(5000);
        docWithNames(4000, "N19");
        ArrayList<Doc> lists = new DocManager().getNameLists(null);
        assertEquals(16, lists.size());
        assertEquals(4000, lists.get(0).realmGet$updated().getTime());
        assertEquals("N18", lists.get(1).realmGet$nameList().get(0).realmGet$text());
    }

    @Test
    public void editorMenuSettingsAreSavedAndReadBackOnTheNextStart() {
        EditActivity edit = openEditor(null).get();
        edit.editText.setText("A「一\n\n二」\n\n\n\n地の文");
        shadowOf(edit).clickMenuItem(R.id.action_return);
        choose("1");
        assertEquals("A「一\n二」\n\n地の文\n", edit.editText.getText().toString());
        shadowOf(edit).clickMenuItem(R.id.action_return);
        choose("0");
        assertEquals("A「一\n二」\n地の文\n", edit.editText.getText().toString());

        shadowOf(edit).clickMenuItem(R.id.action_recent_name);
        choose("しない");
        assertFalse(edit.nameBarView.recentNameEnabled);
        shadowOf(edit).clickMenuItem(R.id.action_fontsize);
        choose("24");
        assertEquals(24f, edit.editText.getTextSize() / edit.getResources().getDisplayMetrics().scaledDensity, 0.01);
        SharedPreferences pref = edit.getSharedPreferences("user_pref", 0);
        assertFalse(pref.getBoolean("RecentNameEnabled", true));
        app().RecentNameEnabled = true;
        app().FontSize = 18;
        app().init();
        assertFalse(app().RecentNameEnabled);
        assertEquals(24, app().FontSize);

        shadowOf(edit).clickMenuItem(R.id.action_export_text);
        Intent chooser = shadowOf(edit).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("A「一\n二」\n地の文\n", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
