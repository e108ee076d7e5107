/*
 * Runs one of five actions chosen by kind. Each action casts the single target to a different type
 * and hands it the stored flag. The caller must pair kind and target correctly, because every
 * branch casts without checking.
 */
package app.ads2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.internal.ads.c90;
import com.google.android.gms.internal.ads.dj1;
import com.google.android.gms.internal.ads.em1;
import com.google.android.gms.internal.ads.f1_2;
import com.google.android.gms.internal.ads.gj1;
import com.google.android.gms.internal.ads.on0;
import com.google.android.gms.internal.ads.qf0;
import com.google.android.gms.internal.ads.ti0;
import com.google.android.gms.internal.ads.up;
import com.google.android.gms.internal.ads.xa;

import cookies.CookieBridge;

import java.util.Map;

/**
 * A lightweight runnable that dispatches work to different handlers
 * based on kind.
 */

public final class DispatchRunnable
    implements Runnable {
  /** Selects the handler. */
    public final int kind;
  /** Object the work is dispatched to. */
	public final Object target;
  
  /** Boolean parameter passed to the handler method. */
  public final boolean flag;

  public DispatchRunnable(Object target, boolean flag, int kind) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
    }

	@Override
	public final void run() {
    boolean flag = this.flag;
    int kind = this.kind;
    Object target = this.target;
    // Any kind other than 0 to 3 falls to the default branch, which expects a ti0. A mismatched
    // target throws ClassCastException there.
    switch (kind) {
            case 0:
      AdRequest session = (AdRequest) target;
      // A null target throws NullPointerException here, before the try block, so that exception is
      // not reported.
      session.getClass();
      long start = System.currentTimeMillis();
      try {
        String url = session.config.url;
        Context context = session.context;
        // Prefers the application context and falls back to the given context when it is null.
        Context applicationContext = context.getApplicationContext();
        xa task = xa.i(applicationContext != null ? applicationContext : context, url, flag, session.callback);
        task.m();
              } catch (NullPointerException e) {
        // Only NullPointerException is caught. The elapsed milliseconds since start are reported
        // with the exception, for example 1450 - 1400 = 50.
        long elapsed = System.currentTimeMillis() - start;
        session.errorReporter.report(2027, elapsed, e);
			}
      break;
		case 1:
      ((CookieBridge) target).onStateChanged(flag, false);
			break;
		case 2:
      up adProvider = (up) target;
      adProvider.p(flag);
			break;

    case 3:
      c90 logger = (c90) target;
        View view = logger.u.a();
        Map viewMap = logger.u.o();
        Map clickableMap = logger.u.m();
        ImageView.ScaleType scaleType = logger.p();
      // Passes three values read from logger.u and the scale type from logger.p(), along with the
      // flag.
      logger.l.m(null, view, viewMap, clickableMap, flag, scaleType, 0);
      break;
      
		default:  {
      ti0 slot = (ti0) target;
          slot.getClass();
        int ignored = on0.a;
        gj1 audioController = ((dj1) ((em1) slot.l)).j;
        // State changes and notifications happen only when the flag differs from the stored value.
        // Repeating the same flag does nothing.
        if (audioController.L != flag) {
          audioController.L = flag;
          f1_2 event = new f1_2(5, flag);
          qf0 listeners = audioController.k;
          // The event is queued with c before b is called on the same listeners object.
          listeners.c(23, event);
          listeners.b();
        }
			break;
		}
        }
    }
}
