/* Stand-in for an outside helper: hands on to the framework's permission check. */
package a.c.b;

import android.content.Context;

public class PermissionChecker {
    public static int checkPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
