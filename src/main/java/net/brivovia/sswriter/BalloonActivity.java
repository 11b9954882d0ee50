package net.brivovia.sswriter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import io.realm.Realm;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import net.brivovia.sswriter.model.Doc;
import net.brivovia.sswriter.model.DocManager;
import net.brivovia.sswriter.model.FolderManager;
import net.brivovia.sswriter.model.Icon;
import net.brivovia.sswriter.model.IconManager;
import net.brivovia.sswriter.model.Name;
import net.brivovia.sswriter.util.ColorPickerDialog;
import net.brivovia.sswriter.util.EncodingUtil;
import net.brivovia.sswriter.util.ShowToast;
import net.brivovia.sswriter.util.myUtil;

/**
 * Shows G.EditingDoc as balloons in a bundled HTML page. The page calls back through app-callback
 * URLs so the user can pick an icon for a name.
 */
public class BalloonActivity extends AppCompatActivity {

    Globals G;
    SharedPreferences pref;
    WebView webView;
    String targetUrl;
    String targetUrlClassic;
    LinearLayout bg;
    DocManager dm;
    FolderManager fm;
    IconManager im;
    Realm realm = Realm.getDefaultInstance();
    String targetName = "";
    String labelColorStr = "#555";

    private AdView mAdView;// 広告

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        G = (Globals)this.getApplication();
        pref = getSharedPreferences("user_pref", Context.MODE_PRIVATE);
        dm = new DocManager();
        fm = new FolderManager();
        im = new IconManager();
        im.context = this;

        labelColorStr = pref.getString("labelColorStr", labelColorStr);

        targetUrl = "file:///android_asset/index.html";
        targetUrlClassic = "file:///android_asset/index_classic.html";

        setContentView(R.layout.activity_balloon);

