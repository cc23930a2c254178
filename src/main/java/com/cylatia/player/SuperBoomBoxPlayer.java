/*
 * Streams audio from a URL for one boom box position on the client, decodes it frame by frame with
 * JLayer and writes PCM samples to a Java Sound line. play() stops any current track, installs a
 * fresh stop flag and submits one task to a single-thread executor, and that task reconnects on
 * each pass while looping is on. Volume, looping and the playing state pass between the caller's
 * thread and the playback thread through volatile fields. Nearby players are told when a track
 * starts, fails or stops.
 */
package com.cylatia.player;

import java.io.BufferedInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;

public class SuperBoomBoxPlayer {
    private final BlockPos pos;
    // The thread ends after 30 s idle, so a player the manager drops leaves none behind.
    private final ExecutorService executor = new ThreadPoolExecutor(0, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
    /**
     * Holds the latest task, which stop() cancels with interruption; the pool has one thread, so a
     * new track's task waits in the queue until the cancelled one returns.
     */
    private Future<?> playbackTask;
    /**
     * The playback thread opens a new line for each pass, and either that thread or stop() closes
     * it, so both set it to null afterwards.
     */
    private SourceDataLine line;
    // Each track gets its own flag, so stopping one can never stop the track queued after it.
    private AtomicBoolean shouldStop = new AtomicBoolean(false);
    private volatile float currentVolume = 1.0F;
    private volatile boolean isPlaying = false;
    private String currentUrl = null;
    private volatile boolean isLooping = false;
    
    /**
     * Sound is cut at this squared distance; 1024 is 32 squared, which matches the divisor 32 in
     * the fade.
     */
    private static final int MAX_DISTANCE_SQUARED = 1024;
    private static final float MAX_SAFE_VOLUME = 1.2F;
    private static final int NOTIFY_RADIUS = 10;

    public SuperBoomBoxPlayer(BlockPos pos) {
        this.pos = pos;
    }

    public void setLooping(boolean looping) {
        this.isLooping = looping;
    }

    public void play(String urlString, float volume) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        // A request for the URL already playing is ignored, so pressing play twice does not
        // restart it.
        if (isPlaying && currentUrl != null && currentUrl.equals(urlString)) return;
        stop();

        // The task captures this local flag rather than the field, so a later play() replacing
        // shouldStop does not affect it.
        AtomicBoolean stopped = new AtomicBoolean(false);
        shouldStop = stopped;
        currentUrl = urlString;
        // Clamped to 0..1.2, e.g. 1.5 becomes 1.2 and -0.2 becomes 0.
        currentVolume = Math.max(0.0F, Math.min(MAX_SAFE_VOLUME, volume));

        notifyNearbyPlayers("§a♪ Играет: §f" + extractTitle(urlString));

        playbackTask = executor.submit(() -> {
            // A pass repeats only when it reaches the end of the stream normally and isLooping is
            // still set at that moment.
            do {
                HttpURLConnection connection = null;

                try {
                    URL url = new URL(urlString);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestProperty("User-Agent", "Mozilla/5.0");
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(30000);
                    connection.connect();

                    // A status other than 200, or an empty stream below, ends the track without a
                    // retry even when looping.
                    if (connection.getResponseCode() != 200) break;

                    try (BufferedInputStream bis = new BufferedInputStream(connection.getInputStream())) {
                        Bitstream bitstream = new Bitstream(bis);
                        Decoder decoder = new Decoder();
                        Header header = bitstream.readFrame();
                        if (header == null) break;

                        // The first frame header sets the format: its sample rate, 16-bit signed
                        // little-endian samples, one channel for mode 3 and two for any other
                        // mode.
                        AudioFormat format = new AudioFormat(
                                header.frequency(),
                                16,
                                header.mode() == 3 ? 1 : 2,
                                true,
                                false
                        );

                        DataLine.Info info = new DataLine.Info(SourceDataLine.class, format);
                        line = (SourceDataLine) AudioSystem.getLine(info);
                        line.open(format);
                        line.start();

                        // isPlaying turns true only once the line is open, so while connecting
                        // stop() relies on currentUrl.
                        if (!isPlaying && !stopped.get()) {
                            isPlaying = true;
                        }

                        int frameCounter = 0;

                        while (!stopped.get() && header != null) {
                            // Recomputed on every frame, so setVolume and the listener's movement
                            // apply from the next frame; the fade is linear and reaches zero at
                            // distance 32, e.g. a squared distance of 256 gives 1 - 16/32 = 0.5.
                            float finalVolume = currentVolume;
                            if (mc.f_91074_ != null) {
                                double dist = mc.f_91074_.m_20183_().m_123331_(pos);
                                if (dist >= MAX_DISTANCE_SQUARED) {
                                    finalVolume = 0.0F;
                                } else if (dist > 0) {
                                    finalVolume = finalVolume * (float) (1.0 - Math.sqrt(dist) / 32.0);
                                }
                            }

                            SampleBuffer output = (SampleBuffer) decoder.decodeFrame(header, bitstream);
                            short[] pcm = output.getBuffer();

                            for (int i = 0; i < output.getBufferLength(); i++) {
                                // Samples are clamped to the short range so loud input saturates
                                // instead of wrapping, e.g. 30000 × 1.2 = 36000 becomes 32767.
                                int s = (int) (pcm[i] * Math.max(0.0F, Math.min(MAX_SAFE_VOLUME, finalVolume)));
                                pcm[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, s));
                            }

                            // Each sample becomes two bytes, low byte first, which matches the
                            // little-endian format the line was opened with.
                            byte[] bytes = new byte[output.getBufferLength() * 2];
                            for (int i = 0; i < output.getBufferLength(); i++) {
                                bytes[i * 2] = (byte) (pcm[i] & 0xFF);
                                bytes[i * 2 + 1] = (byte) ((pcm[i] >> 8) & 0xFF);
                            }

                            if (line != null) {
                                line.write(bytes, 0, bytes.length);
                            }

                            // The client's level is only touched on its own thread.
                            if (frameCounter % 20 == 0 && finalVolume > 0.3F) mc.execute(() -> {
                                if (mc.f_91073_ != null) {
                                    mc.f_91073_.m_7106_(ParticleTypes.f_123758_, 
                                        pos.m_123341_() + 0.5, pos.m_123342_() + 1.2, pos.m_123343_() + 0.5, 
                                        0, 0, 0);
                                }
                            });
                            frameCounter++;

                            // The current frame is released before the next is read; a null header
                            // marks the end of the stream and ends this pass.
                            bitstream.closeFrame();
                            header = bitstream.readFrame();
                        }
                    }
                } catch (Exception e) {
                    // A failed pass ends the track, repeat or not.
                    if (!stopped.get()) notifyNearbyPlayers("§cОшибка: " + e.getMessage());
                    break;
                } finally {
                    // This runs on every pass, including passes ended by break, so each connection
                    // and line is released before the next pass or before the task ends.
                    if (connection != null) {
                        connection.disconnect();
                    }
                    if (line != null) {
                        try { 
                            line.close(); 
                        } catch (Exception e) {
                        }
                        line = null;
                    }
                }
            } while (isLooping && !stopped.get());
            // A stopped track was already reset and announced by stop().
            if (!stopped.get()) {
                isPlaying = false;
                currentUrl = null;
                notifyNearbyPlayers("§c■ Музыка остановлена");
            }
        });
    }

    public void stop() {
        // A track still connecting has its URL set but is not playing yet; it is stopped too.
        if (!isPlaying && currentUrl == null) return;
        
        // The flag makes the loop leave after its current frame; the state reset and the
        // announcement happen here immediately.
        shouldStop.set(true);
        if (playbackTask != null) {
            playbackTask.cancel(true);
        }
        if (line != null) {
            try { 
                line.close(); 
            } catch (Exception e) {
            }
            line = null;
        }
        isPlaying = false;
        currentUrl = null;
        notifyNearbyPlayers("§c■ Музыка остановлена");
    }

    public void setVolume(float volume) {
        // Uses the same clamp as play(); the running loop reads the new value on its next frame.
        this.currentVolume = Math.max(0.0F, Math.min(MAX_SAFE_VOLUME, volume));
    }

    public boolean isPlaying() { return isPlaying; }

    /**
     * Sends msg to each player in f_91073_ whose m_123331_ value to pos is at most 100, which is
     * NOTIFY_RADIUS squared.
     */
    private void notifyNearbyPlayers(String msg) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;

        for (AbstractClientPlayer player : mc.f_91073_.m_6907_()) {
            if (player.m_20183_().m_123331_(pos) <= (NOTIFY_RADIUS * NOTIFY_RADIUS)) {
                player.m_5661_(Component.m_237113_(msg), true);
            }
        }
    }

    /**
     * Takes the last path segment, drops its extension unless the dot comes first, percent-decodes
     * it and turns underscores into spaces, e.g. /music/My_Song%20Live.mp3 gives "My Song Live";
     * any exception returns the fallback.
     */
    private String extractTitle(String url) {
        try {
            String path = new URL(url).getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            int dot = name.lastIndexOf('.');
            if (dot > 0) name = name.substring(0, dot);
            return URLDecoder.decode(name, "UTF-8").replace('_', ' ');
        } catch (Exception e) { return "неизвестно"; }
    }
}
