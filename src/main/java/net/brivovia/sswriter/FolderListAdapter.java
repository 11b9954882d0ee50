/*
 * Supplies folder rows to the list view from the RealmResults that FolderActivity passes in
 * through setFolders, which must be called before the list asks for a count. Each row shows the
 * folder title and its document count, hiding the count when it is zero. The title color follows
 * the app's dark mode flag.
 */
package net.brivovia.sswriter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.realm.Realm;
import io.realm.RealmResults;

import net.brivovia.sswriter.model.Folder;

//ListViewのデータソースを提供するクラス
public class FolderListAdapter extends BaseAdapter {
    Context context;
    LayoutInflater layoutInflater = null;
    RealmResults<Folder> folders;
    /**
     * Opened on construction; FolderActivity closes it through this field in onDestroy.
     */
    Realm realm = Realm.getDefaultInstance();

    public FolderListAdapter(Context context) {
        this.context=context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public void setFolders(RealmResults<Folder> folders){
        this.folders = folders;
    }
    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public Object getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are list positions, not database keys.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        //レイアウトを結びつける
        convertView = layoutInflater.inflate(R.layout.folder_list_row, parent, false);
        //タイトルを設定
        TextView tvTitle = (TextView) convertView.findViewById(R.id.folder_title);
        tvTitle.setText(folders.get(position).realmGet$title());

        //件数を設定
        int cnt = folders.get(position).getFileCount();
        TextView tvCount = (TextView) convertView.findViewById(R.id.folder_count);
        tvCount.setText(String.valueOf(cnt));
        if(cnt>0){
            tvCount.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the space of the count, so titles line up whether
            // or not a count shows.
            tvCount.setVisibility(View.INVISIBLE);
        }
        //ダークモード
        Globals g = (Globals)context.getApplicationContext();
        if(g.IsDarkmode){
            tvTitle.setTextColor(context.getResources().getColor(R.color.colorText_dark));
        }else{
            tvTitle.setTextColor(context.getResources().getColor(R.color.colorText_default));
        }
        return convertView;
    }
}
