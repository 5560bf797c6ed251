package com.pelbera.app;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/** A staggered grid without predictive item animations (they break on pages changed under them). */
public class NpaStaggeredLayoutManager extends StaggeredGridLayoutManager {
    public NpaStaggeredLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
