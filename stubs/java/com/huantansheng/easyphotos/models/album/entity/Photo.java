// Stand-in for the EasyPhotos library (com.huantansheng.easyphotos): one picked item.
package com.huantansheng.easyphotos.models.album.entity;

public class Photo {
    public String path;
    public String type;
    /**
     * ms; 0 for a picture.
     */
    public long duration;
}
