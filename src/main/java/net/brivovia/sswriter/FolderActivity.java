/*
 * Lists the user's folders from the Realm database and lets the user open, add, rename, reorder
 * and delete them. onResume reloads the folder results from FolderManager, hands them to
 * FolderListAdapter and clears the shared star and current-folder state in Globals. Tapping a row
 * stores the chosen folder in Globals.InFolder and starts MainActivity. Long-pressing a row opens
 * a menu whose entries depend on the row's position, and each action writes through a Realm
 * transaction and then asks the adapter to redraw. onDestroy closes this activity's Realm
 * instance, the adapter's instance and both managers.
 */
package net.brivovia.sswriter;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

import net.brivovia.sswriter.model.Doc;
import net.brivovia.sswriter.model.DocManager;
import net.brivovia.sswriter.model.Folder;
import net.brivovia.sswriter.model.FolderManager;
import net.brivovia.sswriter.util.myUtil;

public class FolderActivity extends AppCompatActivity {
    Globals G;
    /**
     * Opened when the activity is constructed and closed in onDestroy; it carries the write
     * transactions for rename, delete and reorder.
     */
    Realm realm = Realm.getDefaultInstance();
    SharedPreferences pref;
    ListView listView;
    FolderListAdapter folderListAdapter;
    /**
     * Replaced in onResume and shared with the adapter; list positions index straight into it, so
     * it must be the same results the adapter shows.
     */
    RealmResults<Folder> folders;
    DocManager dm;
    FolderManager fm;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        G = (Globals) getApplication();
        pref = getSharedPreferences("user_pref", MODE_PRIVATE);
        dm = new DocManager();
        fm = new FolderManager();
        setContentView(R.layout.activity_folder);

