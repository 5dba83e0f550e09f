/*
 * Runtime exception carrying an integer business error code beside its message.
 */
package com.torravel.foreign.domain.base.exception;

public class BizErrorException extends RuntimeException {

    int code;

    public BizErrorException(int code,String message) {
        super(message);
        this.code = code;
    }
}