        bg = (LinearLayout) findViewById(R.id.bg);
        webView = (WebView) findViewById(R.id.webView);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);

        // リンクをタップしたときに標準ブラウザを起動させない
        webView.setWebViewClient(
            new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        );

        if(G.BalloonStyle == 0) {
            webView.loadUrl(targetUrlClassic);
        } else {
            webView.loadUrl(targetUrl);
        }

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // The page's JS functions exist only after load, so text and label colour are pushed
            // here. reload() after a font or colour change re-runs this.
            @Override
            public void onPageFinished(WebView view, String  url) {
                super.onPageFinished(view, url);
                dispConf();
                adjustTextColor();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // ページ側からのコールバックで名前を受け取る
                if (url.contains("app-callback://views?name=")) {
                    String name = url.replace("app-callback://views?name=", "");
                    name = EncodingUtil.decodeURIComponent(name);
                    if (!TextUtils.isEmpty(name)) {
                        targetName = name;
                        showIconMenu();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });

        if (G.adsEnabled) {
            // 広告読み込み
            mAdView = (AdView) findViewById(R.id.adView_balloon);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            if (G.AdViewIsHidden) {
                mAdView.setVisibility(AdView.GONE);
            } else {
                mAdView.setVisibility(AdView.VISIBLE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyDarkmode();

        if (!G.adsEnabled) {
            AdView ads = findViewById(R.id.adView_balloon);
            ads.setVisibility(View.GONE);
        }

        // アイコンが未登録なら画像の選択を促す
        if (im.getAll().size() == 0) {
            ShowToast.show("アイコンをタップすると画像が選択できます", this);
        }
    }

    @Override
    public void onBackPressed() {
        //そのまま終了
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        realm.close();
        dm.close();
        fm.close();
        im.close();
        super.onDestroy();
    }

    /**
     * Does nothing when there is no doc being edited. Otherwise it sends the text and the font
     * size to the page, then redraws the icons.
     */
    void dispConf() {
        Doc doc = G.EditingDoc;
        if (doc == null) return; // ドキュメントがなければ何もできない
        setTitle(doc.getTitleOrSummary());
        bg.setBackgroundColor(G.BalloonBgColor);

        // テキスト
        String text = doc.realmGet$text().replace("\n","<br>");
        // A raw apostrophe would close the single-quoted JS string built below.
        text = text.replace("'","&#39;");

        // URLエンコードし直す
        try {
            // UTF-8 is always supported in Java, so the catch is not expected to run.
            text = URLEncoder.encode(text, "UTF-8");
            Log.d("kuma", "text:" + text);
        } catch ( UnsupportedEncodingException e ) {
            Log.d("kuma", "エンコード失敗:" + e.toString());
            throw new RuntimeException(e.toString());
        }

        // エンコードで消える文字の変換処理
        text = text.replace("*","%2a");
        text = text.replace("-","%2d");
        text = text.replace("+","%20");

        String js = "javascript:";
        String textToLines = "textToLines('" + text + "', " + String.valueOf(G.BalloonFontSize) + ");";
        // The size goes in as a bare number, the second argument of textToLines.
        webView.loadUrl(js + textToLines);

        // アイコンを表示する
        dispIcon();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_balloon, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        SharedPreferences.Editor editor;
        switch (id) {
            case R.id.action_balloon_labelcolor:
                // Toggles between exactly two values, "white" and "#555", and stores the choice.
                if (TextUtils.equals(labelColorStr, "white")) {
                    labelColorStr = "#555";
                } else {
                    labelColorStr = "white";
                }
                adjustTextColor();
                editor = pref.edit();
                editor.putString("labelColorStr", labelColorStr);
                // commit() writes synchronously, so the value is saved before the menu returns.
                editor.commit();
                break;
            case R.id.action_balloon_bgcolor:
                bgColorButtonTapped();
                break;
            case R.id.action_balloon_fontsize:
                selectFontSize();
                break;
            case R.id.action_balloon_style:
                // リソースのHTMLを変更して切り替える
                if(G.BalloonStyle == 0) {
                    G.BalloonStyle = 1;
                } else {
                    G.BalloonStyle = 0;
                }
                saveBalloonStyle();
                applyBalloonStyle();

                // おしまい
                break;
            default:
                break;
        }

        // Handled items also fall through to the superclass.
        return super.onOptionsItemSelected(item);
    }

    private void selectFontSize() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        ArrayAdapter<String> items = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice);
        items.add("14");
        items.add("16");
        items.add("18");
        items.add("20");
        items.add("22");
        items.add("24");
        items.add("26");
        items.add("28");
        items.add("30");
        items.add("32");

        builder.setTitle("文字サイズ");

        // Sizes 14..32 in steps of 2 map to indexes 0..9. For example, 20 gives (20-14)/2 = 3.
        int defaultValue = (G.BalloonFontSize- 14) / 2;
        builder.setSingleChoiceItems(items, defaultValue, onDialogClickListener_font);

        // 表示
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private DialogInterface.OnClickListener onDialogClickListener_font = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            SharedPreferences.Editor editor = pref.edit();
            // The inverse mapping: index 3 gives 3*2+14 = 20.
            G.BalloonFontSize = which * 2 + 14;
            editor.putInt("BalloonFontSize", G.BalloonFontSize);
            editor.commit();
            dialog.dismiss();
            // Reloading makes onPageFinished redraw with the new size.
            webView.reload();
        }
    };

    void bgColorButtonTapped() {
        ColorPickerDialog cpd = new ColorPickerDialog(this, G.BalloonBgColor,
                new ColorPickerDialog.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int color) {
                        SharedPreferences.Editor editor = pref.edit();
                        G.BalloonBgColor = color;
                        editor.putInt("BalloonBgColor", G.BalloonBgColor);
                        editor.commit();
                        // Reloading redraws through onPageFinished. The new colour is applied to
                        // bg in dispConf.
                        webView.reload();
                    }
                });
        cpd.show();
    }

    void showIconMenu() {
        Log.d("kuma", "タップされた名前：" + targetName);

        Icon icon = im.getIconByName(targetName);
        boolean isset = icon != null;
        ArrayList<String> menu_items_temp = new ArrayList<String>();
        // "画像を削除" is offered only when the tapped name already has an icon.
        menu_items_temp.add("画像を選択");

        // アイコン消去ボタン
        if (isset) {
            menu_items_temp.add("画像を削除");
        }

        String[] menu_items = myUtil.parseListToArray(menu_items_temp);

        new AlertDialog.Builder(this)
                .setTitle("アイコン")
                .setItems(menu_items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Matches on the label rather than the index, because the list length
                        // depends on whether an icon exists.
                        switch (menu_items[which]) {
                            case "画像を選択":
                                openPicture();
                                break;
                            case "画像を削除":
                                im.deleteIcon(icon);
                                dispConf();
                                break;
                        }
                    }
                })
                .show();
    }

    public void openPicture() {
        G.backFromGarally = true;
        // An oval crop with a fixed aspect ratio. The result comes back in onActivityResult.
        CropImage.activity()
                .setGuidelines(CropImageView.Guidelines.ON)
                .setCropShape(CropImageView.CropShape.OVAL)
                .setFixAspectRatio(true)
                .start(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 画像選択
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                Uri resultUri = result.getUri();

                try {
                    Bitmap bmp = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);

                    applyIconImage(bmp);

                } catch (IOException e) {
                    e.printStackTrace();
                    ShowToast.show("画像を読み込めませんでした", this);
                }

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                result.getError();
                ShowToast.show("画像を読み込めませんでした", this);
            }
        }
    }

    public void saveBalloonStyle() {
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("BalloonStyle", G.BalloonStyle);
        editor.commit();
    }

    public void applyBalloonStyle() {
        if(G.BalloonStyle == 0) {
            webView.loadUrl(targetUrlClassic);
        } else {
            webView.loadUrl(targetUrl);
        }
    }

    public void applyIconImage(Bitmap bmp) {
        // Removes any icon already stored under this name, so each name keeps at most one icon.
        im.deleteIconsByName(targetName);
        Icon icon = new Icon();
        icon.realmSet$name(targetName);
        im.addIcon(icon);
        im.setIconImage(icon, bmp);
        dispIcon();
    }

    /**
     * Clears every icon on the page, then re-adds one for each name in the doc that has a stored
     * icon.
     */
    public void dispIcon() {
        Doc doc = G.EditingDoc;
        if (doc == null) return; // ドキュメントがなければ何もできない

        // Clearing first makes sure a deleted icon disappears from the page.
        webView.loadUrl("javascript:clearIcon();");

        for(Name name: doc.realmGet$nameList()) {
            Icon icon = im.getIconByName(name.realmGet$text());
            if (icon != null) {
                // The name is URI-encoded like the name the page sends in its callback.
                String nameS = EncodingUtil.encodeURIComponent(name.realmGet$text());
                // Expects the image at <filesDir>/<icon uid>.jpg.
                String path = "file://" + getFilesDir() + "/" + icon.realmGet$uid() + ".jpg";

                String js = "javascript:";
                String fnc = "updateIcon('" + nameS + "', '" + path + "');";

                webView.loadUrl(js + fnc);
            }
        }
    }

    public void adjustTextColor() {
        String js = "javascript:";
        String fnc = "updateLabelColor('" + labelColorStr + "');";
        webView.loadUrl(js + fnc);
    }

    private void applyDarkmode() {
        G.applyDarkmodeToHeader(this);
    }
}
