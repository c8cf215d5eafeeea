package com.sytatia.tsd.xl.data.model;

import lombok.Data;

/**
 * Answer of /v1/app/upgrade; description is HTML, force is "true" for a forced update.
 */
@Data
public class AppVersion {
    String version;
    String build;
    String description;
    String force;
    String uri;
}
