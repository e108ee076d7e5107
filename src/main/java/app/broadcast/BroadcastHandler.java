package app.broadcast;

import android.content.BroadcastReceiver;

/**
 * A receiver for request broadcasts; subclasses handle them in onReceive.
 */
public abstract class BroadcastHandler extends BroadcastReceiver {
}
