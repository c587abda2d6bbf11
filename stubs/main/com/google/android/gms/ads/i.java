// Stand-in for the ad SDK's start-up call (i.a(context, appId)): there is no ad service to
// start here.
package com.google.android.gms.ads;

import android.content.Context;

public class i {
    public static void a(Context context, String appId) {
    }
}
