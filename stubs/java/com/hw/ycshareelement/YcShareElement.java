// Stand-in for YcShareElement (com.hw.ycshareelement), the shared-element transition helper. The
// only member the app calls turns on window content transitions for the app's activities; here it
// does nothing, so screens open without the transition.
package com.hw.ycshareelement;

import android.app.Application;

public class YcShareElement {

    public static void enableContentTransition(Application application) {
    }
}
