package com.selvanix.core.api;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * Stand-in for the Xiami SDK's credential store interface (ProGuard had scrambled its name): where the
 * requester keeps the user's token and how it signs data. Implemented by the app's MemoryCredentialStore.
 */
public interface CredentialStore {
    long getLong(ContextWrapper context, String key);

    String getSignedData(Context context, String key);

    String getString(ContextWrapper context, String key);

    int putLong(ContextWrapper context, String key, long value);

    int putString(ContextWrapper context, String key, String value);
}
