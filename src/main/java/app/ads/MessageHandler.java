/*
 * Handler whose mode records the constructor used: 0 for the current-thread form, 1 for an
 * explicit Looper. Both modes dispatch through Handler.dispatchMessage; in mode 0, handleMessage
 * reads message.what and does nothing further.
 */
package app.ads;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MessageHandler extends Handler {
  public final int mode;

  public MessageHandler() {
    super();
    this.mode = 0;
  }

  public MessageHandler(Looper looper) {
    super(looper);

    this.mode = 1;
    Looper.getMainLooper();
  }

  public void dispatchMessageDirect(Message message) {
    super.dispatchMessage(message);
  }
  final public void dispatchMessage(Message message) {
    switch (mode) {
      case 1:
        dispatchMessageDirect(message);
        break;
      default:
        super.dispatchMessage(message);
    }
  }

  public void handleMessage(Message message) {
    switch (mode) {
      case 0:
         int type = message.what;
         break;
      default:
        super.handleMessage(message);
    }
  }
}
