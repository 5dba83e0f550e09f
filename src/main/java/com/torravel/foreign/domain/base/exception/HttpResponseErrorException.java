/*
 * Runtime exception whose message embeds the HTTP status code it receives.
 */
package com.torravel.foreign.domain.base.exception;

public class HttpResponseErrorException extends RuntimeException{
    public HttpResponseErrorException(int responseCode){
        super("服务器返回错误码:"+responseCode);
    }
}
