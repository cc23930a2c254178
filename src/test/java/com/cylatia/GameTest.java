package com.cylatia;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.LockSupport;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;

import standin.Console;
import standin.SoundDevice;

/**
 * Loads the mod into the stand-in host once for the whole run, as the console does, serves the
 * test MP3s from 127.0.0.1 and runs console lines. Every test leaves no music playing, no screen
 * open, an empty inventory and the player at 0 64 0.
 */
abstract class GameTest {
    /** Peak sample of a.mp3 and s.mp3 (a 440 Hz sine) at full volume. */
    static final int FULL = 15170;
    /** Every path asked of the test server, in order. */
    static final List<String> REQUESTS = new CopyOnWriteArrayList<>();
    /** The settings file of the game folder the tests run in. */
    static final Path CONFIG = Path.of(System.getProperty("gameDir"), "config", "cylatia.json");
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
    private static HttpServer http;

    @BeforeAll
    static synchronized void boot() throws Exception {
        if (http != null) return;
        // Paths ending in s.mp3 get the one-second file, missing.mp3 a 404, any other the four-second
        // one; paths under /slow/ answer a second late.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            REQUESTS.add(path);
            if (path.startsWith("/slow/")) LockSupport.parkNanos(1_000_000_000L);
            if (path.endsWith("missing.mp3")) {
                exchange.sendResponseHeaders(404, -1);
            } else try (InputStream in = GameTest.class.getResourceAsStream(path.endsWith("s.mp3") ? "/s.mp3" : "/a.mp3")) {
                byte[] body = in.readAllBytes();
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        http.start();
        Files.deleteIfExists(CONFIG);
        Console.setOut(new PrintStream(OUT, true, StandardCharsets.UTF_8));
        Console.start("com.cylatia.CylaTiaMod");
    }

    @AfterEach
    void leaveNothingBehind() throws Exception {
        run("/src stop", "tp 0 64 0");
        Minecraft.m_91087_().m_91152_(null);
        player().m_150109_().items.clear();
        run("wait 0");
    }

    static String url(String path) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/" + path;
    }

    /** Runs console lines and returns all that was printed meanwhile. */
    static String run(String... lines) throws Exception {
        OUT.reset();
        for (String line : lines) Console.handle(line);
        return OUT.toString(StandardCharsets.UTF_8);
    }

    /** The loudest open sound line's latest level, in percent of the file's own. */
    static int percent() {
        return SoundDevice.lines().stream().filter(SoundDevice.Line::isOpen)
            .mapToInt(line -> Math.round(line.peak() * 100f / FULL)).max().orElse(0);
    }

    static ServerPlayer player() {
        return Minecraft.m_91087_().singleplayerServer.getPlayers().get(0);
    }

    @SuppressWarnings("unchecked")
    static <T extends BlockEntity> T server(BlockPos pos) {
        return (T) Minecraft.m_91087_().singleplayerServer.overworld().m_7702_(pos);
    }

    @SuppressWarnings("unchecked")
    static <T extends BlockEntity> T client(BlockPos pos) {
        return (T) Minecraft.m_91087_().f_91073_.m_7702_(pos);
    }

    static String config() throws Exception {
        return Files.readString(CONFIG);
    }
}
