/*
 * Alert dialog wrapping a ColorPicker view, centered in a full-size RelativeLayout and started at
 * the given color. OK and Cancel share one click listener: OK reads the picker's current color and
 * passes it to the callback, while Cancel only dismisses.
 */
package net.brivovia.sswriter.util;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

public class ColorPickerDialog extends AlertDialog {
    private final OnColorSelectedListener onColorSelectedListener;
    private ColorPicker colorPickerView;

    public ColorPickerDialog(Context context, int initialColor,
                             OnColorSelectedListener onColorSelectedListener) {
        super(context);
        this.onColorSelectedListener = onColorSelectedListener;

        RelativeLayout layout = new RelativeLayout(context);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        colorPickerView = new ColorPicker(context);
        colorPickerView.setColor(initialColor);
        layout.addView(colorPickerView, params);

        // onClickListener is already set here, since field initializers run after super() and
        // before the rest of the constructor body.
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok),
                onClickListener);
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel),
                onClickListener);
        setView(layout);
    }
    private DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // The color is read when OK is pressed, so it reflects whatever the user last
                    // chose in the picker.
                    int color = colorPickerView.getColor();
                    onColorSelectedListener.onColorSelected(color);
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    // Cancel notifies no one; the callback fires only on OK.
                    dialog.dismiss();
                    break;
            }
        }
    };

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }
}
