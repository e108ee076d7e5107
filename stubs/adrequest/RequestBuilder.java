package adrequest;

import android.os.Bundle;

/** Stand-in for the ad SDK's ad-request builder: it collects the extras it is given. */
public class RequestBuilder {
    public final Bundle extras = new Bundle();

    public Object addExtras(Bundle extras) {
        this.extras.putAll(extras);
        return this;
    }
}
