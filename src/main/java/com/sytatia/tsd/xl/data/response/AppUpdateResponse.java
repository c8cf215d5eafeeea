/*
 * Typed response envelope whose data payload is an AppVersion.
 */
package com.sytatia.tsd.xl.data.response;

import com.sytatia.tsd.xl.data.model.AppVersion;

public class AppUpdateResponse extends TResponse<AppVersion> {
}
