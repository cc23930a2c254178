// Stand-in for Forge 47 in this mod's host: only what the mod and the console use.
package net.minecraftforge.registries;

public interface IForgeRegistry<V> {
    V register(String key, V value);

    V getValue(String key);

    String getKey(V value);
}
