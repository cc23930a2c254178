/*
 * Checks that loading the mod registers its three boxes as blocks, block items and block entity
 * types, both disc items and the /src command, and that a stored volume survives a restart. The
 * restart check runs the console as separate Java processes sharing a second game folder, one to
 * store the volume and one to play.
 */
package com.cylatia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.world.item.BlockItem;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

/** J0 and J22: loading the mod, and its settings across a restart of the console. */
class StartTest extends GameTest {
    @Test
    void j0_loadingRegistersTheBlocksItemsChannelAndCommands() throws Exception {
        for (String box : List.of("boom_box", "super_boom_box", "nether_boom_box")) {
            assertNotNull(ForgeRegistries.BLOCKS.getValue("cylatia:" + box));
            assertTrue(ForgeRegistries.ITEMS.getValue("cylatia:" + box) instanceof BlockItem);
            assertNotNull(ForgeRegistries.BLOCK_ENTITY_TYPES.getValue("cylatia:" + box));
        }
        assertNotNull(ForgeRegistries.ITEMS.getValue("cylatia:blank_nether_disc"));
        assertNotNull(ForgeRegistries.ITEMS.getValue("cylatia:recorded_nether_disc"));
        // The command replies with a count of 1 because only the caller is connected.
        assertTrue(run("/src stop @s").contains("Остановлено у 1"));
    }

    @Test
    void j22_aVolumeSetBeforeARestartIsTheOneUsedAfterIt() throws Exception {
        // A separate folder keeps the shared host's settings file untouched.
        Path game = Path.of(System.getProperty("gameDir") + "-restart");
        Files.deleteIfExists(game.resolve("config/cylatia.json"));
        console(game, "/src volume 0.3");
        assertTrue(Files.readString(game.resolve("config/cylatia.json")).contains("\": 0.3"));
        // The second process reads the stored 0.3 on start, plays and prints the audio lines.
        String out = console(game, "/src " + url("j22/a.mp3"), "wait 0.6", "audio");
        Matcher peak = Pattern.compile("peak (\\d+), open").matcher(out);
        assertTrue(peak.find(), out);
        // The printed peak is turned into a percent of FULL: 0.3 × 15170 is about 4551, which
        // rounds to 30.
        assertEquals(30, Math.round(Integer.parseInt(peak.group(1)) * 100f / FULL), 4);
    }

    /** Runs the console as its own program in the given game folder. */
    private static String console(Path game, String... lines) throws Exception {
        // The child runs the same Java and class path as the tests, with its own gameDir.
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
            "-DgameDir=" + game, "-cp", System.getProperty("java.class.path"), "standin.Console", "com.cylatia.CylaTiaMod")
            .redirectErrorStream(true).start();
        try (Writer in = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8)) {
            // quit after the lines lets the process end, so reading its output below terminates.
            in.write(String.join("\n", lines) + "\nquit\n");
        }
        // All output is read before waitFor, so the child cannot stall on a full output pipe.
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        process.waitFor();
        return out;
    }
}
