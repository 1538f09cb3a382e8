// Stand-in for Adjust's ad-attribution SDK (see Adjust): its log levels.
package com.adjust.sdk;

public enum LogLevel {
    INFO
}
