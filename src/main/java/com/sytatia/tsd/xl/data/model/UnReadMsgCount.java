/*
 * Holds the unread message count; Lombok @Data generates its accessors.
 */
package com.sytatia.tsd.xl.data.model;

import lombok.Data;

@Data
public class UnReadMsgCount {
    int count;
}
