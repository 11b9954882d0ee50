/*
 * A button styled for one name in the name bar; NameBarView creates one per name in setNameList.
 * Its look is set in code and follows the app-wide dark-mode flag.
 */
package net.brivovia.sswriter;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;

public class NameButton extends AppCompatButton {
    Button btn_select_line;
    Button btn_history;
    Button btn_add_name;
    Button btn_next_line;

    HorizontalScrollView scroll_name_list;
    LinearLayout ll_name_list;
    private NameBarViewListener listener;

    Context context;

    Boolean recentNameEnabled = true;


    public NameButton(Context context) {
        super(context);
        init(context);
    }

    public NameButton(Context context, AttributeSet attrs) {
        super(context,attrs);
        init(context);
    }

    public NameButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        // Sizes are in dp scaled by screen density. At density 2.0 the side margins become 2 px,
        // the padding 6 px and the maximum width 300 px, and the text wraps to at most two lines.
        float deviceDensity = getResources().getDisplayMetrics().density;
        this.context = context;

        // 名前ボタンの見た目を設定
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        int d = (int)(1 * deviceDensity);
        lp.setMargins(d, 0, d, 0);
        // MATCH_PARENT height makes each name button as tall as the row that holds it.
        setLayoutParams(lp);
        int p = (int)(3 * deviceDensity);
        setPadding(p, p, p, p);
        setMinimumWidth((int)(1*deviceDensity));
        setMaxWidth((int)(150*deviceDensity));
        setMinHeight((int)(1*deviceDensity));
        setMaxLines(2);
        setTextColor(Color.parseColor("#ffffff"));
        setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        // As in NameBarView, the application context must be Globals for this cast to succeed.
        Globals g = (Globals) context.getApplicationContext();
        if(g.IsDarkmode){
            setBackgroundResource(R.drawable.button_name_radius_state_dark);
        }else{
            setBackgroundResource(R.drawable.button_name_radius_state);
        }
    }
}
