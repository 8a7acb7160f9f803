// Stand-in for XXPermissions (com.hjq.permissions), which no registry here serves: the members the app calls.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** all: every permission asked for was granted. */
    void onGranted(List<String> permissions, boolean all);

    /** never: the user denied for good ("don't ask again"), so only the settings page can grant it. */
    void onDenied(List<String> permissions, boolean never);
}
