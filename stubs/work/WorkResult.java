package work;

/** Stand-in for the work library's worker result. Type only. */
public class WorkResult {
}
