package com.cydeto.ebeat.server;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the SMS gateway through which the backend sends the sign-in OTP (part of the
 * backend stand-in in stubs/server). Nothing is sent: each code is kept per mobile number, where a
 * run or a test reads it, and printed.
 */
public class Sms {

    private final Map<String, String> lastCodes = new HashMap<>();

    public synchronized void sendOtp(String mobileNo, String code) {
        lastCodes.put(mobileNo, code);
        System.out.println("[SMS to " + mobileNo + "] Your eBeat sign-in OTP is " + code);
    }

    /** The last OTP sent to this number, or null. */
    public synchronized String lastCode(String mobileNo) {
        return lastCodes.get(mobileNo);
    }
}
