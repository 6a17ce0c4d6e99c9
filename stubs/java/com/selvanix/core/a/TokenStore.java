package com.selvanix.core.a;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * Stand-in for the Xiami SDK's token store (ProGuard had scrambled its name): writes a signed-in
 * user's token into the credential store the requester reads ("access_token", "user_id", "expires_at"; the account
 * key under "account"), and clears it.
 */
public class TokenStore {
    private final ContextWrapper context;
    private final com.selvanix.core.api.CredentialStore store;

    public TokenStore(Context context, com.selvanix.core.api.CredentialStore store) {
        this.context = context instanceof ContextWrapper ? (ContextWrapper) context : new ContextWrapper(context);
        this.store = store;
    }

    public void store(String account, String userId, String accessToken, long expiresIn) {
        store.putString(context, "account", account);
        store.putString(context, "user_id", userId);
        store.putString(context, "access_token", accessToken);
        store.putLong(context, "expires_at", System.currentTimeMillis() + expiresIn * 1000L);
    }

    public void delete(String account, String userId) {
        store.putString(context, "account", null);
        store.putString(context, "user_id", null);
        store.putString(context, "access_token", null);
        store.putLong(context, "expires_at", 0);
    }
}
