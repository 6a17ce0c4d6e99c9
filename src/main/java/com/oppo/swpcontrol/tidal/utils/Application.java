/*
 * Plain holder for an application's name, its ApplicationType and a service string, filled only
 * through setters.
 */
package com.oppo.swpcontrol.tidal.utils;

/**
 * The application a Client runs.
 */
public class Application {
    String name;
    ApplicationType type;
    String service;

    public void setName(String name) {
        this.name = name;
    }

    public void setType(ApplicationType type) {
        this.type = type;
    }

    public void setService(String service) {
        this.service = service;
    }
}
