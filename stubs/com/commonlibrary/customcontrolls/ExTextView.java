// Stands in for the maker's com.commonlibrary library (not served anywhere).
package com.commonlibrary.customcontrolls;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ExTextView extends AppCompatTextView {

    public ExTextView(Context context) {
        super(context);
    }

    public ExTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
