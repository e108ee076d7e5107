package app.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Stand-in for the ad SDK's base banner view. attach (load an ad) does nothing. */
public class AdViewWrapper extends FrameLayout {
    public AdViewWrapper(Context context) {
        super(context);
    }

    public AdViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attach(AdListenerWrapper request) {
    }
}
