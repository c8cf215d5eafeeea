package com.sytatia.tsd.xl.data.model;

import lombok.Data;

/**
 * Temporary (STS) credentials for the object store, and where to put the objects.
 */
@Data
public class OSTSData {
    String accessKeyId;
    String accessKeySecret;
    String securityToken;
    String expiration;
    String endpoint;
    String bucket;
    String dir;
    String host;
}
