package android.support.v4.app;

/**
 * Compile-time stand-in: arouter-compiler looks this type up and stops when it is missing. No
 * code of the app uses it.
 */
public class Fragment {
}
