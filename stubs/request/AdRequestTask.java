package request;

/** Stand-in for the ad SDK's request task: it holds its event listener. */
public class AdRequestTask {
    public Object eventListener;
}
