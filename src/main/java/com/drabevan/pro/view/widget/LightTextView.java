package com.drabevan.pro.view.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.drabevan.pro.util.TypeFaceProvider;

/**
 * A text view in the app's light font.
 */
public class LightTextView extends AppCompatTextView {
    public LightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) setTypeface(TypeFaceProvider.get(context, "fonts/helveticaneuelight.ttf"));
    }
}
