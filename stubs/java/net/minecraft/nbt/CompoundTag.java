// Stand-in for the game (Minecraft 1.20.1) in this mod's host: only what the mod and the console use.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Values are String, Float, Integer, Byte (booleans), CompoundTag or a List of CompoundTag. */
public class CompoundTag {
    /**
     * Entries keep insertion order here, while the game's compound tag stores them in a hash map.
     */
    private final Map<String, Object> tags = new LinkedHashMap<>();

    public void put(String key, Object value) { tags.put(key, value); }
    public Object get(String key) { return tags.get(key); }

    public void m_128359_(String key, String value) { tags.put(key, value); }
    public void m_128350_(String key, float value) { tags.put(key, value); }
    public void m_128379_(String key, boolean value) { tags.put(key, (byte) (value ? 1 : 0)); }
    public void m_128405_(String key, int value) { tags.put(key, value); }

    public String m_128461_(String key) { return tags.get(key) instanceof String s ? s : ""; }
    public float m_128457_(String key) { return tags.get(key) instanceof Number n ? n.floatValue() : 0; }
    public boolean m_128471_(String key) { return tags.get(key) instanceof Number n && n.intValue() != 0; }
    public int m_128451_(String key) { return tags.get(key) instanceof Number n ? n.intValue() : 0; }
    public boolean m_128441_(String key) { return tags.containsKey(key); }

    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, value) -> copy.tags.put(key, copyOf(value)));
        return copy;
    }

    private static Object copyOf(Object value) {
        if (value instanceof CompoundTag tag) return tag.copy();
        if (value instanceof List<?> list) return new ArrayList<>(list.stream().map(CompoundTag::copyOf).toList());
        return value;
    }

    @Override
    public String toString() {
        return tags.entrySet().stream().map(e -> e.getKey() + ":" + format(e.getValue()))
            .collect(Collectors.joining(",", "{", "}"));
    }

    private static String format(Object value) {
        // Strings are quoted with no escaping here, unlike the game, which escapes quotes and
        // backslashes.
        if (value instanceof String s) return '"' + s + '"';
        if (value instanceof Float f) return f + "f";
        if (value instanceof Byte b) return b + "b";
        if (value instanceof List<?> list) return list.stream().map(CompoundTag::format).collect(Collectors.joining(",", "[", "]"));
        return String.valueOf(value);
    }
}
