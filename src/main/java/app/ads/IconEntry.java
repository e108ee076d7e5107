/*
 * Pairs an app id with its icon resource as one grid cell's data.
 */
package app.ads;

public final class IconEntry {
  public final int id;
  public final int iconRes;

  public IconEntry(int id, int iconRes) {
    this.id = id;
    this.iconRes = iconRes;
  }
}
