/*
 * Plain data holder with accessors generated by Lombok; pixelRatio is the only fractional field,
 * and the others are text or whole numbers.
 */
package com.sytatia.tsd.xl.data.js;

import lombok.Data;

/**
 * Answer of TTGetSystemInfo; sizes are in dp.
 */
@Data
public class TTSystemInfo {
    String brand;
    String platform;
    int screenWidth;
    int screenHeight;
    int windowWidth;
    int windowHeight;
    String system;
    String model;
    String version;
    int statusBarHeight;
    float pixelRatio;
    int notchHeight;
    int navigationBarHeight;
    int safeArea;
}
