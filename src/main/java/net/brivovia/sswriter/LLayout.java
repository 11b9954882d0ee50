/*
 * A LinearLayout that reports each size change, with the new and old width and height, to at most
 * one registered LLayoutListener.
 */
package net.brivovia.sswriter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LLayout extends LinearLayout {
    private LLayoutListener listener = null;

    public LLayout(Context context) {
        super(context);
    }

    public LLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces any earlier listener; only the last one set is notified.
     */
    public void addListener(LLayoutListener listener) {
        this.listener = listener;
    }

    // サイズが変わったら、登録されたリスナに新旧のサイズを通知する
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // With no listener, only LinearLayout handles the resize.
        if(listener == null) return ;
        listener.onLLayoutSizeChanged(w, h, oldw, oldh);
    }

}
