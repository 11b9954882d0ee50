/*
 * Application subclass holding state that activities read and write directly, such as the open
 * folder, the document being edited and display settings. On startup, init sets the default Realm
 * configuration with its migration, starts the ads SDK and loads saved settings from the
 * "user_pref" preferences over the field defaults. It also tracks activity starts and stops to
 * detect when the app comes to the foreground, and if a lock is set it shows the passcode screen
 * over the first started activity. Activities call applyDarkmodeToHeader to color their action bar
 * and status bar.
 */
package net.brivovia.sswriter;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.MobileAds;

import io.realm.DynamicRealm;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

import java.util.HashSet;

import net.brivovia.sswriter.model.Doc;
import net.brivovia.sswriter.model.Folder;
import net.brivovia.sswriter.passcode.ConfirmPassCodeActivity;
import net.brivovia.sswriter.util.AppConfig;
import net.brivovia.sswriter.util.LogUtil;
import net.brivovia.sswriter.util.PrefUtil;

public class Globals extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * The folder whose documents are shown; null means no folder, which is what FolderActivity
     * sets in onResume.
     */
    Folder InFolder;
    Doc EditingDoc;
    MenuItem MenuItemStar;
    public boolean backFromGarally = false;
    boolean isTestMode = false;//テストモードなら保存済みの広告設定を読み込まない
    boolean adsEnabled = true;
    Boolean SortByTitleEnabled = false;
    Boolean RecentNameEnabled = true;
    Boolean IsDarkmode = false;
    int FontSize = 18;
    int BalloonFontSize = 16;
    /**
     * Default balloon color, replaced in init by a saved int if one exists.
     */
    int BalloonBgColor = Color.parseColor("#b9d5f7");
    int BalloonStyle = 1;
    boolean AdViewIsHidden = false;
    final int NameStartIndex = 3;
    Boolean StarEnabled = false;
    Boolean BackFromBalloonVC = false;


    /**
     * Declares schema version 1 with a migration that, coming from version 0, creates the Icon
     * class with string fields uid and name. Realm.init has to run before any
     * Realm.getDefaultInstance call.
     */
    void initRealm(){
        Realm.init(this);

        RealmMigration migration = new RealmMigration() {
            @Override
            public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
                RealmSchema schema = realm.getSchema();
                Log.d("kuma",String.valueOf(oldVersion));
                if (oldVersion == 0) {
                    schema.create("Icon")
                            .addField("uid",String.class)
                            .addField("name",String.class);
                }
            }
        };
        RealmConfiguration config = new RealmConfiguration.Builder().schemaVersion(1).migration(migration).build();
        Realm.setDefaultConfiguration(config);
    }

    /**
     * Set by onActivityStarted when a start counts as a launch, and cleared in the same call once
     * the lock check has run.
     */
    private boolean isLaunchApp;
    private boolean isChangingConfigurations;
    /**
     * Hash codes of activities started and not yet stopped; being a set, a repeated start of the
     * same instance counts once.
     */
    private HashSet<Integer> activityStack;
    public void init() {
        // Created before the callbacks are registered, because onActivityStarted reads it.
        activityStack = new HashSet<Integer>();
        registerActivityLifecycleCallbacks(this);
        initRealm();
        // AdMob
        MobileAds.initialize(this,"ca-app-pub-0000000000000000~0000000000");
        SharedPreferences pref = this.getSharedPreferences("user_pref", MODE_PRIVATE);
        // Each setting keeps its field default when no saved value exists.
        if(!isTestMode) adsEnabled = pref.getBoolean("adsEnabled",adsEnabled);
        IsDarkmode = pref.getBoolean("IsDarkmode",IsDarkmode);
        SortByTitleEnabled = pref.getBoolean("SortByTitleEnabled",SortByTitleEnabled);
        RecentNameEnabled = pref.getBoolean("RecentNameEnabled",RecentNameEnabled);
        BalloonBgColor = pref.getInt("BalloonBgColor",BalloonBgColor);
        BalloonStyle = pref.getInt("BalloonStyle",BalloonStyle);
        BalloonFontSize = pref.getInt("BalloonFontSize",BalloonFontSize);
        FontSize = pref.getInt("FontSize",FontSize);
    }

    //---------------------------------------------------------------
    //  アプリ全体のダークモード処理
    //---------------------------------------------------------------
    public void applyDarkmodeToHeader(AppCompatActivity act){


        // Callers need an activity with a support action bar, because the bar is used without a
        // null check.
        ActionBar actionBar = act.getSupportActionBar();
        if(IsDarkmode){
            actionBar.setBackgroundDrawable(this.getApplicationContext().getResources().getDrawable(R.color.colorBackgroundLight_dark));
            // header color
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = act.getWindow();
                // clean before setting color
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // color
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(this.getResources().getColor(R.color.colorBackground_dark));
            }

        }else{
            actionBar.setBackgroundDrawable(this.getApplicationContext().getResources().getDrawable(R.color.colorPrimary));
            // header color
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = act.getWindow();
                // clean before setting color
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // color
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimaryDark));
            }
        }
    }

    @Override
    public void onCreate(){
        super.onCreate();
        init();
    }

    //on termination
    @Override
    public void onTerminate() {
        // Procedure when application termination
        unregisterActivityLifecycleCallbacks(this);
        super.onTerminate();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    /**
     * activityStack holds the hash codes of started activities. It is empty only when the app
     * comes to the foreground, because the next activity starts before the previous one stops, or
     * when an activity is recreated for a configuration change such as a rotation, which stops the
     * old one first. The lock check runs only in the first case.
     */
    @Override
    public void onActivityStarted(Activity activity) {
        LogUtil.w("activityStack.size() = " + activityStack.size());
        if (activityStack.size() == 0 && !isChangingConfigurations) {
            LogUtil.w("起動");
            isLaunchApp = true;
        }
        // Added after the size check, so the check counts only activities other than this one.
        activityStack.add(activity.hashCode());

        if (isLaunchApp) {
            // Application launch process

            isLaunchApp = false;
            // Lock check
            final boolean isLocked = checkIsLocked();
            // The lock screen is skipped while backFromGarally is set, and never stacked on itself.
            if (isLocked && !backFromGarally && !(activity instanceof ConfirmPassCodeActivity)) {
                //ロックしている場合、ロック画面を表示
                // Display Lock Screen
                Log.d("kuma","ロックしている");
                // Started from the activity being shown, so the passcode screen opens on top of
                // it.
                activity.startActivity(ConfirmPassCodeActivity.createIntent(getApplicationContext()));
            }else{
                Log.d("kuma","ロックしてない");
            }
            // Only the one start that comes back from the image picker skips the lock.
            backFromGarally = false;
        }
    }

    // Application Terminated

    @Override
    public void onActivityStopped(Activity activity) {
        activityStack.remove(activity.hashCode());
        // Records whether the stopping activity is being recreated for a configuration change; the
        // next onActivityStarted reads it so the recreation does not count as a launch.
        isChangingConfigurations = activity.isChangingConfigurations();

        LogUtil.w("activityStack.size() = " + activityStack.size());
        if(activityStack.size() == 0){
            // アプリの終了処理
            LogUtil.w("終了");
        }
    }
    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    protected boolean checkIsLocked() {
        // The lock flag is read from preferences through PrefUtil under
        // AppConfig.PREF_KEY_IS_LOCKED.
        return PrefUtil.getBool(getApplicationContext(), AppConfig.PREF_KEY_IS_LOCKED);
    }
}
