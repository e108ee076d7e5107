package query;

/** Stand-in for the ad SDK's query-info callback. Type only. */
public abstract class InfoCallback {
}
