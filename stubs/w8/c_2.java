package w8;

/** Stand-in for the UI library's theme attributes (minified name) that the code reads. */
public final class c_2 {
    private c_2() {
    }

    /** The theme's primary accent colour. */
    public static final int w = android.R.attr.colorAccent;
}
