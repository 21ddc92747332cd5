package com.blog.www.guideview;

import android.view.LayoutInflater;
import android.view.View;

/**
 * Stand-in for the GuideView library's {@code Component}: one picture layer of a first-run guide,
 * placed next to the view it points at. A stand-in: it connects to no service.
 */
public interface Component {

    /** Builds the view of this layer. */
    View getView(LayoutInflater inflater);

    /** Which side of the target view the layer sits on (the library's ANCHOR_* values). */
    int getAnchor();

    /** How the layer lines up with the target view (the library's FIT_* values). */
    int getFitPosition();

    int getXOffset();

    int getYOffset();
}
