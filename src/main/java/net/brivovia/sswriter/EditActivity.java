/*
 * Edits the text of the single document held in the shared G.EditingDoc and keeps its name list in
 * step with the name bar. onResume loads the text into editText and the names into nameBarView.
 * Typing sets the isEdited flag, and onPause calls saveDoc, which writes the text, a first-line
 * summary, a timestamp and the bar's name list to Realm, creating a Doc in G.InFolder first if
 * none exists. Name-bar callbacks call insertName, which uses selectLine to find the caret's line,
 * inserts a name line below it, places the caret and flashes lineIndicator over that line. Menu
 * actions normalise blank lines, change font size or name ordering, and export the text; settings
 * live in G and in the "user_pref" preferences.
 */
package net.brivovia.sswriter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Layout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import io.realm.Realm;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.brivovia.sswriter.model.Doc;
import net.brivovia.sswriter.model.DocManager;
import net.brivovia.sswriter.model.FolderManager;
import net.brivovia.sswriter.model.Name;
import net.brivovia.sswriter.util.KeyboardUtil;
import net.brivovia.sswriter.util.ShowToast;

/**
 * TextWatcher tracks edits, NameBarViewListener receives the name bar's button and name callbacks,
 * and LLayoutListener reports size changes of the root layout.
 */
public class EditActivity extends AppCompatActivity implements TextWatcher, NameBarViewListener, LLayoutListener {

    Realm realm;
    DocManager dm;
    FolderManager fm;
    /**
     * Dirty flag: saveDoc does nothing while it is false, so every path that changes the text or
     * the name list sets it before saving is expected.
     */
    Boolean isEdited = false;
    KeyboardUtil keyboardUtil;
    SharedPreferences pref;
    Globals G;
    private AdView mAdView;

    LLayout bg;
    LinearLayout lineIndicator;
    NameBarView nameBarView;
    MyEditText editText;

