/*
 * Answers whether a permission list grants a given UUID: it returns true at the first entry whose
 * identifier value equals the UUID and is granted, and false for a null list or no such entry.
 */
package com.garmeria.esupcommon;

import com.garmeria.esupcommon.models.Permission;

import java.util.List;
import java.util.UUID;

public class AccessChecker {

    public static boolean hasEnabledUuid(List<Permission> permissions, UUID uuid) {
        if (permissions != null) {
            for (Permission permission : permissions) {
                if (permission.getIdentifier().getValue().equals(uuid)) {
                    if (permission.isGranted()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
