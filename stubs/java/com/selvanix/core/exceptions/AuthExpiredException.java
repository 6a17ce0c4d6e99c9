package com.selvanix.core.exceptions;

/** Stand-in for the Xiami SDK's exception: the user's authorisation has expired. */
public class AuthExpiredException extends Exception {
    public AuthExpiredException() {
        super("auth expired");
    }
}
