/*
 * Holds the ad server base URL, read once from a system property with a built-in fallback.
 */
package com.dortanor.adsconfig;

public class Server {
    // The system property adsconfig.server points the app at another ad-config server.
    public static final String SERVER_BASE_URL = System.getProperty("adsconfig.server", "http://203.0.113.10:8080/api/v1");
}
