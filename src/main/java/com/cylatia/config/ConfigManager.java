package com.cylatia.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Keeps thirteen in-memory maps, two keyed by UUID and the rest by block key strings, and persists
 * them to cylatia.json in the FMLPaths config directory. load merges the file's sections into the
 * maps. Every setter puts one value and then calls save, which rebuilds the whole JSON document
 * from all maps and overwrites the file; getters read only memory and fall back to a fixed
 * default. load has to run before the first setter, because save writes only what memory holds and
 * would otherwise drop every entry not yet loaded.
 */
public class ConfigManager {
    /**
     * Resolved once when the class initializes, so FMLPaths.CONFIGDIR must already be available
     * the first time any ConfigManager member is used.
     */
    private static final Path CONFIG_PATH = FMLPaths.CONFIGDIR.get().resolve("cylatia.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    
    // Stores volumes (by UUID)
    private static final Map<UUID, Float> volumeMap = new HashMap<>();
    // Stores last used URLs (by UUID)
    private static final Map<UUID, String> lastUrlMap = new HashMap<>();
    
    // Stores BoomBox block URLs (by "dimension:x,y,z")
    private static final Map<String, String> blockUrlMap = new HashMap<>();
    
    // Stores BoomBox block volumes (by "dimension:x,y,z")
    private static final Map<String, Float> blockVolumeMap = new HashMap<>();
    
    // Stores BoomBox block looping (by "dimension:x,y,z")
    private static final Map<String, Boolean> blockLoopingMap = new HashMap<>();
    
    // Stores SuperBoomBox block URLs (by "dimension:x,y,z")
    private static final Map<String, String> superBlockUrlMap = new HashMap<>();
    
    // Stores SuperBoomBox block volumes (by "dimension:x,y,z")
    private static final Map<String, Float> superBlockVolumeMap = new HashMap<>();
    
    // Stores SuperBoomBox block looping (by "dimension:x,y,z")
    private static final Map<String, Boolean> superBlockLoopingMap = new HashMap<>();
    
    // Stores NetherBoomBox block volumes (by "dimension:x,y,z")
    private static final Map<String, Float> netherBlockVolumeMap = new HashMap<>();
    
    // Stores NetherBoomBox block looping (by "dimension:x,y,z")
    private static final Map<String, Boolean> netherBlockLoopingMap = new HashMap<>();
    
    // Stores NetherBoomBox disc URLs, one map per slot (by "dimension:x,y,z")
    private static final Map<String, String> netherBlockDiscUrl0Map = new HashMap<>();
    /**
     * The slot maps are picked by the switch in getNetherDiscUrl and setNetherDiscUrl, and each
     * has its own section name in load and save.
     */
    private static final Map<String, String> netherBlockDiscUrl1Map = new HashMap<>();
    private static final Map<String, String> netherBlockDiscUrl2Map = new HashMap<>();
    
    /**
     * Entries from the file are put over what the maps already hold, so a value set earlier is
     * replaced for a key the file also has and kept for other keys. No method here ever removes an
     * entry.
     */
    public static void load() {
        // A missing file is not created here; the first save creates it.
        if (!CONFIG_PATH.toFile().exists()) {
            return;
        }
        
        // FileReader here and FileWriter in save both use the platform default charset, so reading
        // and writing agree on one machine.
        try (Reader reader = new FileReader(CONFIG_PATH.toFile())) {
            // An empty file (null here) or a cut-off one, as an interrupted save leaves, loads
            // nothing. A section that is not an object, a non-numeric volume or a non-boolean
            // looping value throws out of load; the maps are then left filled up to that entry.
            JsonObject obj = GSON.fromJson(reader, JsonObject.class);
            if (obj == null) return;
            
            if (obj.has("volumes")) {
                JsonObject volumes = obj.getAsJsonObject("volumes");
                for (Map.Entry<String, JsonElement> entry : volumes.entrySet()) {
                    // A key that UUID.fromString cannot parse throws IllegalArgumentException,
                    // here and in the urls section. The catch below does not handle it, so it
                    // leaves load.
                    volumeMap.put(UUID.fromString(entry.getKey()), entry.getValue().getAsFloat());
                }
            }
            
            if (obj.has("urls")) {
                JsonObject urls = obj.getAsJsonObject("urls");
                for (Map.Entry<String, JsonElement> entry : urls.entrySet()) {
                    lastUrlMap.put(UUID.fromString(entry.getKey()), entry.getValue().getAsString());
                }
            }
            
            // Load BoomBox block URLs
            if (obj.has("blockUrls")) {
                JsonObject blockUrls = obj.getAsJsonObject("blockUrls");
                for (Map.Entry<String, JsonElement> entry : blockUrls.entrySet()) {
                    // Block-key sections keep their keys exactly as written, with no check of
                    // their form.
                    blockUrlMap.put(entry.getKey(), entry.getValue().getAsString());
                }
            }
            
            // Load BoomBox block volumes
            if (obj.has("blockVolumes")) {
                JsonObject blockVolumes = obj.getAsJsonObject("blockVolumes");
                for (Map.Entry<String, JsonElement> entry : blockVolumes.entrySet()) {
                    blockVolumeMap.put(entry.getKey(), entry.getValue().getAsFloat());
                }
            }
            
            // Load BoomBox block looping
            if (obj.has("blockLooping")) {
                JsonObject blockLooping = obj.getAsJsonObject("blockLooping");
                for (Map.Entry<String, JsonElement> entry : blockLooping.entrySet()) {
                    blockLoopingMap.put(entry.getKey(), entry.getValue().getAsBoolean());
                }
            }
            
            // Load SuperBoomBox block URLs
            if (obj.has("superBlockUrls")) {
                JsonObject superBlockUrls = obj.getAsJsonObject("superBlockUrls");
                for (Map.Entry<String, JsonElement> entry : superBlockUrls.entrySet()) {
                    superBlockUrlMap.put(entry.getKey(), entry.getValue().getAsString());
                }
            }
            
            // Load SuperBoomBox block volumes
            if (obj.has("superBlockVolumes")) {
                JsonObject superBlockVolumes = obj.getAsJsonObject("superBlockVolumes");
                for (Map.Entry<String, JsonElement> entry : superBlockVolumes.entrySet()) {
                    superBlockVolumeMap.put(entry.getKey(), entry.getValue().getAsFloat());
                }
            }
            
            // Load SuperBoomBox block looping
            if (obj.has("superBlockLooping")) {
                JsonObject superBlockLooping = obj.getAsJsonObject("superBlockLooping");
                for (Map.Entry<String, JsonElement> entry : superBlockLooping.entrySet()) {
                    superBlockLoopingMap.put(entry.getKey(), entry.getValue().getAsBoolean());
                }
            }
            
            // Load NetherBoomBox block volumes
            if (obj.has("netherBlockVolumes")) {
                JsonObject netherVolumes = obj.getAsJsonObject("netherBlockVolumes");
                for (Map.Entry<String, JsonElement> entry : netherVolumes.entrySet()) {
                    netherBlockVolumeMap.put(entry.getKey(), entry.getValue().getAsFloat());
                }
            }
            
            // Load NetherBoomBox block looping
            if (obj.has("netherBlockLooping")) {
                JsonObject netherLooping = obj.getAsJsonObject("netherBlockLooping");
                for (Map.Entry<String, JsonElement> entry : netherLooping.entrySet()) {
                    netherBlockLoopingMap.put(entry.getKey(), entry.getValue().getAsBoolean());
                }
            }
            
            // Load NetherBoomBox disc URLs
            if (obj.has("netherDiscUrls0")) {
                JsonObject discUrls = obj.getAsJsonObject("netherDiscUrls0");
                for (Map.Entry<String, JsonElement> entry : discUrls.entrySet()) {
                    netherBlockDiscUrl0Map.put(entry.getKey(), entry.getValue().getAsString());
                }
            }
            if (obj.has("netherDiscUrls1")) {
                JsonObject discUrls = obj.getAsJsonObject("netherDiscUrls1");
                for (Map.Entry<String, JsonElement> entry : discUrls.entrySet()) {
                    netherBlockDiscUrl1Map.put(entry.getKey(), entry.getValue().getAsString());
                }
            }
            if (obj.has("netherDiscUrls2")) {
                JsonObject discUrls = obj.getAsJsonObject("netherDiscUrls2");
                for (Map.Entry<String, JsonElement> entry : discUrls.entrySet()) {
                    netherBlockDiscUrl2Map.put(entry.getKey(), entry.getValue().getAsString());
                }
            }
        } catch (IOException | JsonParseException e) {
            // On a read or parse failure the maps keep whatever was loaded before it, and the
            // method returns normally.
            System.err.println("Failed to load config: " + e.getMessage());
        }
    }
    
    /**
     * Writes every section, empty ones included, so after a save the file holds all thirteen
     * section names that load looks for. The names here must match those in load, or values get
     * written but are never read back.
     */
    public static void save() {
        JsonObject root = new JsonObject();
        
        // Save volumes
        JsonObject volumes = new JsonObject();
        // UUIDs are written with toString, the form that UUID.fromString in load parses back.
        volumeMap.forEach((uuid, vol) -> volumes.addProperty(uuid.toString(), vol));
        root.add("volumes", volumes);
        
        // Save URLs
        JsonObject urls = new JsonObject();
        lastUrlMap.forEach((uuid, url) -> urls.addProperty(uuid.toString(), url));
        root.add("urls", urls);
        
        // Save BoomBox block URLs
        JsonObject blockUrls = new JsonObject();
        blockUrlMap.forEach((key, url) -> blockUrls.addProperty(key, url));
        root.add("blockUrls", blockUrls);
        
        // Save BoomBox block volumes
        JsonObject blockVolumes = new JsonObject();
        blockVolumeMap.forEach((key, vol) -> blockVolumes.addProperty(key, vol));
        root.add("blockVolumes", blockVolumes);
        
        // Save BoomBox block looping
        JsonObject blockLooping = new JsonObject();
        blockLoopingMap.forEach((key, loop) -> blockLooping.addProperty(key, loop));
        root.add("blockLooping", blockLooping);
        
        // Save SuperBoomBox block URLs
        JsonObject superBlockUrls = new JsonObject();
        superBlockUrlMap.forEach((key, url) -> superBlockUrls.addProperty(key, url));
        root.add("superBlockUrls", superBlockUrls);
        
        // Save SuperBoomBox block volumes
        JsonObject superBlockVolumes = new JsonObject();
        superBlockVolumeMap.forEach((key, vol) -> superBlockVolumes.addProperty(key, vol));
        root.add("superBlockVolumes", superBlockVolumes);
        
        // Save SuperBoomBox block looping
        JsonObject superBlockLooping = new JsonObject();
        superBlockLoopingMap.forEach((key, loop) -> superBlockLooping.addProperty(key, loop));
        root.add("superBlockLooping", superBlockLooping);
        
        // Save NetherBoomBox block volumes
        JsonObject netherVolumes = new JsonObject();
        netherBlockVolumeMap.forEach((key, vol) -> netherVolumes.addProperty(key, vol));
        root.add("netherBlockVolumes", netherVolumes);
        
        // Save NetherBoomBox block looping
        JsonObject netherLooping = new JsonObject();
        netherBlockLoopingMap.forEach((key, loop) -> netherLooping.addProperty(key, loop));
        root.add("netherBlockLooping", netherLooping);
        
        // Save NetherBoomBox disc URLs
        JsonObject discUrls0 = new JsonObject();
        netherBlockDiscUrl0Map.forEach((key, url) -> discUrls0.addProperty(key, url));
        root.add("netherDiscUrls0", discUrls0);
        
        JsonObject discUrls1 = new JsonObject();
        netherBlockDiscUrl1Map.forEach((key, url) -> discUrls1.addProperty(key, url));
        root.add("netherDiscUrls1", discUrls1);
        
        JsonObject discUrls2 = new JsonObject();
        netherBlockDiscUrl2Map.forEach((key, url) -> discUrls2.addProperty(key, url));
        root.add("netherDiscUrls2", discUrls2);
        
        // Opening the FileWriter truncates the file before Gson writes, so a failure partway
        // leaves a partial file. The in-memory maps keep their values either way.
        try (Writer writer = new FileWriter(CONFIG_PATH.toFile())) {
            GSON.toJson(root, writer);
        } catch (IOException e) {
            // A failed save is only reported. The setter that called it returns normally, and its
            // new value stays in memory.
            System.err.println("Failed to save config: " + e.getMessage());
        }
    }
    
    public static float getVolume(UUID uuid) {
        return volumeMap.getOrDefault(uuid, 0.5f);
    }
    
    /**
     * Every setter here follows this put-then-save pattern, so each single change rewrites the
     * whole file. Three setter calls in a row mean three full writes.
     */
    public static void setVolume(UUID uuid, float volume) {
        volumeMap.put(uuid, volume);
        save();
    }
    
    public static String getLastUrl(UUID uuid) {
        return lastUrlMap.getOrDefault(uuid, "");
    }
    
    public static void setLastUrl(UUID uuid, String url) {
        lastUrlMap.put(uuid, url);
        save();
    }
    
    // BoomBox block methods
    public static String getBlockUrl(String blockKey) {
        return blockUrlMap.getOrDefault(blockKey, "");
    }
    
    /**
     * Keys come as given by the callers; the entities build them as prefix:x,y,z. An empty key is
     * stored and saved like any other.
     */
    public static void setBlockUrl(String blockKey, String url) {
        blockUrlMap.put(blockKey, url);
        save();
    }
    
    public static float getBlockVolume(String blockKey) {
        // The 0.5f default equals the starting volume of BoomBoxBlockEntity, so a block with no
        // entry and a new entity agree.
        return blockVolumeMap.getOrDefault(blockKey, 0.5f);
    }
    
    public static void setBlockVolume(String blockKey, float volume) {
        blockVolumeMap.put(blockKey, volume);
        save();
    }
    
    public static boolean getBlockLooping(String blockKey) {
        return blockLoopingMap.getOrDefault(blockKey, false);
    }
    
    public static void setBlockLooping(String blockKey, boolean looping) {
        blockLoopingMap.put(blockKey, looping);
        save();
    }
    
    // SuperBoomBox block methods
    public static String getSuperBlockUrl(String blockKey) {
        return superBlockUrlMap.getOrDefault(blockKey, "");
    }
    
    public static void setSuperBlockUrl(String blockKey, String url) {
        superBlockUrlMap.put(blockKey, url);
        save();
    }
    
    public static float getSuperBlockVolume(String blockKey) {
        // The 1.0f default here and in getNetherBlockVolume matches the starting volumes of
        // SuperBoomBoxBlockEntity and NetherBoomBoxBlockEntity.
        return superBlockVolumeMap.getOrDefault(blockKey, 1.0f);
    }
    
    public static void setSuperBlockVolume(String blockKey, float volume) {
        superBlockVolumeMap.put(blockKey, volume);
        save();
    }
    
    public static boolean getSuperBlockLooping(String blockKey) {
        return superBlockLoopingMap.getOrDefault(blockKey, false);
    }
    
    public static void setSuperBlockLooping(String blockKey, boolean looping) {
        superBlockLoopingMap.put(blockKey, looping);
        save();
    }
    
    // NetherBoomBox block methods
    public static float getNetherBlockVolume(String blockKey) {
        return netherBlockVolumeMap.getOrDefault(blockKey, 1.0f);
    }
    
    /**
     * Stores the value as given; NetherBoomBoxBlockEntity.setVolume clamps to 0 to 1.2 before
     * calling this.
     */
    public static void setNetherBlockVolume(String blockKey, float volume) {
        netherBlockVolumeMap.put(blockKey, volume);
        save();
    }
    
    public static boolean getNetherBlockLooping(String blockKey) {
        return netherBlockLoopingMap.getOrDefault(blockKey, false);
    }
    
    public static void setNetherBlockLooping(String blockKey, boolean looping) {
        netherBlockLoopingMap.put(blockKey, looping);
        save();
    }
    
    // NetherBoomBox disc URL methods
    public static String getNetherDiscUrl(String blockKey, int slot) {
        // Any slot other than 0, 1 or 2, for example 3 or -1, yields the empty string.
        return switch (slot) {
            case 0 -> netherBlockDiscUrl0Map.getOrDefault(blockKey, "");
            case 1 -> netherBlockDiscUrl1Map.getOrDefault(blockKey, "");
            case 2 -> netherBlockDiscUrl2Map.getOrDefault(blockKey, "");
            default -> "";
        };
    }
    
    public static void setNetherDiscUrl(String blockKey, int slot, String url) {
        // A slot outside 0 to 2 matches no case, so nothing is stored, yet save still runs and
        // rewrites the file.
        switch (slot) {
            case 0 -> netherBlockDiscUrl0Map.put(blockKey, url);
            case 1 -> netherBlockDiscUrl1Map.put(blockKey, url);
            case 2 -> netherBlockDiscUrl2Map.put(blockKey, url);
        }
        save();
    }
}
