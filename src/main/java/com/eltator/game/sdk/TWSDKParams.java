/*
 * Holds string settings in a map and parses them to a requested type only when read. Entries come
 * from the map constructor or put, and later puts overwrite earlier values for the same key. The
 * typed getters all go through getString and return null for an absent key.
 */
package com.eltator.game.sdk;

import java.util.HashMap;
import java.util.Map;

public class TWSDKParams {
    private final Map<String, String> configs = new HashMap<String, String>();

    public TWSDKParams() {
    }

    /**
     * A null map gives an empty instance; entries are copied one by one, null values included.
     */
    public TWSDKParams(Map<String, String> param) {
        this();
        if (param != null) {
            for (String key : param.keySet()) {
                put(key, param.get(key));
            }
        }
    }

    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    public void put(String key, String value) {
        configs.put(key, value);
    }

    /**
     * Returns null both for a missing key and for a key stored with a null value; contains tells
     * the two apart.
     */
    public String getString(String key) {
        return configs.containsKey(key) ? configs.get(key) : null;
    }

    /**
     * A present but non-numeric value such as "abc" makes parseInt throw NumberFormatException
     * rather than return null; the other numeric getters behave the same way.
     */
    public Integer getInt(String key) {
        String tmp = getString(key);
        return tmp == null ? null : Integer.parseInt(tmp);
    }

    public Float getFloat(String key) {
        String tmp = getString(key);
        return tmp == null ? null : Float.parseFloat(tmp);
    }

    public Double getDouble(String key) {
        String tmp = getString(key);
        return tmp == null ? null : Double.parseDouble(tmp);
    }

    public Long getLong(String key) {
        String tmp = getString(key);
        return tmp == null ? null : Long.parseLong(tmp);
    }

    /**
     * parseBoolean never throws: any text other than "true" in any letter case gives false, e.g.
     * "yes" gives false.
     */
    public Boolean getBoolean(String key) {
        String tmp = getString(key);
        return tmp == null ? null : Boolean.parseBoolean(tmp);
    }

    /**
     * The default is used only when the key is absent; a stored "1" still gives false.
     */
    public Boolean getBoolean(String key, boolean defaultValue) {
        String tmp = getString(key);
        return tmp == null ? defaultValue : Boolean.parseBoolean(tmp);
    }

    public Short getShort(String key) {
        String tmp = getString(key);
        return tmp == null ? null : Short.parseShort(tmp);
    }

    public Byte getByte(String key) {
        String tmp = getString(key);
        return tmp == null ? null : Byte.parseByte(tmp);
    }

    /**
     * Writes one "key=value" line per entry in HashMap order, which is not fixed, so two dumps of
     * equal contents may list keys differently.
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        for (String key : configs.keySet()) {
            result.append(key).append("=").append(configs.get(key)).append("\n");
        }
        return result.toString();
    }
}
