/*
 * Drives the three boom box blocks through console lines and checks what the client hears, what
 * their screens show and what the server and the settings file store. Each test places its box at
 * its own spot near 0 64 0, opens its screen with use, fills field 0 with a served URL and clicks
 * buttons, then reads loudness with percent(). Expected loudness follows a distance fade, the box
 * volume times one minus distance over a range of 16 blocks for the Boom Box and 32 for the Super
 * Boom Box.
 */
package com.cylatia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cylatia.block.entity.BoomBoxBlockEntity;
import com.cylatia.block.entity.NetherBoomBoxBlockEntity;
import com.cylatia.block.entity.SuperBoomBoxBlockEntity;

import java.net.ServerSocket;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;

/** J7-J14. The slider of both screens spans x 153 to 273 at y 135..145. */
class BoomBoxTest extends GameTest {
    @Test
    void j7_screenOpensWithTheSavedUrlVolumeAndLoop() throws Exception {
        // Pressing at 153 puts the handle at the left end; 213 is halfway along the 120-pixel
        // track, which the screen shows as 60%, and Escape closes it before /src stop.
        run("place cylatia:super_boom_box 0 64 -2", "use 0 64 -2", "field 0 " + url("j7/a.mp3"), "click ▶",
            "click →", "press 153 140", "drag 213 140", "release 213 140", "key 256", "/src stop");
        String screen = run("use 0 64 -2", "screen");
        assertTrue(screen.contains("[URL: " + url("j7/a.mp3") + "]"), screen);
        assertTrue(screen.contains("Vol: 60%") && screen.contains("[🔁]"), screen);
    }

    @Test
    void j8_playStoresTheUrlAndEveryClientPlaysFromTheBlock() throws Exception {
        // Play with the field still empty must start nothing and leave every line silent.
        String empty = run("place cylatia:boom_box 2 64 0", "use 2 64 0", "click ▶", "wait 0.3");
        assertFalse(empty.contains("Играет"));
        assertEquals(0, percent());
        // Moved 10 blocks off with the screen still open, the player no longer acts on the box.
        run("tp 12 64 0", "field 0 " + url("j8/far.mp3"), "click ▶", "wait 0.3", "key 256", "tp 0 64 0", "use 2 64 0");
        // No request for the far URL reaching the server shows the click had no effect.
        assertFalse(REQUESTS.contains("/j8/far.mp3"), REQUESTS.toString());
        String out = run("field 0 " + url("j8/a.mp3"), "click ▶", "wait 0.6");
        assertTrue(out.contains("[action bar] ♪ Играет: a"), out);
        assertEquals(url("j8/a.mp3"), this.<BoomBoxBlockEntity>server(new BlockPos(2, 64, 0)).getUrl());
        // The settings file keys box URLs by dimension and block coordinates.
        assertTrue(config().contains("\"minecraft:overworld:2,64,0\": \"" + url("j8/a.mp3") + "\""));
        // Two blocks away: half volume, times 1 - 2/16.
        assertEquals(44, percent(), 4);
    }

    @Test
    void j9_stopEndsThatBox() throws Exception {
        run("place cylatia:boom_box 0 64 2", "use 0 64 2", "field 0 " + url("j9/a.mp3"), "click ▶", "wait 0.3");
        assertTrue(run("click ■").contains("■ Музыка остановлена"));
        assertEquals(0, percent());
    }

    @Test
    void j9_j19_stopAlsoEndsATrackStillConnecting() throws Exception {
        // All three box types are checked, each at its own position.
        for (String box : List.of("boom_box 1 64 2", "super_boom_box 1 64 -2", "nether_boom_box -1 64 2")) {
            String at = box.substring(box.indexOf(' ') + 1);
            // Stop is clicked straight after play, while the /slow/ request is still held back for
            // a second by the server.
            run("place cylatia:" + box, "use " + at, "field 0 " + url("slow/" + box.replace(' ', '_') + ".mp3"), "click ▶", "click ■", "key 256");
        }
        // Long enough for the late answer to arrive; a track that still started would be heard.
        run("wait 1.5");
        assertEquals(0, percent());
    }

    @Test
    void j10_loopIsStoredAndTheTrackRepeats() throws Exception {
        // s.mp3 lasts one second, so 2.6 seconds leave room for the looped track to be fetched at
        // least twice.
        run("place cylatia:boom_box -2 64 0", "use -2 64 0", "click →", "field 0 " + url("j10/s.mp3"), "click ▶", "wait 2.6");
        assertTrue(this.<BoomBoxBlockEntity>server(new BlockPos(-2, 64, 0)).isLooping());
        assertTrue(Collections.frequency(REQUESTS, "/j10/s.mp3") >= 2, REQUESTS.toString());
    }

