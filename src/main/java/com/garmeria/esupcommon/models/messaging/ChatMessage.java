package com.garmeria.esupcommon.models.messaging;

import com.garmeria.esupcommon.GsonFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Represents a message with its sender, delivery requests and properties.
 */
public class ChatMessage {
    private Date sentAt;
    private String title;
    private List<MessageRequest> requests;
    private List<MessageProperty> properties;
    private String eventName;
    private String description;
    private UUID deviceId;
    private String appPackage;
    private String displayTitle;
    private String userName;
    private UUID userId;

    @Override
    public int hashCode() {
        return (deviceId == null) ? 0 : deviceId.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (!ChatMessage.class.isAssignableFrom(obj.getClass())) return false;
        final ChatMessage other = (ChatMessage) obj;
        return (deviceId == null) ? deviceId == other.deviceId : deviceId.equals(other.deviceId);
    }

    public ScheduledMessage getScheduledMessage() {
        if (properties != null) {
            for(MessageProperty property : properties) {
                if (property.getKey().equals("ScheduledMessage")) {
                    return GsonFactory.createGson().fromJson(property.getValue(), ScheduledMessage.class);
                }
            }
        }
        return null;
    }

    public void setScheduledMessage(ScheduledMessage value) {
        if (properties == null) {
            properties = new ArrayList<>();
        }
        for(int i = properties.size() - 1; i >= 0; i--) {
            if (properties.get(i).getKey().equals("ScheduledMessage")) {
                properties.remove(i);
            }
        }
        final MessageProperty property = new MessageProperty();
        property.setKey("ScheduledMessage");
        property.setValue(GsonFactory.createGson().toJson(value));
        properties.add(property);
    }

    /**
     * Gets the value of sentAt.
     * @return sentAt
     */
    public Date getSentAt() {
        return sentAt;
    }

    /**
     * Sets the value of sentAt.
     * @param sentAt the value of sentAt to set.
     */
    public void setSentAt(Date sentAt) {
        this.sentAt = sentAt;
    }

    /**
     * Sets the value of title.
     * @param title the value of title to set.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Gets the value of requests.
     * @return requests
     */
    public List<MessageRequest> getRequests() {
        return requests;
    }

    /**
     * Sets the value of requests.
     * @param requests the value of requests to set.
     */
    public void setRequests(List<MessageRequest> requests) {
        this.requests = requests;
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
     * Sets the value of eventName.
     * @param eventName the value of eventName to set.
     */
    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    /**
     * Sets the value of description.
     * @param description the value of description to set.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Sets the value of deviceId.
     * @param deviceId the value of deviceId to set.
     */
    public void setDeviceId(UUID deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Sets the value of appPackage.
     * @param appPackage the value of appPackage to set.
     */
    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    /**
     * Gets the value of userName.
     * @return userName
     */
    public String getUserName() {
        return userName;
    }

    /**
     * Sets the value of displayTitle.
     * @param displayTitle the value of displayTitle to set.
     */
    public void setDisplayTitle(String displayTitle) {
        this.displayTitle = displayTitle;
    }

    /**
     * Gets the value of userId.
     * @return userId
     */
    public UUID getUserId() {
        return userId;
    }

    /**
     * Sets the value of userName.
     * @param userName the value of userName to set.
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Sets the value of userId.
     * @param userId the value of userId to set.
     */
    public void setUserId(UUID userId) {
        this.userId = userId;
    }
}