        setTitle("フォルダ");
        folderListAdapter = new FolderListAdapter(this);
        listView = (ListView) findViewById(R.id.folder_list_view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the uid rather than the object, and openFolder re-reads the folder
                // through FolderManager.
                openFolder(folders.get(position).realmGet$uid());
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                listViewCellLongPressed(i);
                // Returning true consumes the long press, so a normal item click does not also
                // fire.
                return true;
            }
        });
        //広告
        if (G.adsEnabled) {
            // The ad is requested and shown only when ads are enabled; otherwise onResume hides
            // the view.
            mAdView = (AdView) findViewById(R.id.adView_main);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            mAdView.setVisibility(View.VISIBLE);
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        applyDarkmode();
        if(!G.adsEnabled){
            //広告
            ((AdView) findViewById(R.id.adView_main)).setVisibility(View.GONE);
        }
        // Returning to the folder list clears the filters that Globals holds for MainActivity: no
        // folder is open and the starred filter is off.
        G.StarEnabled = false;
        G.InFolder = null;
        folders = fm.getAll();
        folderListAdapter.setFolders(folders);
        // Setting the adapter again after replacing its results makes the list rebuild every row.
        listView.setAdapter(folderListAdapter);
    }

    @Override
    protected void onDestroy() {
        // Closes each Realm instance this screen opened: the adapter's, this activity's, and those
        // held by the two managers.
        folderListAdapter.realm.close();
        realm.close();
        dm.close();
        fm.close();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_folder, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_add_folder) {
            showFolderAlert();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the menu as strings so it fits the row. Move up is left out for position 0 and Move
     * down for the last position; with 3 folders, the middle row at position 1 gets all four
     * entries. The click handler switches on the chosen string, not its index, because indexes
     * shift when an entry is left out.
     */
    void listViewCellLongPressed(int position) {
        Folder folder = folders.get(position);
        ArrayList<String> list = new ArrayList<>();
        list.add("フォルダ名変更");

        if(position>0){
            list.add("上へ移動");
        }
        if(position<folders.size()-1){
            list.add("下へ移動");
        }
        list.add("フォルダ削除（書類は保持されます）");
        final String[] items = myUtil.parseListToArray(list);
        new AlertDialog.Builder(this)
                .setTitle("メニュー")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (items[which]){
                            case "フォルダ名変更":
                                editTitle(folder);
                                break;
                            case "上へ移動":
                                // moveItem checks the same bounds again, so a move past either
                                // edge writes nothing.
                                moveItem(folder,position,false);
                                break;
                            case "下へ移動":
                                moveItem(folder,position,true);
                                break;
                            case "フォルダ削除（書類は保持されます）":
                                deleteItem(folder);
                                break;
                            default:
                                break;
                        }
                    }
                })
                .show();
    }

    void openFolder(String uid) {
        Folder folder = fm.getItem(uid);
        // If no folder has this uid, the screen stays as it is.
        if (folder == null) return;
        G.InFolder = folder;
        Intent intent = new Intent();
        // MainActivity is started by explicit class name and reads the chosen folder from
        // Globals.InFolder, which is set just above.
        intent.setClassName("net.brivovia.sswriter", "net.brivovia.sswriter.MainActivity");
        startActivity(intent);
    }

    void showFolderAlert() {
        final EditText editView = new EditText(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("フォルダ名を入力してください");
        builder.setView(editView);
        // 追加ボタンをセットします
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String v = editView.getText().toString();
                // Empty input is ignored, so this dialog never creates a folder without a name.
                if (!TextUtils.isEmpty(v)) addFolder(v);
            }
        });
        // キャンセルボタンをセットします
        builder.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * Returns without adding if any folder already has exactly this title. TextUtils.equals is
     * case-sensitive. Otherwise the folder is added through FolderManager and the adapter redraws.
     */
    void addFolder(String title) {
        for (Folder item : folders) {
            if (TextUtils.equals(item.realmGet$title(), title)) {
                return;
            }
        }
        Folder folder = new Folder();
        folder.realmSet$title(title);
        fm.add(folder);
        folderListAdapter.notifyDataSetChanged();
    }

    void editTitle(final Folder folder) {
        final EditText editView = new EditText(this);
        editView.setText(folder.realmGet$title());

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("フォルダ名を入力");
        builder.setView(editView);
        // 追加ボタンをセットします
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String v = editView.getText().toString();
                // Empty text keeps the old title. Unlike addFolder, a rename is not checked
                // against other folder titles.
                if (!TextUtils.isEmpty(v)) {
                    realm.beginTransaction();
                    folder.realmSet$title(v);
                    realm.commitTransaction();
                    folderListAdapter.notifyDataSetChanged();
                }
            }
        });
        // キャンセルボタンをセットします
        builder.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    public void deleteItem(final Folder folder) {
        new AlertDialog.Builder(this)
                .setTitle("確認")
                .setMessage("このフォルダを削除してもよろしいですか？（書類は残ります）")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //書類取り出し
                        for (Doc doc : dm.getAll(folder,false,false)) {
                            realm.beginTransaction();
                            doc.realmSet$folderUid("");
                            realm.commitTransaction();
                        }
                        realm.beginTransaction();
                        folder.deleteFromRealm();
                        // In the same transaction as the delete, renumbers the remaining folders 0
                        // to n-1 in their current result order so order values stay contiguous.
                        // Deleting the second of four folders leaves orders 0, 1, 2.
                        for(int i=0;i<folders.size();i++){
                            folders.get(i).realmSet$order(i);
                        }
                        realm.commitTransaction();

                        // The redraw is posted back to the UI thread from a new thread, so it runs
                        // after this click handler has returned.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        folderListAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        }).start();
                    }


                })
                .setNegativeButton("キャンセル", null)
                .show();
    }

    /**
     * Rebuilds the whole order. The target is removed from a copy of the list, inserted one slot
     * up or down, and then every folder's order is set to its index. Example: with A, B, C and B
     * at position 1 moving down, the copy is A, C; inserting at index 2 gives A, C, B with orders
     * 0, 1, 2.
     */
    void moveItem(Folder target, int pos, Boolean down) {
        // Moving down from the last index or up from index 0 returns without writing.
        if (down && pos > folders.size() - 2) return;
        if (!down && pos < 1) return;
        ArrayList<Folder> order = new ArrayList<>();
        for (Folder item : folders) {
            if (!TextUtils.equals(item.realmGet$uid(), target.realmGet$uid())) {
                order.add(item);
            }
        }
        if (down) {
            order.add(pos + 1, target);
        } else {
            order.add(pos - 1, target);
        }
        realm.beginTransaction();
        for (int i=0;i<order.size();i++) {
            order.get(i).realmSet$order(i);
        }
        realm.commitTransaction();
        folderListAdapter.notifyDataSetChanged();
    }
    /**
     * Colors the action bar through Globals, then the layout background, list background and
     * divider from the dark mode flag. It runs in onResume, so a changed setting shows on return.
     */
    private void applyDarkmode(){
        G.applyDarkmodeToHeader(this);
        ConstraintLayout cLayout = (ConstraintLayout)this.findViewById(R.id.folder_cLayout);
        if(G.IsDarkmode){
            cLayout.setBackgroundColor(getResources().getColor(R.color.colorBackground_dark));
            listView.setBackgroundColor(getResources().getColor(R.color.colorBackground_dark));
            listView.setDivider(getResources().getDrawable(R.drawable.list_divider_dark));
        }else{
            cLayout.setBackgroundColor(getResources().getColor(R.color.colorBackground_default));
            listView.setBackgroundColor(getResources().getColor(R.color.colorBackground_default));
            listView.setDivider(getResources().getDrawable(R.drawable.list_divider_default));
        }
    }
}
