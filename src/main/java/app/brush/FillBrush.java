/*
 * Fill variant of GeometryBrush mode 2: it reports type 269 and forces the paint to FILL after
 * each refresh and prepare, so shapes are filled rather than outlined.
 */
package app.brush;

import android.graphics.Paint;

public final class FillBrush extends GeometryBrush {

    public FillBrush() {
        super(2);
        initDefaults();
    }

    @Override
    public final void initDefaults() {
        super.initDefaults();
        brushType = 269;
    }

    @Override
    public final void refresh() {
        super.refresh();
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public final void prepare() {
        super.prepare();
        paint.setStyle(Paint.Style.FILL);
    }
}
