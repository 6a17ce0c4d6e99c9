package com.selvanix.core.a;

import com.google.gson.JsonElement;

/**
 * Stand-in for the Xiami SDK's parser interface (ProGuard had scrambled its name): turns a reply's
 * JSON into T.
 */
public interface Parser<T> {
    T parse(JsonElement source);
}
