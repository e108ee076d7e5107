package app.core;

/** Stand-in for the ad SDK's internal base class; it keeps the five values it is built with. */
public abstract class CoreBase {
    public final Object a;
    public final Object b;
    public final int c;
    public final Object d;
    public final Object e;

    protected CoreBase(Object a, Object b, int c, Object d, Object e) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
    }
}
