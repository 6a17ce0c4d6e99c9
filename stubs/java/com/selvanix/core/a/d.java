package com.selvanix.core.a;

import com.google.gson.JsonElement;

/**
 * Stand-in for the Xiami SDK's (ProGuard-renamed) parser interface: turns a reply's JSON into T.
 */
public interface d<T> {
    T parse(JsonElement source);
}
