/* Stand-in for an outside helper: hands on to the framework's permission request. */
package a.c.a;

import android.app.Activity;

public class PermissionHelper {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
