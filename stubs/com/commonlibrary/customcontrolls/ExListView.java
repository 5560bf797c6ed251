// Stands in for the maker's com.commonlibrary library (not served anywhere).
package com.commonlibrary.customcontrolls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ExListView extends ListView {

    public ExListView(Context context) {
        super(context);
    }

    public ExListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
