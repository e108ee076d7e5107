package widget;

/** Stand-in for the work library's runtime extras. Type only. */
public class WorkStatus {
}
