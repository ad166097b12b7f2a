// Stand-in for the old support library's FragmentActivity (com.android.support:support-fragment, not
// on the class path). Glide 3.7.0 names it in its with(...) overloads and instanceof checks; the
// app's activities are AndroidX ones and never this type.
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
