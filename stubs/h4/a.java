package h4;

/** Stand-in for the ad SDK's future type, here an immediate one holding its value. */
public class a {
    public final Object value;

    public a(Object value) {
        this.value = value;
    }
}
