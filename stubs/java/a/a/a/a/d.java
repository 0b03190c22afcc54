// Stand-in for the crash-reporting library's entry point (not served by any registry): it reports
// nothing.
package a.a.a.a;

import android.content.Context;

public class d {

    public static void a(Context context, Object... startedKits) {
    }
}
