/*
 * Declares callbacks for a settings load completing or failing.
 */
package app.ads2;

public interface SettingsListener {
  void onLoaded();
  void onFailed();
}
