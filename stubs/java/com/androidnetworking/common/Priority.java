/* Stand-in for Fast Android Networking's Priority (not served): the priority that AdConfig uses. */
package com.androidnetworking.common;

public enum Priority {
    /**
     * Only HIGH exists here; the library's Priority also has LOW, MEDIUM and IMMEDIATE.
     */
    HIGH
}
