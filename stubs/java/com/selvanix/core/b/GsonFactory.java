package com.selvanix.core.b;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Stand-in for the Xiami SDK's Gson factory (ProGuard had scrambled its name).
 */
public class GsonFactory {
    public static Gson createGson() {
        return new GsonBuilder().serializeNulls().create();
    }
}
