/*
 * Stand-in for Fast Android Networking's ANRequest (not served): a GET with path parameters,
 * run by Volley; the answer is parsed by the parser factory and reaches the listener on the main
 * thread, an HTTP error status, a refused connection or an unreadable body reaches onError.
 */
package com.androidnetworking.common;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;

import java.util.LinkedHashMap;
import java.util.Map;

public class ANRequest {
    private final String url;
    private final Object tag;
    private final Priority priority;

    private ANRequest(GetRequestBuilder builder) {
        String filled = builder.url;
        for (Map.Entry<String, String> parameter : builder.pathParameters.entrySet()) {
            filled = filled.replace("{" + parameter.getKey() + "}", Uri.encode(parameter.getValue()));
        }
        url = filled;
        tag = builder.tag;
        priority = builder.priority;
    }

    public <T> void getAsObject(final Class<T> type, final ParsedRequestListener<T> listener) {
        StringRequest request = new StringRequest(url, response -> {
            T parsed;
            try {
                // With no parser factory set, this throws and reaches onError as a parse error,
                // whereas the library falls back to a Gson parser.
                parsed = type.cast(AndroidNetworking.getParserFactory().parse(response, type));
            } catch (Exception e) {
                listener.onError(new ANError(e));
                return;
            }
            listener.onResponse(parsed);
        }, error -> listener.onError(new ANError(error))) {
            @Override
            public Request.Priority getPriority() {
                return priority == null ? Request.Priority.NORMAL : Request.Priority.valueOf(priority.name());
            }
        };
        request.setTag(tag);
        AndroidNetworking.getRequestQueue().add(request);
    }

    public static class GetRequestBuilder {
        private final String url;
        private final Map<String, String> pathParameters = new LinkedHashMap<>();
        private Object tag;
        private Priority priority;

        public GetRequestBuilder(String url) {
            this.url = url;
        }

        public GetRequestBuilder addPathParameter(String key, String value) {
            pathParameters.put(key, value);
            return this;
        }

        public GetRequestBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public GetRequestBuilder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
