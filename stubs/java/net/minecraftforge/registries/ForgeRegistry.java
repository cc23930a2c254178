// Stand-in for Forge 47 in this mod's host: only what the mod and the console use.
package net.minecraftforge.registries;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final Map<String, V> values = new LinkedHashMap<>();
    private final Map<V, String> keys = new IdentityHashMap<>();

    @Override
    public synchronized V register(String key, V value) {
        if (values.putIfAbsent(key, value) != null) throw new IllegalStateException("Duplicate registration " + key);
        keys.put(value, key);
        return value;
    }

    @Override public synchronized V getValue(String key) { return values.get(key); }
    @Override public synchronized String getKey(V value) { return keys.get(value); }
}
