/*
 * A mutable touch sample that carries its coordinates and the brush parameters it was drawn with.
 * Equality and hashing look only at x and y, so two samples at one spot compare equal whatever
 * their pressure arrays hold.
 */
package app.stroke;

/**
 * A touch point of a stroke. pressure holds the brush parameters (Brush.getPoints) in force when
 * the point was drawn, and is handed back through Brush.setPoints on replay.
 */
public final class Point {
    public float x;
    public float y;
    /**
     * Stays null until Stroke.add fills it from the brush; a stored point already has it set, and
     * add then leaves it as is.
     */
    public float[] pressure;

    public Point() {
    }

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Point && ((Point) o).x == x && ((Point) o).y == y;
    }

    @Override
    public int hashCode() {
        // Combines the bit patterns of x and y, weighting x by 31.
        return Float.floatToIntBits(x) * 31 + Float.floatToIntBits(y);
    }
}
