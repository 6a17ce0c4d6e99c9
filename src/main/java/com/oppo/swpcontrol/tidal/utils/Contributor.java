package com.oppo.swpcontrol.tidal.utils;

/**
 * A person credited on a track, with the role played.
 */
public class Contributor {
    String name;
    String role;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
