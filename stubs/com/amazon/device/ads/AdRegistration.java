/* Stand-in for the mobile ads SDK, which no registry here serves: it shows no ad and sends nothing. */
package com.amazon.device.ads;

public class AdRegistration {
    public static void enableLogging(boolean enable) {
    }

    public static void enableTesting(boolean enable) {
    }
}
