// Stand-in for the JPush SDK's JPushInterface (cn.jpush), which is not served. Push delivers
// nothing by itself; wake-up reports stay in the local log.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class JPushInterface {

    public static void reportWakedData(Context context, Bundle extras, int wakeType) {
        Log.d("JPush", "waked, type " + wakeType);
    }
}
