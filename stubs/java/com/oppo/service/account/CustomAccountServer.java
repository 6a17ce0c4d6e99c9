package com.oppo.service.account;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the sign-in service behind the app's "custom" account screens (CustomManager). It
 * answers a log-in with the reply CustomManager.parseCustomMsg reads:
 * {"resultCode":"1001","resultMsg":..,"userName":..} on success, resultCode "1002" otherwise.
 * It knows only the accounts added with addAccount (a test's own call), each with its password.
 */
public class CustomAccountServer {
    private static final Map<String, String> accounts = new HashMap<String, String>();

    public static synchronized void addAccount(String name, String password) {
        accounts.put(name, password);
    }

    public static synchronized String login(String name, String password) {
        JsonObject reply = new JsonObject();
        boolean ok = accounts.containsKey(name) && accounts.get(name).equals(password);
        reply.addProperty("resultCode", ok ? "1001" : "1002");
        reply.addProperty("resultMsg", ok ? "login success" : "wrong user name or password");
        if (ok) {
            reply.addProperty("userName", name);
        }
        return reply.toString();
    }
}
