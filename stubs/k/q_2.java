package k;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for an ad-SDK internal class: the signals of an ad preview. */
public class q_2 {
    public String b;
    public Map c = new HashMap();
    public String d;
    public String f;
}
