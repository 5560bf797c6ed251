// Stands in for the maker's com.commonlibrary library (not served anywhere).
package com.commonlibrary.customcontrolls;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.commonlibrary.listeners.OnEnableListener;

/** Edit text whose enable listener hears every setEnabled call. */
public class ExEditText extends AppCompatEditText {

    private OnEnableListener mEnableListener;

    public ExEditText(Context context) {
        super(context);
    }

    public ExEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableListner(OnEnableListener listener) {
        mEnableListener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (mEnableListener != null)
            mEnableListener.onEnable(enabled);
    }
}
