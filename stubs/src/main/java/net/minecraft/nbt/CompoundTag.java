// Stand-in for Minecraft's CompoundTag: typed values by key; a missing key reads 0 or false.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag {
    private final Map<String, Object> tags = new LinkedHashMap<>();

    public void m_128347_(String key, double value) {
        tags.put(key, value);
    }

    public void m_128356_(String key, long value) {
        tags.put(key, value);
    }

    public void m_128379_(String key, boolean value) {
        tags.put(key, (byte) (value ? 1 : 0));
    }

    public void m_128405_(String key, int value) {
        tags.put(key, value);
    }

    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    private Number number(String key) {
        return tags.get(key) instanceof Number number ? number : 0;
    }

    public int m_128451_(String key) {
        return number(key).intValue();
    }

    public long m_128454_(String key) {
        return number(key).longValue();
    }

    public double m_128459_(String key) {
        return number(key).doubleValue();
    }

    public boolean m_128471_(String key) {
        return number(key).byteValue() != 0;
    }

    public void remove(String key) {
        tags.remove(key);
    }

    @Override
    public String toString() {
        // Prints {key=value}, not Minecraft's SNBT with type suffixes such as 1.0d.
        return tags.toString();
    }
}
