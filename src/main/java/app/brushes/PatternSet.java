/*
 * Picks the pattern entries out of the full brush catalogue, keeping their order.
 */
package app.brushes;

import java.util.ArrayList;

/** The pattern gallery's entries: the catalogue's pattern styles, codes 256 to 511, in order. */
public final class PatternSet {
    public final BrushInfo[] patterns;

    public PatternSet(BrushInfo[] brushes) {
        ArrayList<BrushInfo> list = new ArrayList<BrushInfo>();
        // Both bounds are inclusive.
        for (BrushInfo info : brushes)
            if (info.id >= 256 && info.id <= 511)
                list.add(info);
        patterns = list.toArray(new BrushInfo[list.size()]);
    }
}
