package m0;

/** Stand-in for a library's outlined string join. */
public final class a {
    public static String o(String first, String second, String third) {
        return first + second + third;
    }
}
