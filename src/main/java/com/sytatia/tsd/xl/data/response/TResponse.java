/*
 * Generic response envelope holding a status code, message, two timing strings and a typed
 * payload.
 */
package com.sytatia.tsd.xl.data.response;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString for these package-private
 * fields.
 */
@Data
public class TResponse<T> {
    int code;
    String message;
    String takeTime;
    String serverTime;
    T data;
}
