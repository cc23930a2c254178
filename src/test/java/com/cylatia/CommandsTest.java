/*
 * Exercises the /src command through console lines with a second player connected. Its plain form
 * plays a URL for the caller, its volume form stores a level keyed by player in the settings file
 * and changes the track already playing, and its stop form ends command music and every box.
 * percent() only measures the caller's client, so Bob's part shows only in the command's replies
 * and in ConfigManager.
 */
package com.cylatia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cylatia.config.ConfigManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** J1-J6, in order: the first runs before any volume is stored. Bob joins, with no client of his own. */
@TestMethodOrder(MethodOrderer.MethodName.class)
class CommandsTest extends GameTest {
    @BeforeAll
    static void bobJoins() throws Exception {
        boot();
        run("join Bob");
    }

    @Test
    void j1_srcPlaysAtHalfVolumeWhenNoneIsStored() throws Exception {
        run("/src " + url("j1/a.mp3"), "wait 0.6");
        assertEquals(50, percent(), 4);
    }

    @Test
    void j2_eachTargetPlaysAtItsOwnStoredVolume() throws Exception {
        // Bob gets 0.9 and the caller 0.3, so a shared play must pick each one's own value.
        run("/src volume Bob 0.9", "/src volume @s 0.3");
        String out = run("/src @a " + url("j2/a.mp3"), "wait 0.6");
        assertTrue(out.contains("Отправлено 2 игрокам"), out);
        // The caller hears its own 0.3, not Bob's 0.9.
        assertEquals(30, percent(), 4);
    }

    @Test
    void j3_volumeIsStoredAndThePlayingTrackFollows() throws Exception {
        run("/src " + url("j3/a.mp3"), "wait 0.3");
        String out = run("/src volume 0.2", "wait 0.6");
        assertTrue(out.contains("Громкость: 20%"), out);
        assertEquals(20, percent(), 3);
        // The stored key is the caller's m_20148_ value.
        assertTrue(config().contains("\"" + player().m_20148_() + "\": 0.2"), config());
        // 1.5 is no volume, and "1.5" alone is a player name with no value after it.
        assertTrue(run("/src volume 1.5", "wait 0.6").contains("Unknown or incomplete command"));
        assertEquals(20, percent(), 3);
    }

    @Test
    void j4_volumeForTargetsStoresAndSendsEachOne() throws Exception {
        run("/src " + url("j4/a.mp3"), "wait 0.3");
        String out = run("/src volume @a 0.4", "wait 0.6");
        assertTrue(out.contains("Громкость 40% для 2"), out);
        assertEquals(40, percent(), 4);
        assertEquals(0.4f, ConfigManager.getVolume(player().m_20148_()));
        // The second entry of the server's player list is Bob.
        assertEquals(0.4f, ConfigManager.getVolume(Minecraft().singleplayerServer.getPlayers().get(1).m_20148_()));
    }

    @Test
    void j5_stopEndsCommandMusicAndEveryBox() throws Exception {
        run("place cylatia:boom_box 1 64 0", "use 1 64 0", "field 0 " + url("j5/box.mp3"), "click ▶",
            "/src " + url("j5/a.mp3"), "wait 0.6");
        // Both the box and the command track are playing before stop.
        assertTrue(percent() > 0);
        run("/src stop", "wait 0.3");
        assertEquals(0, percent());
        // The box is broken here so it does not remain in the world for later tests.
        run("break 1 64 0");
    }

    @Test
    void j6_stopForTargets() throws Exception {
        run("/src " + url("j6/a.mp3"), "wait 0.3");
        assertTrue(run("/src stop @a", "wait 0.3").contains("Остановлено у 2"));
        assertEquals(0, percent());
    }

    @Test
    void parseErrorsReachNoCommand() throws Exception {
        assertTrue(run("/src stop Nobody").contains("No player was found"));
        assertTrue(run("/src volume loud").contains("Unknown or incomplete command"));
        // Bob's name check passes with @a, so the float argument's own 1.0 limit produces this
        // message.
        assertTrue(run("/src volume @a 1.5").contains("Float must not be more than 1.0, found 1.5"));
    }

    /**
     * Returns the client instance from m_91087_ for the Bob lookup above.
     */
    private static net.minecraft.client.Minecraft Minecraft() {
        return net.minecraft.client.Minecraft.m_91087_();
    }
}
