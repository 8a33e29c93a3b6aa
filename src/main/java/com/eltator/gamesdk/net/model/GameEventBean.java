/*
 * Nested holder going from data to eventInfo to status, icon and address. Every level implements
 * Serializable, so the whole tree can be written with Java serialization as one object.
 */
package com.eltator.gamesdk.net.model;

import java.io.Serializable;

/**
 * The game event the float button and the user center link to.
 */
public class GameEventBean implements Serializable {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private EventInfo eventInfo;

        public EventInfo getEventInfo() {
            return eventInfo;
        }

        public static class EventInfo implements Serializable {
            /**
             * False by default, so a missing status reads as off.
             */
            private boolean status;
            private String icon;
            /**
             * The link the event entry opens.
             */
            private String address;

            public boolean isStatus() {
                return status;
            }

            public String getIcon() {
                return icon;
            }

            public String getAddress() {
                return address;
            }
        }
    }
}
