// Stand-in for Shumei's anti-fraud SDK: a random device id made once per process.
package com.ishumei.smantifraud;

import java.util.UUID;

public class SmAntiFraud {
    private static final String deviceId = UUID.randomUUID().toString().replace("-", "");

    public static String getDeviceId() {
        return deviceId;
    }
}
