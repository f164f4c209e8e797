package com.garmeria.esupcommon.models;

import java.util.UUID;

/**
 * UniqueId: Wraps a UUID value.
 */
public class UniqueId {
    private UUID value;

    /**
     * Gets the value of this id.
     * @return the value of id
     */
    public UUID getValue() {
        return value;
    }
}
