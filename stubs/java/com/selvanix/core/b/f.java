package com.selvanix.core.b;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Stand-in for the Xiami SDK's (ProGuard-renamed) Gson factory.
 */
public class f {
    public static Gson createGson() {
        return new GsonBuilder().serializeNulls().create();
    }
}
