package com.garmeria.esupcommon.models.messaging;

import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Represents a delivery request of a message.
 */
public class MessageRequest {
    private DeliveryChannel channel;
    private List<MessageProperty> properties;
    private Date date;
    private UUID id;
    private List<MessageProperty> options;
    private Recurrence recurrence;
    private List<Date> schedule;

    /**
     * Sets the value of channel.
     * @param channel the value of channel to set.
     */
    public void setChannel(DeliveryChannel channel) {
        this.channel = channel;
    }

    /**
     * Gets the value of properties.
     * @return properties
     */
    public List<MessageProperty> getProperties() {
        return properties;
    }

    /**
     * Sets the value of properties.
     * @param properties the value of properties to set.
     */
    public void setProperties(List<MessageProperty> properties) {
        this.properties = properties;
    }

    /**
     * Sets the value of date.
     * @param date the value of date to set.
     */
    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * Sets the value of id.
     * @param id the value of id to set.
     */
    public void setId(UUID id) {
        this.id = id;
    }

    /**
     * Sets the value of options.
     * @param options the value of options to set.
     */
    public void setOptions(List<MessageProperty> options) {
        this.options = options;
    }

    /**
     * Sets the value of recurrence.
     * @param recurrence the value of recurrence to set.
     */
    public void setRecurrence(Recurrence recurrence) {
        this.recurrence = recurrence;
    }

    /**
     * Sets the value of schedule.
     * @param schedule the value of schedule to set.
     */
    public void setSchedule(List<Date> schedule) {
        this.schedule = schedule;
    }
}
