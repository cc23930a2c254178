/*
 * Checks ConfigManager's JSON settings file and the ModNetwork messages. The first test sets
 * values and reads the file back, then writes the file by hand and reloads to check merging and
 * damaged files; the second encodes each message type, decodes it through its static decode by
 * reflection, and requires every byte consumed and identical bytes when the result is encoded
 * again.
 */
package com.cylatia;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cylatia.config.ConfigManager;
import com.cylatia.network.ModNetwork;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;

import org.junit.jupiter.api.Test;

/** The settings file and the messages, which every job rests on. */
class RulesTest extends GameTest {
    @Test
    void configSavesEverySettingAndMergesTheFileOnLoad() throws Exception {
        // The file is read right after the setters, so each setter must write it at once.
        ConfigManager.setSuperBlockLooping("test:1,2,3", true);
        ConfigManager.setNetherDiscUrl("test:1,2,3", 2, "disc");
        JsonObject saved = JsonParser.parseString(config()).getAsJsonObject();
        assertTrue(saved.getAsJsonObject("superBlockLooping").get("test:1,2,3").getAsBoolean());
        assertEquals("disc", saved.getAsJsonObject("netherDiscUrls2").get("test:1,2,3").getAsString());

        // A file holding only two of the maps, with values differing from what is in memory.
        Files.writeString(CONFIG,
            "{\"blockUrls\": {\"test:1,2,3\": \"from the file\"}, \"netherBlockVolumes\": {\"test:1,2,3\": 0.7}}");
        ConfigManager.load();
        assertEquals("from the file", ConfigManager.getBlockUrl("test:1,2,3"));
        assertEquals(0.7f, ConfigManager.getNetherBlockVolume("test:1,2,3"));
        // Loading merges: what the file lacks is kept.
        assertEquals("disc", ConfigManager.getNetherDiscUrl("test:1,2,3", 2));
        assertTrue(ConfigManager.getSuperBlockLooping("test:1,2,3"));
        // An empty or cut-off file, as an interrupted save leaves, loads nothing and throws nothing.
        for (String cut : List.of("", "{\"blockUrls\": {\"test:1,2,3\": \"cut")) {
            Files.writeString(CONFIG, cut);
            ConfigManager.load();
        }
        // The damaged loads left the value from the good load in place.
        assertEquals("from the file", ConfigManager.getBlockUrl("test:1,2,3"));
    }

    @Test
    void everyMessageDecodesToWhatWasEncoded() throws Exception {
        // A negative y and a large z check that positions survive the round trip beyond small
        // positive values.
        BlockPos pos = new BlockPos(7, -60, 300000);
        List<Object> messages = List.of(
            new ModNetwork.PlayMusicPacket("u", 0.7f),
            new ModNetwork.PlayMusicAtPosPacket("u", 0.7f, pos),
            new ModNetwork.StopMusicPacket(),
            new ModNetwork.StopBoomBoxPacket(pos),
            new ModNetwork.VolumePacket(0.3f),
            new ModNetwork.VolumeUpdatePacket(pos, 0.3f),
            new ModNetwork.LoopUpdatePacket(pos, true),
            new ModNetwork.PlayMusicNetherPacket(List.of("a", "b"), 1, 1.1f, pos, true),
            new ModNetwork.BoomBoxActionPacket(ModNetwork.BoomBoxActionPacket.Action.LOOP, pos, "u", 1f, true),
            new ModNetwork.NetherBoomBoxActionPacket(ModNetwork.NetherBoomBoxActionPacket.Action.VOLUME, pos, List.of("a", "b"), 1, 0.6f, true),
            new ModNetwork.RecordDiscPacket("u", "Название"));
        for (Object message : messages) {
            byte[] sent = encode(message);
            ByteBuf received = Unpooled.wrappedBuffer(sent);
            // Each message class supplies a static decode taking a FriendlyByteBuf.
            Object decoded = message.getClass().getMethod("decode", FriendlyByteBuf.class).invoke(null, new FriendlyByteBuf(received));
            // No unread bytes may remain, so decode reads exactly what encode wrote.
            assertEquals(0, received.readableBytes(), message.getClass().getSimpleName());
            // Comparing re-encoded bytes checks the round trip without relying on equals in the
            // message types.
            assertArrayEquals(sent, encode(decoded), message.getClass().getSimpleName());
        }
    }

    private static byte[] encode(Object message) throws Exception {
        ByteBuf buf = Unpooled.buffer();
        // encode is a static method taking the message and the buffer.
        message.getClass().getMethod("encode", message.getClass(), FriendlyByteBuf.class).invoke(null, message, new FriendlyByteBuf(buf));
        return ByteBufUtil.getBytes(buf);
    }
}
