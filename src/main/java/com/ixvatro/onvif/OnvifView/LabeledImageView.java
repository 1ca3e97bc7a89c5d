package com.ixvatro.onvif.OnvifView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

// An image button whose art is a plain stand-in shape: it writes its content description on the shape,
// a word a line, so that the button reads as what it does.
public class LabeledImageView extends AppCompatImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LabeledImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String[] words = String.valueOf(getContentDescription()).split(" ");
        float y = (getHeight() - paint.getFontSpacing() * words.length) / 2 - paint.ascent();
        for (String word : words) {
            canvas.drawText(word, getWidth() / 2f, y, paint);
            y += paint.getFontSpacing();
        }
    }
}
