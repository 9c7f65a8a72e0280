/*
 * Stand-in for Fast Android Networking's ANError (not served): the HTTP status and body of a
 * failed request, or the cause when no answer came.
 */
package com.androidnetworking.error;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import java.nio.charset.StandardCharsets;

public class ANError extends Exception {
    private final String errorBody;

    public ANError(VolleyError error) {
        // The status is kept only in the message; the library's ANError also returns it from
        // getErrorCode.
        super(describe(error.networkResponse, error), error);
        NetworkResponse response = error.networkResponse;
        errorBody = response == null || response.data == null ? null : new String(response.data, StandardCharsets.UTF_8);
    }

    public ANError(Exception parseError) {
        super("parseError: " + parseError, parseError);
        errorBody = null;
    }

    private static String describe(NetworkResponse response, VolleyError error) {
        return response == null ? "connectionError: " + error : "responseFromServerError: " + response.statusCode;
    }

    public String getErrorBody() {
        return errorBody;
    }
}
