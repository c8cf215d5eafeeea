package com.sytatia.tsd.xl.data.model;

import lombok.Data;

/**
 * Login answer: the ticket and "1" when the account is related to an organisation.
 */
@Data
public class XLToken {
    String ticket;
    String orgIsRelated;
}
