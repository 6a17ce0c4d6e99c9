/*
 * Holds the signed-in user's profile, filled one field at a time through setters. Only first name,
 * last name and picture have getters. The other fields are package-private, so only code in this
 * package can read them back.
 */
package com.oppo.swpcontrol.tidal.utils;

/**
 * The signed-in user's profile.
 */
public class User {
    int id;
    String username;
    String firstName;
    String lastName;
    String gender;
    String email;
    String picture;
    String dateOfBirth;
    String newsletter;
    /**
     * Stored as a plain int like id, with no other handling of the value.
     */
    int facebookUid;

    public void setId(int id) {
        this.id = id;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Returns the picture string exactly as it was set, or null if setPicture was never called.
     */
    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setNewsletter(String newsletter) {
        this.newsletter = newsletter;
    }

    public void setFacebookUid(int facebookUid) {
        this.facebookUid = facebookUid;
    }
}
