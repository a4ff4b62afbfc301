package a.c.b;

import android.content.Context;

/** Stand-in for an outside helper: hands on to the framework's permission check. */
public class PermissionChecker {
    public static int checkPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
