package text;

/** Stand-in for a library font-request holder: it holds its callback. */
public class TypefaceHolder {
    public Object callback;
}
