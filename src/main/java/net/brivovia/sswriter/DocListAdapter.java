/*
 * Feeds a list view with one row per Realm Doc, showing its update time, folder title, title or
 * summary, and a star toggle. The caller supplies the query results through setDocs, and list
 * positions index straight into them. Tapping a row's star flips isStarred in a Realm write
 * transaction and repaints that row's icon in place. The title color follows the application's
 * dark-mode flag.
 */
package net.brivovia.sswriter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import io.realm.Realm;
import io.realm.RealmResults;

import net.brivovia.sswriter.model.Doc;
import net.brivovia.sswriter.model.FolderManager;

public class DocListAdapter extends BaseAdapter {
    Context context;
    RealmResults<Doc> docs;
    LayoutInflater layoutInflater = null;
    /**
     * Used only for the write transaction in the star click handler.
     */
    Realm realm = Realm.getDefaultInstance();
    FolderManager fm;

    public DocListAdapter(Context context) {
        this.context = context;
        layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        fm = new FolderManager();
    }

    /**
     * Must be called before the list asks for a count, because getCount reads docs.size()
     * directly.
     */
    public void setDocs(RealmResults<Doc> docs) {
        this.docs = docs;
    }

    @Override
    public int getCount() {
        return docs.size();
    }

    @Override
    public Object getItem(int position) {
        return docs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, not Doc keys, so an id changes whenever the results shift.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so no icon or
        // listener from an earlier row carries over.
        View v = layoutInflater.inflate(R.layout.doc_list_row, parent, false);

        String strUpdated = DateFormat.format("yyyy/MM/dd, E, kk:mm:ss",
                        docs.get(position).realmGet$updated()).toString();      // データベースの日付をString型に変換

        ((TextView) v.findViewById(R.id.doc_updated)).setText(strUpdated);
        ((TextView) v.findViewById(R.id.doc_folder)).setText(docs.get(position).getFolderTitle());     // フォルダー
        TextView titleView = (TextView) v.findViewById(R.id.doc_title);
        titleView.setText(docs.get(position).getTitleOrSummary());

        final ImageView btn_doc_star = (ImageView) v.findViewById(R.id.btn_doc_star);
        if (docs.get(position).realmGet$isStarred()) {
            btn_doc_star.setBackgroundResource(R.drawable.icon_star_filled_yellow);
        } else {
            btn_doc_star.setBackgroundResource(R.drawable.icon_star_empty_gray);
        }
        //-----------------------------------
        View btn_doc_star_tap_area = v.findViewById(R.id.btn_doc_star_tap_area);
        // position is captured when the row is built, and the Doc is read again from docs at tap
        // time. Realm requires the change to happen inside a transaction, and the new value is
        // read back after the commit to pick the icon.
        btn_doc_star_tap_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Doc doc = docs.get(position);
                realm.beginTransaction();                           // REALM START
                    doc.realmSet$isStarred(!doc.realmGet$isStarred());           // トグルDocのスター
                realm.commitTransaction();

                if (doc.realmGet$isStarred()) {
                    btn_doc_star.setBackgroundResource(R.drawable.icon_star_filled_yellow);
                } else {
                    btn_doc_star.setBackgroundResource(R.drawable.icon_star_empty_gray);
                }
            }
        });

        Globals G = (Globals)context.getApplicationContext();
        // Recomputed for every row, so a change to the dark-mode flag shows up as rows are
        // redrawn.
        if (G.IsDarkmode) {
            titleView.setTextColor(context.getResources().getColor(R.color.colorText_dark));
        } else {
            titleView.setTextColor(context.getResources().getColor(R.color.colorText_default));
        }

        return v;
    }
}
