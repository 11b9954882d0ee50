package net.brivovia.sswriter.passcode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import net.brivovia.sswriter.R;
import net.brivovia.sswriter.util.AppConfig;
import net.brivovia.sswriter.util.PrefUtil;
import net.brivovia.sswriter.util.ShowToast;

/**
 * Lock screen shown by Globals when the app comes to the foreground while locked. Only the stored
 * passcode closes it.
 */
public class ConfirmPassCodeActivity extends AppCompatActivity {
    EditText passcode;

    public static Intent createIntent(Context context) {
        return new Intent(context, ConfirmPassCodeActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_pass_code);
        setTitle("パスコード");
        passcode = (EditText) findViewById(R.id.passcode);
        findViewById(R.id.btn_passcode_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input = passcode.getText().toString();
                if (!TextUtils.isEmpty(input) && TextUtils.equals(input, PrefUtil.getString(ConfirmPassCodeActivity.this, AppConfig.PREF_KEY_PASSWORD))) {
                    finish();
                } else {
                    passcode.setText("");
                    ShowToast.show("パスコードが違います", ConfirmPassCodeActivity.this);
                }
            }
        });
    }

    // Back leaves the app instead of showing what is behind the lock.
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }
}
