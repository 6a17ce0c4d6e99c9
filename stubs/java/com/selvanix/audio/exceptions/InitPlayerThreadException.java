package com.selvanix.audio.exceptions;

/** Stand-in for the Xiami SDK's exception: the local player's thread could not be started. */
public class InitPlayerThreadException extends Exception {
    public InitPlayerThreadException(String message) {
        super(message);
    }
}
