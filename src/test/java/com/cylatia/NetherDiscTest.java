/*
 * Covers recording the blank Nether disc and the Nether Boom Box that plays recorded discs. record
 * fills the disc's screen and returns what the click and an inventory listing print; putTwoDiscs
 * places a box and feeds it two recorded discs by using it with each in hand. Tests compare the
 * server and client block entities, the settings file, the action bar and the paths the local HTTP
 * server received.
 */
package com.cylatia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cylatia.block.entity.NetherBoomBoxBlockEntity;

import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** J15-J21. The Nether screen's slider spans x 153 to 273 at y 145..153. */
class NetherDiscTest extends GameTest {
    /** Records a blank disc through its screen; the recorded one lands in the main hand. */
    private static String record(String url, String title) throws Exception {
        // useitem opens the recording screen; field 0 takes the URL and field 1 the title.
        run("hold cylatia:blank_nether_disc", "useitem", "field 0 " + url, "field 1 " + title);
        return run("click 💿 Записать", "inv");
    }

    private static void putTwoDiscs(String box, String first, String second) throws Exception {
        run("place cylatia:nether_boom_box " + box);
        record(first, "");
        run("use " + box);
        record(second, "");
        // Using the box with the recorded disc in hand moves it into the box's next free slot.
        run("use " + box);
    }

    @Test
    void j15_recordingSwapsTheBlankDiscOnTheServer() throws Exception {
        // With no URL the blank disc stays in the hand, even when a title is given.
        String empty = record("", "Title");
        assertTrue(empty.contains("cylatia:blank_nether_disc") && !empty.contains("recorded"), empty);
        String inv = record(url("j15/My_Song.mp3"), "");
        // With no title, the file name without .mp3 becomes the tooltip title.
        assertTrue(inv.contains("slot 0: 1 cylatia:recorded_nether_disc\n  🎵 My_Song"), inv);
        assertFalse(inv.contains("blank"), inv);
        // The URL is kept in the disc's MusicUrl tag.
        assertEquals(url("j15/My_Song.mp3"), player().m_21205_().m_41783_().m_128461_("MusicUrl"));
    }

    @Test
    void j16_tooltipShowsTheTitle() throws Exception {
        assertTrue(record(url("j16/a.mp3"), "Night Drive").contains("  🎵 Night Drive"));
    }

    @Test
    void j17_discsGoIntoTheFirstFreeSlots() throws Exception {
        putTwoDiscs("3 64 0", url("j17/one.mp3"), url("j17/two.mp3"));
        // Server and client must agree on both filled slots and on slot 2 being empty.
        for (NetherBoomBoxBlockEntity box : List.<NetherBoomBoxBlockEntity>of(server(new BlockPos(3, 64, 0)), client(new BlockPos(3, 64, 0)))) {
            assertEquals(url("j17/one.mp3"), box.getDiscUrl(0));
            assertEquals(url("j17/two.mp3"), box.getDiscUrl(1));
            assertTrue(box.getDisc(2).m_41619_());
        }
        assertTrue(player().m_21205_().m_41619_());
        // Slot 1's URL is saved in the map named netherDiscUrls1, keyed by dimension and
        // coordinates.
        assertTrue(config().contains("\"netherDiscUrls1\": {\n    \"minecraft:overworld:3,64,0\": \"" + url("j17/two.mp3")), config());
        // ▶1 plays the first slot, titled from its file name.
        assertTrue(run("use 3 64 0", "click ▶1", "wait 0.3").contains("Играет: one"));
    }

    @Test
    void j18_screenHasItsFieldButtonsAndSlider() throws Exception {
        String screen = run("place cylatia:nether_boom_box 3 64 -3", "use 3 64 -3", "screen");
        for (String part : List.of("Nether Boom Box", "[URL: ]", "[▶]", "[■]", "[All]", "[→]", "Vol: 100%", "[▶1]", "[▶2]", "[▶3]")) {
            assertTrue(screen.contains(part), part + " in " + screen);
        }
    }

