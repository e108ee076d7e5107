/*
 * Tells whether a catalogued app is among the device's user-installed apps, looked up by id.
 */
package app.ads;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class InstalledAppChecker {
  public static final ArrayList<String> installedPackages = new ArrayList<String>();

  /**
   * Rebuilds the shared installedPackages list from the package manager on every call, so it
   * reflects only the latest query; an id absent from the catalogue leaves pkgName null, and
   * because null names are never added, the result is then false.
   */
  public static boolean isInstalled(Context context, int appId) {
    AdConfig catalogue = new AdConfig();
    String pkgName = null;
    for (int i = 0; i < catalogue.apps.length; i++) {
      if (catalogue.apps[i].id == appId) {
          pkgName = catalogue.apps[i].packageName;
          break;
      }
    }
    installedPackages.clear();
    List<ApplicationInfo> packages = context.getPackageManager().getInstalledApplications(0);
    if (packages != null && packages.size() > 0) {
      for (ApplicationInfo packageInfo : packages) {
        String pkg = packageInfo.packageName;
        // only user-installed apps: skip system (FLAG_SYSTEM) and updated system (FLAG_UPDATED_SYSTEM_APP) apps
        if (pkg != null && (packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && (packageInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
          installedPackages.add(pkg);
        }
      }
    }
    return installedPackages.contains(pkgName);
  }
}
