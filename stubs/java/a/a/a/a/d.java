// Stand-in for the crash-reporting library's entry point (not served by any registry): it keeps
// the kits it is started with and reports nothing.
package a.a.a.a;

import android.content.Context;

public class d {

    static Object[] kits;

    public static void a(Context context, Object... startedKits) {
        kits = startedKits;
    }
}
