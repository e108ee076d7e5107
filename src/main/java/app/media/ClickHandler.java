/*
 * Handles a dialog button click according to the kind chosen at construction, casting the payload
 * to the type that kind expects. It either does nothing, stores the pressed button in an
 * AtomicInteger, calls b() on an h_2, or opens a fixed help page through k0_2.q using a j_2's j
 * field.
 */
package app.media;

import android.content.DialogInterface;
import android.net.Uri;

import java.util.concurrent.atomic.AtomicInteger;

import x2.h_2;
import app.ads2.j_2;
import x2.k0_2;

public final class ClickHandler implements DialogInterface.OnClickListener {
    public final Object payload;
    public final int kind;

    public ClickHandler(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }


    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            // Kind 0 adds no action, so the click only dismisses the dialog.
            case 0:
                break;
            case 1:
                ((AtomicInteger) this.payload).set(which);
                return;
            case 2:
                ((h_2) this.payload).b();
                return;
            default:
                k0_2.q(((j_2) this.payload).j, Uri
                    .parse("https://support.google.com/dfp_premium/answer/7160685#push"));

        }
    }
}
