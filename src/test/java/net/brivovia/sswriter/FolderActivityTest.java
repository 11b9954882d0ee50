/*
 * Drives the folder list screen through its menu and long-press dialogs and checks the rows as
 * compact title-plus-order strings. The first test covers adding folders, per-folder document
 * counts and renaming, which must also reach documents already filed. The second covers moving
 * rows and deleting a folder, which must keep its documents and close the gap in the order
 * numbers.
 */
package net.brivovia.sswriter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.brivovia.sswriter.model.Doc;
import net.brivovia.sswriter.model.DocManager;
import net.brivovia.sswriter.model.Folder;
import net.brivovia.sswriter.model.FolderManager;

import org.junit.Test;

public class FolderActivityTest extends AppTest {
    /**
     * Appends each adapter item's title followed directly by its order, then trims the last space;
     * folders B at order 0 and A at order 1 give "B0 A1", so one string checks both the shown
     * sequence and the stored order.
     */
    static String titles(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Folder folder = (Folder) list.getAdapter().getItem(i);
            sb.append(folder.realmGet$title()).append(folder.realmGet$order()).append(' ');
        }
        return sb.toString().trim();
    }

    static void addFolder(FolderActivity activity, String title) {
        shadowOf(activity).clickMenuItem(R.id.action_add_folder);
        typeAndOk(title);
    }

    static void longPress(ListView list, int position, String label) {
        // Calls the listener itself, with no row view and the position doubling as the id, rather
        // than simulating a touch.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        choose(label);
    }

    @Test
    public void foldersAreAddedRenamedAndCountTheirDocuments() {
        FolderActivity activity = start(FolderActivity.class);
        ListView list = activity.findViewById(R.id.folder_list_view);
        addFolder(activity, "A");
        addFolder(activity, "");
        addFolder(activity, "B");
        addFolder(activity, "A");
        // Four adds leave two folders: the empty and the repeated title add nothing, and the
        // newest folder takes order 0, pushing A to 1.
        assertEquals("B0 A1", titles(list));

        Doc doc = new Doc();
        new DocManager().add(doc, (Folder) list.getAdapter().getItem(1));
        View row = row(list, 1);
        assertEquals("1", ((TextView) row.findViewById(R.id.folder_count)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.folder_count).getVisibility());
        // Only a folder holding documents shows its count; B, with none, hides it while INVISIBLE
        // keeps the row's layout space.
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.folder_count).getVisibility());

        longPress(list, 1, "フォルダ名変更");
        typeAndOk("台本");
        assertEquals("台本", ((TextView) row(list, 1).findViewById(R.id.folder_title)).getText().toString());
        assertEquals("台本", doc.getFolderTitle());
    }

    @Test
    public void foldersMoveAndDeletingOneKeepsItsDocumentsAndRenumbers() {
        FolderActivity activity = start(FolderActivity.class);
        ListView list = activity.findViewById(R.id.folder_list_view);
        for (String title : new String[] {"C", "B", "A"}) addFolder(activity, title);
        assertEquals("A0 B1 C2", titles(list));

        longPress(list, 0, "下へ移動");
        // Moving A down swaps it with B and both orders are rewritten, not just the sequence.
        assertEquals("B0 A1 C2", titles(list));
        longPress(list, 2, "上へ移動");
        assertEquals("B0 C1 A2", titles(list));
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertEquals(3, dialog().getListView().getAdapter().getCount());
        dialog().dismiss();

        Folder c = (Folder) list.getAdapter().getItem(1);
        Doc doc = new Doc();
        new DocManager().add(doc, c);
        longPress(list, 1, "フォルダ削除（書類は保持されます）");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("B0 A1", titles(list));
        assertEquals(2, list.getAdapter().getCount());
        // Deleting C leaves its doc unfiled with an empty folder uid, and A is renumbered from 2
        // to 1.
        assertEquals("", doc.realmGet$folderUid());
        assertEquals(1, new DocManager().getAll(null, false, false).size());
        assertEquals(2, new FolderManager().getAll().size());
    }
}
