// Stand-in for the obleno SDK's LogLevel (not in the checkout): the log levels AdLogger enables.
package com.obleno.sdk.logging;

public enum LogLevel {
    ERRORS,
    INFORMATIONAL,
    DEVELOPER_ERRORS,
    NETWORK_REQUESTS
}