    @Test
    void j19_playStopAndWhatThePlayerShows() throws Exception {
        String out = run("place cylatia:nether_boom_box 0 64 -3", "use 0 64 -3", "field 0 " + url("j19/a.mp3"), "click ▶", "wait 0.6");
        assertTrue(out.contains("[action bar] Загружаю...\n[action bar] Играет: a"), out);
        // Default volume 1.0 at 3 blocks within the 32-block range: (1 - 3/32) × 100 is about 91.
        assertEquals(91, percent(), 4);
        assertTrue(run("key 256", "use 0 64 -3", "field 0 " + url("j19/next/s.mp3"), "click ▶", "wait 0.3").contains("Играет: s"));
        run("click ■");
        assertEquals(0, percent());
        // The server answers missing.mp3 with a 404, which the action bar reports.
        assertTrue(run("key 256", "use 0 64 -3", "field 0 " + url("missing.mp3"), "click ▶", "wait 0.3").contains("Ошибка HTTP: 404"));
        // The one-second s.mp3 has finished within 1.7 seconds, so the end message appears.
        assertTrue(run("key 256", "use 0 64 -3", "field 0 " + url("j19/s.mp3"), "click ▶", "wait 1.7").contains("Воспроизведение завершено"));
        // From 0 64 8 the player is 11 blocks from the box, and the click must send no request.
        run("key 256", "use 0 64 -3", "tp 0 64 8", "field 0 " + url("j19/far.mp3"), "click ▶", "wait 0.3");
        assertFalse(REQUESTS.contains("/j19/far.mp3"));
    }

    @Test
    void j20_allPlaysTheDiscsInTurnFromTheOneChosen() throws Exception {
        putTwoDiscs("-3 64 0", url("j20all/one/s.mp3"), url("j20all/two/s.mp3"));
        // All mode started from the second disc; each one-second s.mp3 leaves time for three
        // tracks in 2.8 seconds.
        run("use -3 64 0", "click All", "click ▶2", "wait 2.8");
        assertTrue(this.<NetherBoomBoxBlockEntity>server(new BlockPos(-3, 64, 0)).isPlayAll());
        List<String> played = REQUESTS.stream().filter(path -> path.startsWith("/j20all/")).toList();
        // After the last filled disc play wraps to the first and continues.
        assertEquals(List.of("/j20all/two/s.mp3", "/j20all/one/s.mp3", "/j20all/two/s.mp3"), played.subList(0, 3));
    }

    @Test
    void j20_loopAndVolumeAreStoredAndFollowed() throws Exception {
        run("place cylatia:nether_boom_box -3 64 -3", "use -3 64 -3", "click →", "field 0 " + url("j20/loop/s.mp3"), "click ▶", "wait 2.6");
        assertTrue(Collections.frequency(REQUESTS, "/j20/loop/s.mp3") >= 2);
        // The handle goes to 213, halfway along the 120-pixel track, which gives 0.6.
        run("key 256", "use -3 64 -3", "field 0 " + url("j20/a.mp3"), "click ▶", "press 160 149", "drag 213 149", "release 213 149", "wait 0.6");
        NetherBoomBoxBlockEntity box = server(new BlockPos(-3, 64, -3));
        assertEquals(0.6f, box.getVolume());
        assertTrue(box.isLooping());
        // The box at -3 64 -3 is sqrt(18) blocks from 0 64 0: 0.6 × (1 - 4.24/32) × 100 is about
        // 52.
        assertEquals(0.6 * (1 - Math.sqrt(18) / 32) * 100, percent(), 3);
    }

    @Test
    void j21_breakingDropsEachDiscAndTheBox() throws Exception {
        putTwoDiscs("3 64 3", url("j21/one.mp3"), url("j21/two.mp3"));
        String out = run("break 3 64 3");
        // Splitting with limit -1 and subtracting one counts the disc drops, one for each filled
        // slot.
        assertEquals(2, out.split("entity: item 1 cylatia:recorded_nether_disc", -1).length - 1, out);
        assertTrue(out.contains("entity: item 1 cylatia:nether_boom_box"), out);
    }

    @Test
    void netherBoxClampsItsVolumeAndLoadsOnlyTheDiscsOfItsTag() throws Exception {
        putTwoDiscs("-3 64 3", url("tag/one.mp3"), url("tag/two.mp3"));
        NetherBoomBoxBlockEntity box = server(new BlockPos(-3, 64, 3));
        // Volume is clamped to 0..1.2, so 1.5 reads back as 1.2 and -0.3 as 0.
        box.setVolume(1.5f);
        assertEquals(1.2f, box.getVolume());
        box.setVolume(-0.3f);
        assertEquals(0.0f, box.getVolume());
        NetherBoomBoxBlockEntity other = client(new BlockPos(-3, 64, 3));
        // A disc is placed only in the client copy's slot 2, absent from the server box's data.
        other.setDisc(2, new ItemStack(box.getDisc(0).m_41720_()));
        // After loading box's tag, other keeps only the discs that tag names, so slot 2 is empty
        // again and its volume is the 0 just set.
        other.m_142466_(box.m_187482_());
        assertEquals(url("tag/two.mp3"), other.getDiscUrl(1));
        assertTrue(other.getDisc(2).m_41619_());
        assertEquals(0.0f, other.getVolume());
    }
}
