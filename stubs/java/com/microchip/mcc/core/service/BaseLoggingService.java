/* Stand-in for the code configurator's core (MCC host API), not the real host: only what the library and the host example call. */
package com.microchip.mcc.core.service;

public class BaseLoggingService {

    public static final class Log {

        private Log() {
        }

        public static void LogException(Class<?> source, String message, Exception exception) {
            System.err.println(source.getName() + ": " + message);
            exception.printStackTrace();
        }
    }
}
