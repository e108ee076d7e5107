package x2;

/** Stand-in for an ad-SDK internal dialog handler; b() does nothing. */
public class h_2 {
    public void b() {
    }
}
