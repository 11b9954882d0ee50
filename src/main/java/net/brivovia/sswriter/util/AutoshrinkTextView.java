package net.brivovia.sswriter.util;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

public class AutoshrinkTextView extends AppCompatTextView {

    // Minimum text size for this text view
    private static final float MIN_TEXT_SIZE = 6;

    // Paint used to measure the text width
    private Paint mPaint;

    public AutoshrinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each time the textview's layout changes for any reason (text length, text size, # of lines) this method is called.

        // Measure size first
        if (getMeasuredWidth() > 0) {
            // Properly measured and rendered, time to shrink
            shrinkTextSize();
        }
    }

    /**
     * Steps the size down 1 px until the text fits the measured width, never below MIN_TEXT_SIZE;
     * e.g. 20 px text that is 25% too wide ends near 16 px.
     */
    private void shrinkTextSize() {
        float mTargetTextSize = getTextSize();

        while (getMeasuredWidth() < getTextWidth(mTargetTextSize)) {
            // Shrink by 1 px in each iteration
            mTargetTextSize -= 1;
            if (mTargetTextSize <= MIN_TEXT_SIZE) {
                // Stop at the minimum size
                mTargetTextSize = MIN_TEXT_SIZE;
                break;
            }
        }

        // Pixels, because getTextSize and the loop both work in px; the new size triggers another
        // measure, where the loop exits at once if the text fits.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, mTargetTextSize);
    }

    float getTextWidth(float targetSize) {
        mPaint.setTextSize(targetSize);
        return mPaint.measureText(this.getText().toString());
    }
}
