// Stand-in for Mob's MobSDK: no Mob service here, so init only notes the app key.
package com.mob;

import android.content.Context;
import android.util.Log;

public class MobSDK {
    public static void init(Context context, String appKey) {
        Log.i("MobSDK", "init " + appKey);
    }
}
