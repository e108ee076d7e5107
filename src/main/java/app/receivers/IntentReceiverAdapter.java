package app.receivers;

import android.content.BroadcastReceiver;

/**
 * A receiver for callback broadcasts; subclasses handle them in onReceive.
 */
public abstract class IntentReceiverAdapter extends BroadcastReceiver {
}
