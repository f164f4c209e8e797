package com.garmeria.esupcommon.models;

import java.util.UUID;

/**
 * UserRegistration: A document model representing registration of a user.
 */
public class UserRegistration {
    private String firstName;
    private String lastName;
    private UUID uuid;
    private String mobile;
    private String email;

    /**
     * Sets the value of firstName.
     * @param firstName the value of firstName to set.
     */
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * Sets the value of lastName.
     * @param lastName the value of lastName to set.
     */
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * Sets the value of uuid.
     * @param uuid the value of uuid to set.
     */
    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    /**
     * Sets the value of mobile.
     * @param mobile the value of mobile to set.
     */
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Sets the value of email.
     * @param email the value of email to set.
     */
    public void setEmail(String email) {
        this.email = email;
    }
}
