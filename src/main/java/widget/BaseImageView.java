/*
 * Passes the three-argument constructor through to ImageView.
 */
package widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The ImageView that the round colour icons draw on. */
public class BaseImageView extends ImageView {
    /**
     * This is the only constructor, so every subclass must supply a defStyleAttr.
     */
    public BaseImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
