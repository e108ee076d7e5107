/*
 * Turns the path brush into one of four trail-line styles by overriding the path brush defaults
 * for reach and the from/to fractions. The variant picks both the brush code and those numbers.
 */
package app.brush;

/**
 * The path brush with another reach for its trail lines. Variant 0 is fur (257) and 1 long fur
 * (258): short lines pointing away from the stroke's earlier points. 3 is web (259): lines all the
 * way to earlier points further off. 2 (264) is a denser sketch.
 */
public final class SquiggleBrush extends PathBrush {
    public final int variant;

    public SquiggleBrush(int variant) {
        // variant is assigned first because initDefaults switches on it.
        this.variant = variant;
        initDefaults();
    }

    @Override
    public void initDefaults() {
        // The base defaults are applied first, so each case changes only reach, from or to and
        // inherits everything else.
        super.initDefaults();
        switch (variant) {
            case 0:
                brushType = 257;
                reach = 40.0F;
                to = -0.5F;
                break;
            case 1:
                brushType = 258;
                reach = 60.0F;
                to = -1.0F;
                break;
            case 3:
                brushType = 259;
                reach = 80.0F;
                from = 0.0F;
                to = 1.0F;
                break;
            // Every variant other than 0, 1 and 3 falls through to 264, not only variant 2.
            default:
                brushType = 264;
                reach = 50.0F;
                from = 0.1F;
                break;
        }
    }
}
