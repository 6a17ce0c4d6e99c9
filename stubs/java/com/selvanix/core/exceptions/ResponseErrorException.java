package com.selvanix.core.exceptions;

/** Stand-in for the Xiami SDK's exception: the server answered with an error. */
public class ResponseErrorException extends Exception {
    public ResponseErrorException(String message) {
        super(message);
    }
}
