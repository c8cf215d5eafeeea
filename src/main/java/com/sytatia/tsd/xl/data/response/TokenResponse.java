/*
 * Typed response envelope whose data payload is an XLToken.
 */
package com.sytatia.tsd.xl.data.response;

import com.sytatia.tsd.xl.data.model.XLToken;

public class TokenResponse extends TResponse<XLToken> {

}
