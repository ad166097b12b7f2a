// Stand-in for the old support library's Fragment (com.android.support:support-fragment, not on the
// class path). Glide 3.7.0 names it in its with(...) overloads and instanceof checks; nothing in the
// app extends it.
package android.support.v4.app;

public class Fragment {
}