    @Test
    void j10_j20_aLoopThatCannotConnectEndsWithOneError() throws Exception {
        int closed;
        // The socket is closed again at once, leaving a port with nothing listening, so every
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        for (String box : List.of("boom_box -2 64 -2", "super_boom_box -2 64 -1", "nether_boom_box -1 64 -2")) {
            String at = box.substring(box.indexOf(' ') + 1);
            String out = run("place cylatia:" + box, "use " + at, "click →", "field 0 http://127.0.0.1:" + closed + "/a.mp3", "click ▶", "wait 0.5", "key 256");
            // Splitting with limit -1 keeps trailing pieces, so the piece count minus one is the
            // number of error messages, which must be exactly one even with loop on.
            assertEquals(1, out.split("Ошибка: ", -1).length - 1, box + ": " + out);
        }
    }

    @Test
    void j11_sliderStoresTheVolumeAndThePlayingTrackFollows() throws Exception {
        run("place cylatia:boom_box 2 64 1", "use 2 64 1", "field 0 " + url("j11/a.mp3"), "click ▶",
            "press 160 140", "drag 183 140", "release 183 140", "wait 0.6");
        assertEquals(0.25f, this.<BoomBoxBlockEntity>server(new BlockPos(2, 64, 1)).getVolume());
        // The box at 2 64 1 is sqrt(5) blocks from the player at 0 64 0: 0.25 × (1 - 2.24/16) ×
        // 100 is about 21.5.
        assertEquals(0.25f * (1 - Math.sqrt(5) / 16) * 100, percent(), 3);
    }

    @Test
    void j12_eOrEscapeClosesTheScreen() throws Exception {
        // Key 69 is E; with field 0 just typed into it must not close the screen, while 256
        // (Escape) must.
        run("place cylatia:boom_box -2 64 2", "use -2 64 2", "field 0 e", "key 69");
        assertNotNull(Minecraft.m_91087_().screen);
        run("key 256");
        assertNull(Minecraft.m_91087_().screen);
        // Reopened with no field typed into, E closes the screen.
        run("use -2 64 2", "key 69");
        assertNull(Minecraft.m_91087_().screen);
    }

    @Test
    void j13_breakingStopsTheBoxAndDropsIt() throws Exception {
        run("place cylatia:boom_box 2 64 -2", "use 2 64 -2", "field 0 " + url("j13/a.mp3"), "click ▶", "wait 0.3");
        String out = run("break 2 64 -2");
        // The box drops as one item at the centre of its block 2 64 -2.
        assertTrue(out.contains("■ Музыка остановлена") && out.contains("entity: item 1 cylatia:boom_box at 2.5 64.5 -1.5"), out);
        assertEquals(0, percent());
    }

    @Test
    void j14_netherStarTurnsTheSuperBoxIntoANetherBox() throws Exception {
        run("place cylatia:super_boom_box 0 64 3", "use 0 64 3", "field 0 " + url("j14/a.mp3"), "click ▶", "key 256", "wait 0.3");
        // The upgrade takes its five seconds, and the Super Boom Box is not dropped beside the disc.
        String out = run("hold minecraft:nether_star 2", "use 0 64 3", "wait 0.3");
        // After 0.3 seconds the upgrade has not struck yet.
        assertFalse(out.contains("lightning_bolt"), out);
        out = run("wait 5");
        assertTrue(out.contains("entity: lightning_bolt") && out.contains("entity: item 1 cylatia:blank_nether_disc"), out);
        assertFalse(out.contains("cylatia:super_boom_box"), out);
        NetherBoomBoxBlockEntity nether = server(new BlockPos(0, 64, 3));
        // The new Nether box starts at full volume with loop off, whatever the Super box had.
        assertEquals(1.0f, nether.getVolume());
        assertFalse(nether.isLooping());
        // Two stars were held and one is left, so the upgrade takes exactly one.
        assertEquals(1, player().m_21205_().getCount());
        assertEquals(0, percent());
    }

    @Test
    void fadeSilencesBoomFrom16AndSuperFrom32Blocks() throws Exception {
        // The player stands 16 blocks from the Super Boom Box at 40 64 0, half its 32-block range,
        // so the fade factor is 1 - 16/32 = 0.5.
        run("place cylatia:super_boom_box 40 64 0", "tp 38 64 0", "use 40 64 0", "field 0 " + url("fade/a.mp3"), "click ▶", "tp 24 64 0", "wait 0.6");
        assertEquals(50, percent(), 4);
        // At 8 64 0 the player is 32 blocks off, the edge of the range.
        run("tp 8 64 0", "wait 0.6");
        assertEquals(0, percent());
        // The client copy of the block entity still holds the URL while out of earshot.
        assertTrue(this.<SuperBoomBoxBlockEntity>client(new BlockPos(40, 64, 0)).getUrl().endsWith("fade/a.mp3"));
        run("/src stop", "place cylatia:boom_box 60 64 0", "tp 58 64 0", "use 60 64 0", "field 0 " + url("fade/a.mp3"), "click ▶", "tp 52 64 0", "wait 0.6");
        // The Boom Box at half volume 8 blocks away: 0.5 × (1 - 8/16) gives 25.
        assertEquals(25, percent(), 3);
        run("tp 44 64 0", "wait 0.6");
        assertEquals(0, percent());
    }
}
