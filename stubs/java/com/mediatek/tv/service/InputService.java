/*
 * Stand-in for the MediaTek TV platform's InputService (outside code): the screen outputs ("main"
 * and "sub") and the properties set on each of them, such as the output mute (501).
 */
package com.mediatek.tv.service;

import java.util.HashMap;
import java.util.Map;

public class InputService {
    public static final String InputServiceName = "InputService";

    private static final String[] OUTPUTS = { "main", "sub" };

    private final Map<String, Object> properties = new HashMap<String, Object>();

    public String[] getScreenOutputs() {
        return OUTPUTS.clone();
    }

    public synchronized void setOutputProperty(String output, int property, Object value) {
        properties.put(output + ":" + property, value);
    }
}
