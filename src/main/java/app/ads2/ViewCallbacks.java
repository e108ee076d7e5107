/*
 * Declares callbacks for readiness, attaching a View, and release.
 */
package app.ads2;

import android.view.View;

public interface ViewCallbacks {
  void onReady();
  
  void attachView(View view);
  
  void release();
}
