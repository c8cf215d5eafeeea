/*
 * Typed response envelope whose data payload is an OSTSData object.
 */
package com.sytatia.tsd.xl.data.response;

import com.sytatia.tsd.xl.data.model.OSTSData;

public class STSResponse extends TResponse<OSTSData> {
}
