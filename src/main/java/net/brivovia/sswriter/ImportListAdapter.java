/*
 * Supplies rows for a list of documents held in an ArrayList given through setDocs, which must be
 * called before the list view asks for a count. Each row shows all of a document's names joined
 * into one line, with the text color taken from the app's dark mode flag.
 */
package net.brivovia.sswriter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.realm.Realm;

import java.util.ArrayList;

import net.brivovia.sswriter.model.Doc;
import net.brivovia.sswriter.model.Name;

//ListViewのデータソースを提供するクラス
public class ImportListAdapter extends BaseAdapter {
    Context context;
    LayoutInflater layoutInflater = null;
    ArrayList<Doc> docArray;
    Realm realm = Realm.getDefaultInstance();

    public ImportListAdapter(Context context) {
        this.context=context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public void setDocs(ArrayList<Doc> docArray){
        this.docArray = docArray;
    }
    @Override
    public int getCount() {
        return docArray.size();
    }

    @Override
    public Object getItem(int position) {
        return docArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are list positions, not database keys.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        //レイアウトを結びつける
        convertView = layoutInflater.inflate(R.layout.import_list_row, parent, false);
        Doc doc = docArray.get(position);
        //nameListを全角スペース区切りで連結
        String names = "";
        for(Name n :doc.realmGet$nameList()){
            names += n.realmGet$text()+"　";
        }
        //タイトルを設定
        TextView tvTitle = (TextView) convertView.findViewById(R.id.import_title);
        tvTitle.setText(names);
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
