// Stand-in for the report-bus library's logger (com.eltator.reportbus): prints when the bus runs
// in debug mode.
package com.eltator.reportbus.util;

public class Logger {
    public static volatile boolean debug;

    public static void i(String msg) {
        if (debug) {
            System.out.println("[reportbus] " + msg);
        }
    }
}
