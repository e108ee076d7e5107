package res;

import com.daltalor.colorbook.zoo.R;

/**
 * Attribute sets read with obtainAttributes; ids in ascending order, as the platform requires.
 */
public final class Styleables {

    /** A colour-state-list item: android:color, android:alpha, android:lStar, alpha, lStar. */
    public static final int[] colorStateListItem = {
            android.R.attr.color, android.R.attr.alpha, android.R.attr.lStar, R.attr.alpha, R.attr.lStar,
    };
}
