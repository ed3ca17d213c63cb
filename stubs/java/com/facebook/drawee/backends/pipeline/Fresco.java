// Stand-in for Fresco's Fresco entry point (com.facebook.drawee.backends.pipeline), a renderer that cannot
// start on this host. This is a stand-in: initialize() has nothing to set up, so it is a no-op and may be
// called any number of times.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public class Fresco {

    public static void initialize(Context context) {
    }
}
