/*
 * Shows a document's character names as a scrollable row of buttons next to history, add-name and
 * next-line buttons, and reports taps to one NameBarViewListener. setNameList rebuilds the name
 * buttons from a Doc, getCurrentNameList reads them back in display order, and tapping a name
 * moves it to the front before passing its text on. Long-pressing a name opens a menu whose
 * actions go to the hosting EditActivity. Name buttons occupy ll_name_list from nameStartIndex to
 * the end, and children before that index are left alone.
 */
package net.brivovia.sswriter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import io.realm.RealmList;

import java.util.ArrayList;

import net.brivovia.sswriter.model.Doc;
import net.brivovia.sswriter.model.Name;
import net.brivovia.sswriter.util.myUtil;

public class NameBarView extends LinearLayout {
    private final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;
    Button btn_select_line;
    Button btn_history;
    Button btn_add_name;
    Button btn_next_line;

    HorizontalScrollView scroll_name_list;
    LinearLayout ll_name_list;
    private NameBarViewListener listener;

    View cover;

    Context context;
    /**
     * Index in ll_name_list of the first name button; every loop over names starts here.
     */
    int nameStartIndex;
    Boolean recentNameEnabled = true;


    public NameBarView(Context context) {
        super(context);
        init(context);
    }

    public NameBarView(Context context, AttributeSet attrs) {
        super(context,attrs);
        init(context);
    }

    public NameBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public NameBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Shared by all constructors. The application context must be the app's Globals class, or the
     * cast in the dark-mode lookup fails.
     */
    private void init(Context context){
        this.context = context;
        inflate(context,R.layout.name_bar_view, this);
        scroll_name_list = findViewById(R.id.scroll_name_list);
        ll_name_list = findViewById(R.id.ll_name_list);
        btn_history = findViewById(R.id.btn_history);
        btn_add_name = findViewById(R.id.btn_add_name);
        btn_next_line = findViewById(R.id.btn_next_line);

        // These handlers call listener without a null check, so addListener must run before the
        // user can tap.
        btn_history.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.historyButtonTapped();
            }
        });
        btn_add_name.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.addNameButtonTapped();
            }
        });
        btn_next_line.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.nextLineButtonTapped();

            }
        });

        //カバーへのタッチはすべてここで消費する
        cover = findViewById(R.id.cover);
        cover.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;//＜true＞ = このイベントについて、他のViewにこれ以上処理をまかせないで、ここで完結させる。
            }
        });

        LinearLayout editBar = findViewById(R.id.editBar);
        Globals g = (Globals) context.getApplicationContext();
        if(g.IsDarkmode){
            editBar.setBackgroundColor(getResources().getColor(R.color.colorBackground_dark));
        }else{
            editBar.setBackgroundColor(getResources().getColor(R.color.colorBackground_default));

        }

    }

    public void addListener(NameBarViewListener listener){
        this.listener = listener;
    }
    /**
     * Same as tapping the add-name button, but does nothing until a listener is set.
     */
    public void addName() {
        if (listener == null) { return; }
        listener.addNameButtonTapped();
    }

    public void setNameList(Doc doc){
        // 保持している名前リストを一度消去する。
        int currentTabCount = ll_name_list.getChildCount();
        // Removing from the last index downward keeps the lower indices valid; with five children
        // and nameStartIndex 2, indices 4, 3 and 2 are removed and 0 and 1 stay.
        if(currentTabCount > nameStartIndex){
            int index = currentTabCount - 1;
            for(;index >= nameStartIndex; index--) {
                ll_name_list.removeViewAt(index);
            }
        }

        // 新しい名前リストに更新する。
        RealmList<Name> list = new RealmList<Name>();
        //docがnullの場合は空のリストを使う。
        for(Name name : (doc != null ? doc.realmGet$nameList() : list)){
            //名前ボタンを生成
            NameButton button = new NameButton(context);

            button.setText(name.realmGet$text());

            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    nameChoosed((Button) v);
                }
            });
            // Returning true consumes the long press, so the click handler does not also fire for
            // the same touch.
            button.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    nameLongPressed(v);
                    return true;
                }
            });
            // 名前をリストに追加
            ll_name_list.addView(button);
        }
    }

    /**
     * Builds fresh Name objects from the button labels in their current order, so any reordering
     * done by taps is included; the list is empty when there are no name buttons.
     */
    RealmList<Name> getCurrentNameList(){
        RealmList<Name> list = new RealmList<Name>();
        if(ll_name_list.getChildCount() <= nameStartIndex){ return list; }
        for(int index = nameStartIndex; index < ll_name_list.getChildCount(); index++){
            Button nameView = (Button) ll_name_list.getChildAt(index);
            Name name = new Name(); name.realmSet$text(nameView.getText().toString());
            list.add(name);
        }
        return list;
    }

    /**
     * Removing first and then inserting at nameStartIndex makes this button the first name without
     * adding a second copy.
     */
    void moveToFirst(Button button){
        ll_name_list.removeView(button);
        ll_name_list.addView(button, nameStartIndex);
    }

    void nameChoosed(Button button){
        if(recentNameEnabled){
            //選択したものをリストの先頭へ
            moveToFirst(button);
            //先頭の名前の手前のビューの位置までスクロールする。
            scroll_name_list.post(new Runnable() {
                @Override
                public void run() {
                    // Posted so it runs after the move has been laid out, when getLeft reads the
                    // new positions.
                    if(ll_name_list.getChildCount() > nameStartIndex) {
                        float posX = ll_name_list.getChildAt(nameStartIndex - 1).getLeft();
                        scroll_name_list.scrollTo((int)posX - 2 ,0);//2px手前に微調整
                    }
                }});
        }
        String name = button.getText().toString();
        // An empty label is still moved but not reported, so the listener only receives non-empty
        // names.
        if(TextUtils.isEmpty(name)){ return; }
        listener.nameChoosed(name);
    }

    /**
     * The menu depends on the position EditActivity reports for this name: move-left unless it is
     * first, move-right unless its button is the last child, and delete always. Nothing opens if
     * the host is not an EditActivity or the position is negative.
     */
    void nameLongPressed(View v){
        NameButton button = (NameButton)v;
        final String nameText = button.getText().toString();
        if(!(this.context instanceof EditActivity)){ return; }
        int position = ((EditActivity)this.context).getNamePosition(nameText);
        if(position < 0){ return; }

        ArrayList<String> list = new ArrayList<String>();
        if(position > 0){ list.add("左へ移動"); }
        // With nameStartIndex 0 and three names, position 2 gives 2 < 2, which is false, so the
        // last name has no move-right entry.
        if((position + nameStartIndex) < ll_name_list.getChildCount() - 1){ list.add("右へ移動"); }
        list.add("削除");
        final String[] items = myUtil.parseListToArray(list);
        new AlertDialog.Builder(this.context)
                .setTitle("メニュー")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The choice is matched on label text, so the strings added to list and
                        // the case labels must stay identical; the first move passes false to
                        // moveName, the second passes true.
                        switch (items[which]){
                            case "左へ移動":
                                ((EditActivity)context).moveName(nameText, false);
                                break;
                            case "右へ移動":
                                ((EditActivity)context).moveName(nameText, true);
                                break;
                            case "削除":
                                ((EditActivity)context).deleteName(nameText);
                                break;
                        }
                    }
                })
                .show();
    }

}
