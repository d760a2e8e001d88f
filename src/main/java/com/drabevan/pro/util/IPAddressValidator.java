package com.drabevan.pro.util;

import java.util.regex.Pattern;

/**
 * Checks a dotted IPv4 address: four numbers from 0 to 255.
 */
public class IPAddressValidator {
    private static final Pattern IP_PATTERN = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    public boolean validate(String ip) {
        return ip != null && IP_PATTERN.matcher(ip).matches();
    }
}
