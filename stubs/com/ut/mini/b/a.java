/*
 * Stand-in for the UT analytics SDK (outside code, not served by any registry): builds one event,
 * its name and its properties, as the map that UTTracker.send takes.
 */
package com.ut.mini.b;

import java.util.HashMap;
import java.util.Map;

public class a {
    private final Map<String, String> event = new HashMap<String, String>();

    public a(String eventName) {
        event.put("event", eventName);
    }

    public a setProperties(Map<String, String> properties) {
        if (properties != null) {
            event.putAll(properties);
        }
        return this;
    }

    public a setProperty(String key, String value) {
        event.put(key, value);
        return this;
    }

    public Map<String, String> build() {
        return new HashMap<String, String>(event);
    }
}
