/*
 * Data holder for a single key string, with Lombok accessors.
 */
package com.sytatia.tsd.xl.data.http;

import lombok.Data;

@Data
public class TsdKey {

    String key;

}
