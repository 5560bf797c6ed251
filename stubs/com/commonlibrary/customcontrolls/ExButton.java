// Stands in for the maker's com.commonlibrary library (not served anywhere).
package com.commonlibrary.customcontrolls;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class ExButton extends AppCompatButton {

    public ExButton(Context context) {
        super(context);
    }

    public ExButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
