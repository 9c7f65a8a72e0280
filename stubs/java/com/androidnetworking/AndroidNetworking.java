/*
 * Stand-in for Fast Android Networking (not served by the registries): only what the app calls.
 * HTTP goes through Volley, parsing through the parser factory (Jackson).
 */
package com.androidnetworking;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.interfaces.Parser;

public class AndroidNetworking {
    private static Context appContext;
    private static RequestQueue requestQueue;
    private static Parser.Factory parserFactory;

    public static void initialize(Context context) {
        Context app = context.getApplicationContext();
        // One queue for the application; a new application (each Robolectric test) gets its own.
        if (app != appContext) {
            if (requestQueue != null) {
                requestQueue.stop();
            }
            appContext = app;
            requestQueue = Volley.newRequestQueue(app);
        }
    }

    public static void setParserFactory(Parser.Factory factory) {
        parserFactory = factory;
    }

    public static ANRequest.GetRequestBuilder get(String url) {
        return new ANRequest.GetRequestBuilder(url);
    }

    public static RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public static Parser.Factory getParserFactory() {
        return parserFactory;
    }
}
