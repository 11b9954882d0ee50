package net.brivovia.sswriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import net.brivovia.sswriter.model.Doc;
import net.brivovia.sswriter.model.Icon;
import net.brivovia.sswriter.util.ColorPicker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

@Config(shadows = BalloonActivityTest.RecordingWebView.class)
public class BalloonActivityTest extends AppTest {
    /** Keeps every URL the activity sends to its page, the javascript: calls included. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        static final List<String> urls = new ArrayList<>();

        @Implementation
        protected void loadUrl(String url) {
            urls.add(url);
            super.loadUrl(url);
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static BalloonActivity open(String text, String... names) {
        Doc doc = EditActivityTest.docWithNames(0, names);
        doc.realmSet$text(text);
        app().EditingDoc = doc;
        RecordingWebView.urls.clear();
        return start(BalloonActivity.class);
    }

    static void pageFinished(BalloonActivity balloon) {
        RecordingWebView.urls.clear();
        shadowOf(balloon.webView).getWebViewClient().onPageFinished(balloon.webView, "file:///android_asset/index.html");
    }

    static boolean callback(BalloonActivity balloon, String url) {
        return shadowOf(balloon.webView).getWebViewClient().shouldOverrideUrlLoading(balloon.webView, url);
    }

    @Test
    public void theTextGoesToThePageAsBalloonCalls() {
        BalloonActivity balloon = open("A「it's 1-2*3」\n地の文", "A");
        assertEquals("file:///android_asset/index.html", RecordingWebView.urls.get(0));
        pageFinished(balloon);
        assertEquals("javascript:textToLines('A%E3%80%8Cit%26%2339%3Bs%201%2d2%2a3%E3%80%8D%3Cbr%3E%E5%9C%B0%E3%81%AE%E6%96%87', 16);",
                RecordingWebView.urls.get(0));
        assertEquals("javascript:clearIcon();", RecordingWebView.urls.get(1));
        assertEquals("javascript:updateLabelColor('#555');", RecordingWebView.urls.get(2));
        assertEquals(Color.parseColor("#b9d5f7"), ((ColorDrawable) balloon.bg.getBackground()).getColor());
    }

    @Test
    public void anIconPickedForANameIsStoredAt80SquareAndShown() throws Exception {
        BalloonActivity balloon = open("ゆき「はい」", "ゆき");
        assertFalse(callback(balloon, "https://example.invalid/"));
        assertTrue(callback(balloon, "app-callback://views?name=%E3%82%86%E3%81%8D"));
        assertEquals(1, dialog().getListView().getAdapter().getCount());
        choose("画像を選択");
        assertTrue(app().backFromGarally);
        ShadowActivity.IntentForResult picker = shadowOf(balloon).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());

        File image = tmp.newFile("photo.png");
        ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", image);
        RecordingWebView.urls.clear();
        shadowOf(balloon).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));

        Icon icon = balloon.im.getIconByName("ゆき");
        File stored = new File(balloon.getFilesDir(), icon.realmGet$uid() + ".jpg");
        assertTrue(stored.isFile());
        Bitmap bitmap = balloon.im.getIconImage(icon);
        assertEquals(80, bitmap.getWidth());
        assertEquals(80, bitmap.getHeight());
        assertTrue(RecordingWebView.urls.contains("javascript:updateIcon('%E3%82%86%E3%81%8D', 'file://" + stored.getPath() + "');"));

        callback(balloon, "app-callback://views?name=%E3%82%86%E3%81%8D");
        choose("画像を削除");
        assertNull(balloon.im.getIconByName("ゆき"));
        assertFalse(stored.exists());
    }

    @Test
    public void menuSettingsAndTheColourPickerAreSaved() {
        BalloonActivity balloon = open("A「やあ」", "A");
        shadowOf(balloon).clickMenuItem(R.id.action_balloon_labelcolor);
        assertEquals("javascript:updateLabelColor('white');", shadowOf(balloon.webView).getLastLoadedUrl());
        assertEquals("white", balloon.getSharedPreferences("user_pref", 0).getString("labelColorStr", ""));

        shadowOf(balloon).clickMenuItem(R.id.action_balloon_fontsize);
        choose("20");
        assertEquals(20, balloon.getSharedPreferences("user_pref", 0).getInt("BalloonFontSize", 0));

        shadowOf(balloon).clickMenuItem(R.id.action_balloon_style);
        assertEquals("file:///android_asset/index_classic.html", shadowOf(balloon.webView).getLastLoadedUrl());
        assertEquals(0, balloon.getSharedPreferences("user_pref", 0).getInt("BalloonStyle", 1));

        shadowOf(balloon).clickMenuItem(R.id.action_balloon_bgcolor);
        idle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ColorPicker picker = find(dialog.getWindow().getDecorView(), ColorPicker.class);
        assertEquals(Color.parseColor("#b9d5f7"), picker.getColor());
        picker.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY));
        picker.layout(0, 0, 360, 250);
        long now = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 120, 100, 0));
        int expected = Color.HSVToColor(new float[] {120f, 0.5f, 1f});
        assertEquals(expected, picker.getColor());
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 120, 240, 0));
        assertEquals(expected, picker.getColor());

        ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(expected, balloon.getSharedPreferences("user_pref", 0).getInt("BalloonBgColor", 0));
        pageFinished(balloon);
        assertEquals(expected, ((ColorDrawable) balloon.bg.getBackground()).getColor());
    }

    @Test
    public void theIntroductionOpensOnceOnReturnFromTheBalloonView() {
        ActivityController<EditActivity> edit = EditActivityTest.openEditor(null);
        shadowOf(edit.get()).clickMenuItem(R.id.action_balloon);
        assertEquals(BalloonActivity.class.getName(), shadowOf(edit.get()).getNextStartedActivity().getComponent().getClassName());
        edit.pause().resume();
        Intent intro = shadowOf(edit.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intro.getAction());

        shadowOf(edit.get()).clickMenuItem(R.id.action_balloon);
        shadowOf(edit.get()).getNextStartedActivity();
        edit.pause().resume();
        assertNull(shadowOf(edit.get()).getNextStartedActivity());
    }
}
