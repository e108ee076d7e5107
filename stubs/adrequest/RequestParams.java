package adrequest;

/** Stand-in for the ad SDK's ad request, built from a RequestBuilder. */
public class RequestParams {
    public final RequestBuilder builder;

    public RequestParams(RequestBuilder builder) {
        this.builder = builder;
    }
}
