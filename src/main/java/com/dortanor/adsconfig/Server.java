package com.dortanor.adsconfig;

public class Server {
    public static final String SERVER_BASE_URL = "http://203.0.113.10:8080/api/v1";
}
