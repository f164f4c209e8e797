package com.garmeria.esupcommon.models.messaging;

import java.util.Date;
import java.util.UUID;

/**
 * Represents a message scheduled for delivery.
 */
public class ScheduledMessage {
    private UUID id;
    private Date scheduledAt;
    private String status;

    public UUID getId() {
        return id;
    }

    public Date getScheduledAt() {
        return scheduledAt;
    }

    /**
     * Sets the value of scheduledAt.
     * @param scheduledAt the value of scheduledAt to set.
     */
    public void setScheduledAt(Date scheduledAt) {
        this.scheduledAt = scheduledAt;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Sets the value of status.
     * @param status the value of status to set.
     */
    public void setStatus(String status) {
        this.status = status;
    }
}
