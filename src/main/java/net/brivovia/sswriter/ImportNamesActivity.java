/*
 * Lets the user replace the name list of the document being edited (G.EditingDoc) with the names
 * of a document chosen from a list. onResume loads the choices into the adapter. A tap either asks
 * for confirmation or imports at once. importNameList clears the target list and copies the chosen
 * texts in, and then the activity finishes.
 */
package net.brivovia.sswriter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.ArrayList;

import net.brivovia.sswriter.model.Doc;
import net.brivovia.sswriter.model.DocManager;
import net.brivovia.sswriter.model.Name;

public class ImportNamesActivity extends AppCompatActivity {

    Globals G;
    DocManager dm;
    /**
     * Used for the write transactions in importNameList and closed in onDestroy.
     */
    Realm realm = Realm.getDefaultInstance();

    ImportListAdapter importListAdapter;
    /**
     * The tapped position indexes this list, so it must be the same list given to setDocs.
     */
    ArrayList<Doc> docArray;
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        G = (Globals)getApplication();
        dm = new DocManager();
        setContentView(R.layout.activity_import_names);
        setTitle("履歴から名前リストを選択");

        importListAdapter = new ImportListAdapter(this);
        listView = (ListView)findViewById(R.id.import_list_view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // 選択したとき
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Confirmation is only needed when there are names to overwrite.
                if (G.EditingDoc!=null && G.EditingDoc.getNameList().size()>0) {
                    //既にリストがある：確認ダイアログ
                    showImportConfirmAlert(position);

                }else{
                    //リストがないので、確認ダイアログ無しで選択したものをコピー
                    importNameList(position);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyDarkmode();
        // Reloaded on every resume, and the same list goes to docArray and the adapter so that
        // tapped positions line up.
        docArray = dm.getNameLists(G.EditingDoc);
        importListAdapter.setDocs(docArray);
        listView.setAdapter(importListAdapter);
    }

    @Override
    protected void onDestroy() {
        // All three Realm holders are closed here: the adapter's, this activity's and the
        // DocManager's.
        importListAdapter.realm.close();
        realm.close();
        dm.close();
        super.onDestroy();
    }


    void importNameList(int position){
        //保存先ドキュメントがまだ無ければ新規作成してそこへ
        if (G.EditingDoc==null){
            Doc n = new Doc();
            dm.add(n, G.InFolder);
            G.EditingDoc = dm.getItem(n.getUid());

        }
        Doc doc = G.EditingDoc;

        //doc内のリストを全部消す
        realm.beginTransaction();
        // Clearing must come before copying; otherwise the newly added names would be deleted too.
        doc.getNameList().deleteAllFromRealm();
        realm.commitTransaction();

        // 選択したdocの名前リストを、これまでのdocに1つずつコピーして追加する
        RealmList<Name> newNameList = docArray.get(position).getNameList();
        for (Name name : newNameList){
            // A new Name with the same text is created, so the two documents do not share entries.
            // There is one transaction per name, so 5 names make 5 commits.
            Name nn = new Name();
            nn.setText(name.getText());
            realm.beginTransaction();
            doc.getNameList().add(nn);
            realm.commitTransaction();
        }
    }

    //置き換え確認
    void showImportConfirmAlert(int position){
        new AlertDialog.Builder(this)
                .setTitle("確認")
                .setMessage("この履歴を読み込んでもよろしいですか？（現在の名前リストと置き換えられます）")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        importNameList(position);
                        // The activity closes only after OK; Cancel leaves the list unchanged and
                        // the screen open.
                        finish();
                    }
                })
                .setNegativeButton("キャンセル",null)
                .show();
    }




    private void applyDarkmode(){
        G.applyDarkmodeToHeader(this);

        ConstraintLayout cLayout = (ConstraintLayout)findViewById(R.id.import_name_cLayout);
        // Checked on each resume, so a dark-mode change made elsewhere applies on return.
        if (G.IsDarkmode){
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
