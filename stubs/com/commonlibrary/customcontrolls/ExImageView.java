// Stands in for the maker's com.commonlibrary library (not served anywhere).
package com.commonlibrary.customcontrolls;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ExImageView extends AppCompatImageView {

    public ExImageView(Context context) {
        super(context);
    }

    public ExImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
