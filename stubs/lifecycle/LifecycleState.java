package lifecycle;

/** Stand-in for the SDK's lifecycle fragment state: 0 none, 1 created, 2 started, 3 resumed, 4 stopped. */
public class LifecycleState {
    public int state;
}
