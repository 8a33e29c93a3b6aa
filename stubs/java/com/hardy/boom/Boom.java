// Stand-in for the event-tracking SDK (com.hardy.boom): events are kept in memory and logged.
package com.hardy.boom;

import android.app.Application;

import com.hardy.boomextension.BoomAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Boom {
    private static BoomAdapter adapter;
    private static final Map<String, Event> OPEN = new HashMap<>();
    private static final List<String> ENDED = new ArrayList<>();

    private Boom() {
    }

    public static void init(Application application, BoomAdapter boomAdapter) {
        adapter = boomAdapter;
        System.out.println("[boom] init " + boomAdapter.getParam());
    }

    /** Opens (or returns the open) event of that name. */
    public static synchronized Event create(String name) {
        Event event = OPEN.get(name);
        if (event == null) {
            event = new Event(name);
            OPEN.put(name, event);
        }
        return event;
    }

    public static void put(String name, String key, String value) {
        create(name).put(key, value);
    }

    public static void endEvent(String name) {
        create(name).endEvent();
    }

    public static void endEvent(String name, boolean status, String message) {
        create(name).status(status).message(message).endEvent();
    }

    public static final class Event {
        private final String name;
        private final Map<String, Object> values = new LinkedHashMap<>();

        Event(String name) {
            this.name = name;
        }

        public Event status(boolean status) {
            values.put("status", status);
            return this;
        }

        public Event message(String message) {
            values.put("message", message);
            return this;
        }

        public Event put(String key, Object value) {
            values.put(key, value);
            return this;
        }

        public void endEvent() {
            synchronized (Boom.class) {
                OPEN.remove(name);
                if (adapter != null) {
                    values.putAll(adapter.getProvider().getEventParams());
                }
                String line = name + " " + values;
                ENDED.add(line);
                System.out.println("[boom] " + line);
            }
        }
    }
}
