// Stand-in for LoggingInterceptor, com.ihsanbal.logging (not served by any registry): only the members this project calls.
package com.ihsanbal.logging;

/** How much is logged: BASIC, the request line and the response status with its time. */
public enum Level {
    BASIC
}
