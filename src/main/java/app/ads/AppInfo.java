/*
 * Catalogue record holding an app's id, package name and icon resource; the name argument is not
 * kept.
 */
package app.ads;

public final class AppInfo {
  public final int iconRes;
  public final int id;
  public final String packageName;

  public AppInfo(int id, String name, String packageName, int resourceId) {
    this.id = id;
    this.packageName = packageName;
    this.iconRes = resourceId;
  }
}
