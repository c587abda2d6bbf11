// Stand-in for the support library's multidex install (a.a(context)): a host with one class
// path has nothing to install.
package android.support.b;

import android.content.Context;

public class a {
    public static void a(Context context) {
    }
}
