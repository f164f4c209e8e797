package com.garmeria.esupcommon.models;

/**
 * A Permission: an identifier and whether it is granted.
 */
public class Permission {
    private boolean granted;

    private UniqueId identifier;

    /**
     * Gets a flag indicating whether this permission is granted.
     * @return <code>true</code> if the permission is granted
     */
    public boolean isGranted() {
        return granted;
    }

    /**
     * Gets the identifier.
     * @return the identifier
     */
    public UniqueId getIdentifier() {
        return identifier;
    }
}
