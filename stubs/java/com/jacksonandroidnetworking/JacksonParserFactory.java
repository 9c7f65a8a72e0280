/* Stand-in for Fast Android Networking's Jackson parser factory (not served): real jackson-databind. */
package com.jacksonandroidnetworking;

import com.androidnetworking.interfaces.Parser;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JacksonParserFactory extends Parser.Factory {
    private final ObjectMapper mapper = new ObjectMapper();

    @Override
    public Object parse(String body, Class<?> type) throws Exception {
        return mapper.readValue(body, type);
    }
}
