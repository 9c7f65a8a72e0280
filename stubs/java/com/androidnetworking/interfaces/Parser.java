/* Stand-in for Fast Android Networking's Parser (not served): a factory turns a body into an object. */
package com.androidnetworking.interfaces;

public interface Parser {
    abstract class Factory {
        public abstract Object parse(String body, Class<?> type) throws Exception;
    }
}
