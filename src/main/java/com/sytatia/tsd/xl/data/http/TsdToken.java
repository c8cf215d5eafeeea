/*
 * Data holder pairing an id with a token string, Lombok accessors.
 */
package com.sytatia.tsd.xl.data.http;

import lombok.Data;

@Data
public class TsdToken {

    String id;
    String token;

}
