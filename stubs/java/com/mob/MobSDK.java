// Stand-in for the Mob SDK core (com.mob) that ShareSDK wants initialised at start: the stand-in
// share platforms need no app key and no network, so init has nothing to do.
package com.mob;

import android.content.Context;

public class MobSDK {

    public static void init(Context context) {
    }
}
