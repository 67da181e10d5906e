/*
 * Text view that, when inflated from layout XML, loads its typeface from a font file in the app's
 * assets.
 */
package com.quanobex.collect.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewRaleway extends AppCompatTextView {

    public TextViewRaleway(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Raleway-Regular.ttf"));
    }
}
