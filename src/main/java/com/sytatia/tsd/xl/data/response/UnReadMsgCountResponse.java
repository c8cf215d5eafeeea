/*
 * Typed response envelope whose data payload is an UnReadMsgCount.
 */
package com.sytatia.tsd.xl.data.response;

import com.sytatia.tsd.xl.data.model.UnReadMsgCount;

public class UnReadMsgCountResponse extends TResponse<UnReadMsgCount> {
}
