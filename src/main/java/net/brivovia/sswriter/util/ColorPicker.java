package net.brivovia.sswriter.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour picker inside ColorPickerDialog. The upper part is a palette: hue runs from left to right
 * and saturation from the top (white) down; a touch there picks its colour. The strip below shows
 * the chosen colour.
 */
public class ColorPicker extends View {
    private static final float SWATCH_RATIO = 0.2f;
    private final Paint palettePaint = new Paint();
    private final Paint swatchPaint = new Paint();
    private int color = Color.WHITE;

    public ColorPicker(Context context) {
        super(context);
        setMinimumHeight((int) (240 * getResources().getDisplayMetrics().density));
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public int getColor() {
        return color;
    }

    private float paletteHeight() {
        return getHeight() * (1 - SWATCH_RATIO);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[] {i * 60f, 1f, 1f});
        }
        Shader hue = new LinearGradient(0, 0, w, 0, hues, null, Shader.TileMode.CLAMP);
        Shader white = new LinearGradient(0, 0, 0, h * (1 - SWATCH_RATIO), Color.WHITE, Color.TRANSPARENT, Shader.TileMode.CLAMP);
        palettePaint.setShader(new ComposeShader(hue, white, PorterDuff.Mode.SRC_OVER));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), paletteHeight(), palettePaint);
        swatchPaint.setColor(color);
        canvas.drawRect(0, paletteHeight(), getWidth(), getHeight(), swatchPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() == 0 || event.getY() > paletteHeight()) return true;
        float hue = Math.max(0f, Math.min(1f, event.getX() / getWidth())) * 360f;
        float saturation = Math.max(0f, Math.min(1f, event.getY() / paletteHeight()));
        setColor(Color.HSVToColor(new float[] {hue % 360f, saturation, 1f}));
        return true;
    }
}
