/*
 * User model whose identity is its uuid alone, plus a display-name formatter.
 */
package com.garmeria.esupcommon.models;

import java.util.UUID;

/**
 * A User represents a user of the Application.
 */
public class User {
    private String firstName;
    private UUID uuid;
    private String lastName;
    private String mobile;

    /**
     * hashCode and equals both use only uuid. Two users with a null uuid are equal and share one
     * fixed hash, and isAssignableFrom lets subclass instances compare equal too.
     */
    @Override
    public int hashCode() {
        return (uuid == null) ? new UUID(0, 0).hashCode() : uuid.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (!User.class.isAssignableFrom(obj.getClass())) return false;
        final User other = (User) obj;
        return (uuid == null) ? uuid == other.uuid : uuid.equals(other.uuid);
    }

    public String getDisplayName() {
        // Formats as first name, space, last name, then the mobile in parentheses; a null part
        // prints as null.
        return getFirstName() + " " + getLastName() + " (" + getMobile() + ")";
    }

    public String getFirstName() {
        return firstName;
    }

    public UUID getUuid() {
        return uuid;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMobile() {
        return mobile;
    }
}
