package com.sytatia.tsd.xl;

/**
 * App-wide settings. The API and web addresses can be pointed elsewhere with the system
 * properties tsd.api and tsd.web.
 */
public interface Conf {
    String API = System.getProperty("tsd.api", "https://console.app.example/api/app");
    String WEB = System.getProperty("tsd.web", "https://console.m.appvendor.example");

    String WEB_HOME = WEB + "/home";
    String WEB_DEVICE = WEB + "/device";
    String WEB_MESSAGE = WEB + "/message";
    String WEB_MINE = WEB + "/mine";

    /**
     * MMKV keys
     */
    interface CKey {
        String NEW_VERSION = "new_version";
        String DEVICE_TOKEN = "device_token";
        String TICKET = "ticket";
        String BIND_ACCOUNT = "bind_account";
        String AGREED = "agreed";
    }
}
