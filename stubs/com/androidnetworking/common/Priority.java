// Stand-in for Fast Android Networking's request priority (requests here all run at once on their own thread).
package com.androidnetworking.common;

/**
 * Only HIGH and IMMEDIATE here; the library also has LOW and MEDIUM.
 */
public enum Priority {
    HIGH,
    IMMEDIATE
}