    /**
     * The Realm instance is opened when the activity object is constructed, before onCreate, and
     * is closed again in onDestroy.
     */
    public EditActivity(){
        super();
        realm = Realm.getDefaultInstance();
        keyboardUtil = new KeyboardUtil();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application object carries state shared between activities: the document being
        // edited, its folder, font size, ad and dark-mode flags, and the balloon return flag.
        G = (Globals)getApplication();

        pref = getSharedPreferences("user_pref", Context.MODE_PRIVATE);
        dm = new DocManager();
        fm = new FolderManager();

        setContentView(R.layout.activity_edit);

        bg = (LLayout)findViewById(R.id.bg);
        bg.addListener(this);

        lineIndicator = (LinearLayout)findViewById(R.id.lineIndicator);
        nameBarView = (NameBarView)findViewById(R.id.name_bar_view);
        nameBarView.addListener(this);
        editText = (MyEditText)findViewById(R.id.edit_text);
        editText.addTextChangedListener(this);
        // TextView.setTextSize(float) takes scaled pixels, so G.FontSize is an sp value;
        // onDialogClickListener_font keeps it in the range 10 to 32.
        editText.setTextSize(G.FontSize);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    Log.d("kuma", "フォーカスアウト");
                }else{
                    Log.d("kuma", "フォーカスイン");
                }
            }
        });

        KeyboardUtil.initHidden(this);

        // Ads are requested only when enabled; G.AdViewIsHidden then decides whether the loaded
        // banner shows. onResume hides the view again whenever ads are disabled.
        if(G.adsEnabled) {
            mAdView = (AdView) findViewById(R.id.adView_edit);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            if (G.AdViewIsHidden) {
                mAdView.setVisibility(View.GONE);
            } else {
                mAdView.setVisibility(View.VISIBLE);
            }
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        applyDarkmode();

        if(!G.adsEnabled) {
            ((AdView) findViewById(R.id.adView_edit)).setVisibility(View.GONE);
        }

        dispDoc();

        // The bar settings are copied from G on every resume, so changes made in other screens
        // reach the bar when the user returns.
        nameBarView.recentNameEnabled = G.RecentNameEnabled;
        nameBarView.nameStartIndex = G.NameStartIndex;

        nameBarView.setNameList(G.EditingDoc);

        // dispDoc's setText fires afterTextChanged, which sets isEdited; resetting it here stops
        // an unchanged document from being saved on the next pause.
        isEdited = false;

        // BackFromBalloonVC is set just before the balloon screen is launched from the menu and is
        // consumed once here.
        if(G.BackFromBalloonVC){
            G.BackFromBalloonVC = false;
            introduceSelfTalking();
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        // Saving before super.onPause stores the text whenever the screen is left, including when
        // other activities are opened from the menu or name bar.
        saveDoc();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the Realm opened in the constructor together with both managers; the activity
        // must not touch them after this.
        realm.close();
        dm.close();
        fm.close();
        super.onDestroy();
    }

    @Override
    public void addNameButtonTapped(){
        showNameAlert();
    }
    @Override
    public void nextLineButtonTapped(){
        // An empty name makes insertName add a bare new line below the current line instead of a
        // name line.
        insertName("");
    }

    /**
     * Detects the soft keyboard from the root's height change: with density 3 the threshold is 300
     * px, so shrinking from 1800 to 1000 px (differ 800) counts as the keyboard appearing and
     * growing back counts as it hiding.
     */
    @Override
    public void onLLayoutSizeChanged(int w, int h, int oldw, int oldh) {
        int threshold = 100;
        float density = getResources().getDisplayMetrics().density;

        float differ = oldh - h;

        if(differ > threshold * density){
            Log.d("kuma", "キーボードあらわれた");
        }else if(differ < -1 * threshold * density){
            Log.d("kuma", "キーボードかくれた");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
    /**
     * Also runs for programmatic setText calls (dispDoc, changeFeed, insertName), so those mark
     * the document as edited too.
     */
    @Override
    public void afterTextChanged(Editable s) {
        isEdited = true;
        updateCharactersCount();
    }
    /**
     * The title shows the length in UTF-16 units; the prefix is added only up to 999, e.g. 42
     * shows as the prefix plus "42", while 1500 shows as just "1500".
     */
    void updateCharactersCount(){
        int count = editText.getText().length();
        String prefix = "";
        if(count <= 999) prefix = "字：";
        String title = String.valueOf(count);
        title = prefix + title;
        setTitle(title);
    }
    public void dispDoc(){
        // ドキュメントの本文を表示
        String text = "";
        // With no document yet the editor starts empty; saveDoc creates the Doc on the first save.
        if(G.EditingDoc != null){
            text = G.EditingDoc.getText();
        }
        editText.setText(text);
        updateCharactersCount();
        if(!TextUtils.isEmpty(text)){
        }
        nameBarView.cover.setVisibility(View.INVISIBLE);

    }
    /**
     * Returns at once when isEdited is false. A new Doc is added to G.InFolder and read back
     * through dm.getItem by its uid, and that result is stored in G.EditingDoc and used for all
     * later writes.
     */
    public void saveDoc(){
        if(!isEdited){
            return;
        }
        Log.d("kuma", "保存");
        isEdited = false;
        if(G.EditingDoc == null){
            Doc doc = new Doc();
            dm.add(doc, G.InFolder);
            G.EditingDoc = dm.getItem(doc.getUid());
        }
        Doc doc = G.EditingDoc;

        // 本文、名前リスト保存
        String text = editText.getText().toString();
        // The summary is the first line, e.g. "Taro「hi」" for "Taro「hi」\nmore". Splitting "" gives
        // [""], so an empty text or one starting with a newline gets the placeholder instead.
        String[] lines = text.split("\n");
        String str = "＜空白＞";
        if(lines.length > 0 && !TextUtils.isEmpty(lines[0])){
            str = lines[0];
        }
        realm.beginTransaction();
        doc.setText(text);
        doc.setSummary(str);
        doc.setUpdated(new Date());
        // The stored name list is cleared and rebuilt from the bar's current list as new Name
        // objects, so the stored order always becomes the bar's order. Each add runs in its own
        // transaction.
        doc.getNameList().clear();
        realm.commitTransaction();
        for(Name name: nameBarView.getCurrentNameList()){
            Name newName = new Name();
            newName.setText(name.getText());
            realm.beginTransaction();
            doc.getNameList().add(newName);
            realm.commitTransaction();
        }
    }

    // 名前区
    private void showNameAlert(){
        // テキスト入力を受け付けるビューを作成します。
        final EditText editView = new EditText(EditActivity.this);
        // The dialog holds a plain EditText; OK passes non-empty input to addName, and Cancel and
        // empty input change nothing.
        AlertDialog.Builder dialog = new AlertDialog.Builder(EditActivity.this);
        dialog.setTitle("名前を入力してください");
        dialog.setView(editView);

        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String name = editView.getText().toString();
                if(!TextUtils.isEmpty(name)){
                    addName(name);
                }
            }
        });
        dialog.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        dialog.show();
    }
    private void addName(String name){
        // Forcing isEdited makes saveDoc write the bar's list first and create G.EditingDoc if
        // needed, so the duplicate check and the insert below work on a document that exists.
        isEdited = true;
        saveDoc();
        Doc doc = G.EditingDoc;

        // リストに含まれているかどうか
        for(Name item : doc.getNameList()){
            // Duplicates are exact text matches; a duplicate shows a toast and leaves the list
            // unchanged.
            if(TextUtils.equals(item.getText(), name)){
                ShowToast.show("名前が重複しています", this);
                return;
            }
        }
        // 先頭に追加
        Name newName = new Name();
        newName.setText(name);
        realm.beginTransaction();
        // New names go to the front of the stored list, then the bar is reloaded from the
        // document.
        doc.getNameList().add(0, newName);
        realm.commitTransaction();

        nameBarView.setNameList(doc);
    }

    int getLocation(EditText editText) {
        return editText.getSelectionStart();
    }
    /**
     * Uses the absolute difference, so a selection dragged backwards still gives a positive
     * length.
     */
    int getSelectionLength(EditText editText) {
        int location = editText.getSelectionStart();
        return Math.abs(editText.getSelectionEnd() - location);
    }
    void setLocation(EditText editText, int location) {
        editText.setSelection(location);
    }
    /**
     * Extends the selection forward from the current selection start by length characters.
     */
    void setLength(EditText editText, int length) {
        int location = getLocation(editText);
        editText.setSelection(location, location + length);
    }
    int getCount(EditText editText) {
        return editText.getText().length();
    }
    /**
     * Example with text "abc\ndef", caret on "abc" and name "N": the line is selected (0 to 3),
     * insert becomes "N「」\n", the caret moves to 4 and replyMode turns false, giving
     * "abc\nN「」\ndef". The caret lands at 11 and is moved back twice to 9, between the brackets.
     * On an empty line nothing is selected, replyMode stays true, "N「」" replaces at the caret, and
     * one step back puts the caret inside the brackets.
     */
    void insertName(String name) {
        Boolean replyMode = true;

        isEdited = true;

        editText.clearComposingText();

        // インサート文字列
        String insert = "";
        if(!TextUtils.isEmpty(name)){
            // 「名前「」」を生成
            insert = name + "「」";
        }

        // 現在行選択
        selectLine();

        int length = getSelectionLength(editText);
        if(length > 0){
            // 選択現在地
            int selectionEndLocation = editText.getSelectionEnd();

            // 行選択あれば、改行挿入
            insert += "\n";

            // When the current line is not the last, the caret jumps past its newline so the
            // insert starts the next line. On the last line a newline is appended first and the
            // caret is put at the very end.
            if(selectionEndLocation < getCount(editText)){
                // 置き換えせず、インサートされる状態に
                editText.setSelection(selectionEndLocation + 1, selectionEndLocation + 1);
                replyMode = false;
            }else{
                // 末尾に改行を追加
                editText.setText(editText.getText().toString() + "\n");

                int location = editText.length();
                editText.setSelection(location, location);

                replyMode = false;

            }

        }

        // 空文字列なら改行のみの文字列挿入
        if(TextUtils.isEmpty(insert)){
            insert = "\n";
        }

        // ペースト（リプレース＿選択範囲）
        int i_selectionStart = editText.getSelectionStart();
        int i_selectionEnd = editText.getSelectionEnd();
        int i_max = Math.max(i_selectionStart, i_selectionEnd);
        int i_min = Math.min(i_selectionStart, i_selectionEnd);
        // The start and end are ordered first because a backward selection has end before start,
        // and Editable.replace needs min then max.
        editText.getText().replace(i_min, i_max, insert);

        // カーソルを１個左に
        i_selectionEnd = editText.getSelectionEnd();
        editText.setSelection(i_selectionEnd-1, i_selectionEnd-1);

        // 名前あり＋挿入なら「」の中に移動
        if(!TextUtils.isEmpty(name) && !replyMode){
            i_selectionEnd = editText.getSelectionEnd();
            editText.setSelection(i_selectionEnd-1, i_selectionEnd-1);

        }

        // 名前ナシ＋返信ベース（空文字列）
        if(TextUtils.isEmpty(name) && replyMode){
            i_selectionEnd = editText.getSelectionEnd();
            editText.setSelection(i_selectionEnd+1, i_selectionEnd+1);
        }

        // 挿入した行をインジケートアニメ
        handler.postDelayed(showIndicateTask, 100);

        editText.requestFocus();
        KeyboardUtil.show(EditActivity.this, editText);

    }
    /**
     * new Handler() binds to the looper of the creating thread, which is the main thread because
     * activities are constructed there.
     */
    private final Handler handler = new Handler();
    private final Runnable showIndicateTask = new Runnable() {
        @Override
        public void run() {
            indicateInsertedLine();
        }
    };
    /**
     * Places lineIndicator over the caret's line: baseline plus the negative ascent gives the line
     * top, e.g. 120 + (-30) = 90, minus the scroll offset, shifted down by 10% of the line height.
     * The indicator is 1.1 line heights tall and fades from alpha 0.25 to 0 after 750 ms.
     */
    void indicateInsertedLine(){

        int selectionStart = editText.getSelectionStart();

        Layout layout = editText.getLayout();
        int line = layout.getLineForOffset(selectionStart);
        int baseline = layout.getLineBaseline(line);
        int ascent = layout.getLineAscent(line);

        // オフセットからXの位置を取得する(簡単のため最初の位置を取得)
        float x = layout.getPrimaryHorizontal(selectionStart);

        float density = getResources().getDisplayMetrics().density;

        FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int)(editText.getLineHeight()*1.1));
        lineIndicator.setLayoutParams(lParams);

        float y = baseline + ascent - editText.getScrollY();
        lineIndicator.setY(y + (float)(editText.getLineHeight()*0.1));

        // アルファ指定
        lineIndicator.setAlpha(0.25f);

        // アニメーション
        ObjectAnimator animator = ObjectAnimator.ofFloat(lineIndicator, "alpha", 0f);
        animator.setStartDelay(750);
        animator.start();
    }

    /**
     * Walks the split lines, adding length + 1 per line for the newline, and selects the first
     * line whose end reaches the caret. For "ab\ncd" with the caret at 4, "ab" ends at 2, so the
     * counter becomes 3 and "cd" (3 to 5) is selected; a caret at 2 selects "ab". split drops
     * trailing empty lines, so a caret after trailing newlines matches no line and the selection
     * is left as it was.
     */
    void selectLine() {
        String text = editText.getText().toString();
        String lines[] = text.split("\n");
        int locationCounter = 0;

        int location = getLocation(editText);

        for (String line:lines
                ) {

            int length = line.length();
            if(locationCounter + length >= location){
                editText.setSelection(locationCounter, locationCounter + length);

                break;
            }
            locationCounter
                    += length + 1;
        }
    }

    @Override
    public void nameChoosed(String nameText) {
        insertName(nameText);
    }

    @Override
    public void selectLineButtonTapped() {
        selectLine();
    }
    @Override
    public void historyButtonTapped() {
        Intent intent = new Intent();
        // Opens the name-import screen by explicit class name; onPause saves the document before
        // it appears.
        intent.setClassName("net.brivovia.sswriter", "net.brivovia.sswriter.ImportNamesActivity");
        startActivity(intent);
    }

    // NameBarViewから呼ばれる、名前削除
    void deleteName(String string){
        // Removes the first name whose text matches exactly and does nothing when it is absent.
        // The bar is reloaded and isEdited set, so the next saveDoc rewrites the list from the
        // bar.
        Doc doc = G.EditingDoc;
        if(doc == null) return;

        int index = -1;
        // リストに含まれてるかどうか
        int i=0;
        for(Name item : doc.getNameList()){
            if(TextUtils.equals(item.getText(), string)){
                index = i;
                break;
            }
            i++;

        }

        if(index < 0){
            return;
        }

        realm.beginTransaction();
        doc.getNameList().remove(index);
        realm.commitTransaction();

        nameBarView.setNameList(doc);
        isEdited = true;
        Toast.makeText(this, "削除しました", Toast.LENGTH_SHORT).show();

    }
    // NameBarViewから呼ばれる、名前順移動
    void moveName(String string, Boolean down){
        // Moves a name one slot: for [A,B,C], moving B down removes index 1 to get [A,C] and
        // re-adds it at 2 to get [A,C,B]. Moving the last name down or the first name up returns
        // without change.
        Doc doc = G.EditingDoc;
        if(doc == null) return;

        int index = -1;
        // リストに含まれてるかどうか
        int i=0;
        for(Name item : doc.getNameList()){
            if(TextUtils.equals(item.getText(), string)){
                index = i;
                break;
            }
            i++;
        }
        if(index < 0){
            return;
        }
        int newIndex;
        // できない場合
        if(down){
            if(index >= (doc.getNameList().size() -1)){
                return;
            }
        }else{
            if(index == 0){
                return;
            }
        }
        // データホルダー
        Name nameHolder = doc.getNameList().get(index);
        // できる場合
        // 削除
        realm.beginTransaction();
        doc.getNameList().remove(index);
        // インサート
        if(down){
            newIndex = index + 1;
            doc.getNameList().add(newIndex, nameHolder);
        }else{
            newIndex = index - 1;
            doc.getNameList().add(newIndex, nameHolder);
        }
        realm.commitTransaction();

        nameBarView.setNameList(doc);
        isEdited = true;
    }
    /**
     * Saves first so the stored list matches the bar; returns the first exact-match index, or -1
     * when the name is absent or no document exists.
     */
    int getNamePosition(String name){
        // 保存する
        saveDoc();
        Doc doc = G.EditingDoc;
        if(doc == null) return -1;

        int index = -1;
        // リストに含まれてるかどうか
        int i=0;
        for(Name item : doc.getNameList()){
            if(TextUtils.equals(item.getText(), name)){
                index = i;
                break;
            }
            i++;

        }
        return index;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){
            case R.id.action_bottom:
                scrollToBottom();
                break;
            case R.id.action_return:
                showChangeFeedDialog();
                break;
            case R.id.action_balloon:
                // Setting the flag before launching makes the next onResume call
                // introduceSelfTalking.
                G.BackFromBalloonVC = true;
                Intent intent = new Intent();
                intent.setClassName("net.brivovia.sswriter", "net.brivovia.sswriter.BalloonActivity");
                startActivity(intent);
                break;
            case R.id.action_recent_name:
                toggleRecentNameEnabled();
                break;
            case R.id.action_fontsize:
                selectFontSize();
                break;
            case R.id.action_export_text:
                exportText(editText.getText().toString());
                break;
        }
        // Every handled item still falls through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    private DialogInterface.OnClickListener onDialogClickListener_recent_name = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            // The list is "yes" at 0 and "no" at 1, so only position 1 disables ordering. commit
            // writes the setting synchronously before the bar is updated.
            if(which == 1){
                G.RecentNameEnabled = false;
            }else{
                G.RecentNameEnabled = true;
            }
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("RecentNameEnabled", G.RecentNameEnabled);
            editor.commit();

            dialog.dismiss();

            nameBarView.recentNameEnabled = G.RecentNameEnabled;

        }
    };
    private void toggleRecentNameEnabled() {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_single_choice);

        adapter.add("する");
        adapter.add("しない");

        adb.setTitle("名前リスト欄の使用順並べ替え");
        // The current setting is pre-checked: 0 when enabled, 1 when disabled.
        adb.setSingleChoiceItems(adapter, G.RecentNameEnabled?0:1, onDialogClickListener_recent_name);
        adb.create().show();
    }




    private DialogInterface.OnClickListener onDialogClickListener_font = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {

            SharedPreferences.Editor editor = pref.edit();

            // Maps list position to size by which * 2 + 10, e.g. position 3 gives 16; positions 0
            // to 11 cover 10 to 32.
            G.FontSize = which * 2 + 10;

            editor.putInt("FontSize", G.FontSize);

            editor.commit();

            dialog.dismiss();

            editText.setTextSize(G.FontSize);

        }
    };
    private void selectFontSize() {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_single_choice);

        adapter.add("10");
        adapter.add("12");
        adapter.add("14");
        adapter.add("16");
        adapter.add("18");
        adapter.add("20");
        adapter.add("22");
        adapter.add("24");
        adapter.add("26");
        adapter.add("28");
        adapter.add("30");
        adapter.add("32");

        adb.setTitle("文字サイズ");
        // The inverse mapping, (FontSize - 10) / 2, pre-checks the current size, e.g. 16 gives
        // position 3.
        adb.setSingleChoiceItems(adapter, (G.FontSize - 10)/2, onDialogClickListener_font);
        adb.create().show();
    }

    void exportText(String text){
        // Hands the full text to any app accepting plain-text ACTION_SEND through a chooser.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(intent,"アプリ選択"));
    }

    void showChangeFeedDialog(){
        // The list position equals the blank-line count passed to changeFeed.
        final String[] items = {"0", "1","2","3", "4", "5"};
        AlertDialog.Builder builder =
                new AlertDialog.Builder(this)
                        .setTitle("空行の数")
                        .setItems(items, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                changeFeed(which);
                            }
                        });
        builder.show();

    }
    /**
     * Every run of newlines is first replaced by num + 1 newlines, e.g. num 1 turns "a\n\n\nb"
     * into "a\n\nb". A line with 「 but no 」 then opens a bracket and a line with 」 closes it, and
     * empty lines inside an open bracket are dropped. For example "A「x\n\ny」" becomes "A「x\ny」\n".
     */
    void changeFeed(int num){
        String text = editText.getText().toString();
        isEdited = true;
        String replace = "\n";
        for (int j = 0; j < num; j++){
            replace += "\n";
        }
        String regstr = "\n+";
        Pattern p = Pattern.compile(regstr, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(text);
        text = m.replaceAll(replace); //置換処理

        String lines[] = text.split("\n");
        String result = "";
        Boolean nameLinePrev = false;
        for (String line:lines) {

            Boolean nameLine = (line.contains("「") && !line.contains("」"));
            // 名前行が（名前が派生している行）含まれていた場合の処理
            if (nameLine) {
                nameLinePrev = true;

            }else if(line.contains("」")) {
                nameLinePrev = false;
            }
            // 行登録
            result += line;

            // 括弧の中の空行は詰める
            if (!nameLinePrev) {
                // Outside a bracket each line gets a newline, so the result ends with one; split
                // has already dropped trailing empty lines.
                result += "\n";
            }else if(nameLinePrev && !TextUtils.isEmpty(line)){
                result += "\n";
            }

        }
        editText.setText(result);
    }
    void scrollToBottom(){
        // Posted so it runs after pending UI work; focusing and moving the caret to the end makes
        // the EditText scroll to the bottom.
        editText.post(new Runnable() {
            @Override
            public void run() {

                editText.requestFocus();
                editText.setSelection(editText.getText().length());
            }
        });
    }
    void introduceSelfTalking(){
        // The preference flag is written before the page opens, so the page is shown at most once
        // for as long as the preferences last.
        boolean was = pref.getBoolean("SelfTalkingIntroduced", false);
        if(was) return;
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("SelfTalkingIntroduced", true);
        editor.commit();

        Uri uri = Uri.parse("http://sswriter.example/app/selftalking_android_lp.html");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * Called on each resume, so a dark-mode change made in another screen applies on return;
     * background, text colour and the name bar cover switch together.
     */
    private void applyDarkmode(){
        G.applyDarkmodeToHeader(EditActivity.this);
        ConstraintLayout c = (ConstraintLayout)findViewById(R.id.edit_cLayout);
        if(G.IsDarkmode){
            c.setBackgroundColor(getResources().getColor(R.color.colorBackground_dark));
            editText.setTextColor(getResources().getColor(R.color.colorText_dark));
            nameBarView.cover.setBackgroundColor(getResources().getColor(R.color.colorBackground_dark));
        }else{
            c.setBackgroundColor(getResources().getColor(R.color.colorBackground_default));
            editText.setTextColor(getResources().getColor(R.color.colorText_default));
            nameBarView.cover.setBackgroundColor(getResources().getColor(R.color.colorBackground_default));
        }
    }

}
