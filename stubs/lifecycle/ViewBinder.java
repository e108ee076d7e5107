package lifecycle;

/** Stand-in for a library view binder. Type only. */
public interface ViewBinder {
}
