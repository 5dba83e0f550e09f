/*
 * Unchecked wrapper that rethrows a network failure, keeping it as cause.
 */
package com.torravel.foreign.domain.base.exception;

public class MyNetworkException extends RuntimeException {
    public MyNetworkException(Throwable cause) {
       super(cause);
    }
}
