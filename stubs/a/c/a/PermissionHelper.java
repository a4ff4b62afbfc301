/* Stand-in for an outside helper under a second name: the same request as PermissionRequester. */
package a.c.a;

import android.app.Activity;

public class PermissionHelper {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        PermissionRequester.requestPermissions(activity, permissions, requestCode);
    }
}
