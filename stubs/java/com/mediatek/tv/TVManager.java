/*
 * Stand-in for the MediaTek TV platform's TVManager (outside code): hands out its services by
 * name; here the input service.
 */
package com.mediatek.tv;

import com.mediatek.tv.service.InputService;

public class TVManager {
    private static TVManager instance;

    private final InputService inputService = new InputService();

    public static synchronized TVManager getInstance() {
        if (instance == null)
            instance = new TVManager();
        return instance;
    }

    /** The service of this name, null for a name it does not know. */
    public Object getService(String name) {
        return InputService.InputServiceName.equals(name) ? inputService : null;
    }
}
