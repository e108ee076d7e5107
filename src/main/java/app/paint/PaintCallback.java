package app.paint;

/** What the paint view hands its touch results to: the paint screen. */
public interface PaintCallback {
}
