// Stand-in for the support library's ViewCompat (com.android.support:support-compat), of which
// the served percent layout (com.android.support:percent) calls getLayoutDirection only.
package android.support.v4.view;

import android.view.View;

public class ViewCompat {
    public static int getLayoutDirection(View view) {
        return view.getLayoutDirection();
    }
}
