// Stand-in for the OkGo library (com.lzy.okgo): the outcome handed to a callback.
package com.lzy.okgo.model;

public class Response<T> {
    private int code;
    private String message;
    private T body;
    private Throwable exception;

    public static <T> Response<T> success(int code, String message, T body) {
        Response<T> response = new Response<>();
        response.code = code;
        response.message = message;
        response.body = body;
        return response;
    }

    public static <T> Response<T> error(int code, String message, Throwable exception) {
        Response<T> response = new Response<>();
        response.code = code;
        response.message = message;
        response.exception = exception;
        return response;
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }
}
