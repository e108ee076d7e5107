package com.google.android.gms.internal.ads;

/** Stand-in for an ad-SDK internal class. It holds the views its callers read; the click handler does nothing. */
import android.view.View;
import android.widget.ImageView;

import java.util.Map;

public class c90 {
    public Views u = new Views();
    public ClickHandler l = new ClickHandler();
    public ImageView.ScaleType scaleType;

    public ImageView.ScaleType p() {
        return scaleType;
    }

    public static class Views {
        public View view;
        public Map viewMap;
        public Map clickableMap;

        public View a() {
            return view;
        }

        public Map o() {
            return viewMap;
        }

        public Map m() {
            return clickableMap;
        }
    }

    /** Registers nothing: no ad service is built in. */
    public static class ClickHandler {
        public void m(Object ad, View view, Map viewMap, Map clickableMap, boolean flag,
                ImageView.ScaleType scaleType, int unused) {
        }
    }
}
