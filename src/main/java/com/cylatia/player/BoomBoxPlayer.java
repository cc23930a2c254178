/*
 * Streams an MP3 over HTTP, decodes it frame by frame with JLayer, scales each frame by the set
 * volume and by the distance from mc.f_91074_ to pos, and writes it as 16-bit little-endian PCM to
 * a SourceDataLine. play() stops the current track, gives the new one its own stop flag and
 * submits a playback task to the one-thread executor; stop() sets that flag, cancels the task and
 * closes the line. The task reads currentVolume each frame and isLooping after each pass, so both
 * setters act on a running track. Start, stop and error messages go to players within
 * NOTIFY_RADIUS of pos.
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
import net.minecraft.network.chat.Component;

public class BoomBoxPlayer {

    private final BlockPos pos;
    /**
     * With a single thread, a newly submitted track runs only after the previous task has
     * finished. The thread ends after 30 s idle, so a player the manager drops leaves none behind.
     */
    private final ExecutorService executor = new ThreadPoolExecutor(0, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
    private Future<?> playbackTask;
    private SourceDataLine line;
    /**
     * Each track gets its own flag, so stopping one can never stop the track queued after it.
     */
    private AtomicBoolean shouldStop = new AtomicBoolean(false);

    private volatile float currentVolume = 1.0f;
    private volatile boolean isPlaying = false;
    private String currentUrl = null;
    private volatile boolean isLooping = false;

    /**
     * Compared with a squared distance, so sound is cut at 16 blocks, the same point where the 1 -
     * d/16 falloff below reaches zero.
     */
    private static final int MAX_DISTANCE_SQUARED = 256;
    /**
     * Compared squared, so players up to 10 blocks away (10 * 10 = 100) get the messages.
     */
    private static final int NOTIFY_RADIUS = 10;

    public BoomBoxPlayer(BlockPos pos) {
        this.pos = pos;
    }

    public void setLooping(boolean looping) {
        this.isLooping = looping;
    }

    public void play(String urlString, float volume) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;

        // A repeat call for the URL already playing is ignored; while a track is still connecting
        // isPlaying is false, so the same URL restarts it.
        if (isPlaying && currentUrl != null && currentUrl.equals(urlString)) {
            return;
        }

        // stop() sets the old track's flag, which shouldStop still points to, so this must run
        // before the new flag replaces it.
        stop();

        // The task captures this local flag rather than reading shouldStop, so it only ever sees
        // its own stop request.
        AtomicBoolean stopped = new AtomicBoolean(false);
        this.shouldStop = stopped;
        this.currentUrl = urlString;
        // Clamped to 0..1: 1.5 becomes 1, -0.2 becomes 0.
        this.currentVolume = Math.max(0, Math.min(1, volume));

        notifyNearbyPlayers("§a♪ Играет: §f" + extractTitle(urlString));

        // Each pass of the do-while reconnects and plays from the start. isLooping is read only
        // after a pass ends, so setLooping takes effect at the next repeat. A pass that fails ends
        // the track, repeat or not.
        playbackTask = executor.submit(() -> {
            do {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL(urlString);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestProperty("User-Agent", "Mozilla/5.0");
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(30000);
                    connection.connect();

                    // A non-200 reply ends the track without an error message; the end message
                    // after the loop is still sent.
                    if (connection.getResponseCode() != 200) {
                        break;
                    }

                    try (BufferedInputStream bis = new BufferedInputStream(connection.getInputStream())) {
                        Bitstream bitstream = new Bitstream(bis);
                        Decoder decoder = new Decoder();

                        // The first frame's header fixes the line's format for the whole pass;
                        // null means the stream held no frame.
                        Header header = bitstream.readFrame();
                        if (header == null) {
                            break;
                        }

                        // Signed 16-bit little-endian, matching the byte packing below; JLayer's
                        // mode 3 is single channel, so that opens a mono line and any other mode a
                        // stereo one.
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

                        // isPlaying becomes true only once the line has started, not while
                        // connecting, and not for a track stopped meanwhile.
                        if (!isPlaying && !stopped.get()) {
                            isPlaying = true;
                        }

                        while (!stopped.get() && header != null) {
                            // Read anew each frame, so setVolume is heard within one frame.
                            float finalVolume = currentVolume;

                            if (mc.f_91074_ != null) {
                                // dist is used as a squared distance, since its root is taken
                                // below. Example: dist 64 gives 1 - 8/16 = 0.5, so volume 0.8
                                // plays at 0.4; dist 0 keeps full volume.
                                double dist = mc.f_91074_.m_20183_().m_123331_(pos);
                                if (dist >= MAX_DISTANCE_SQUARED) {
                                    finalVolume = 0;
                                } else if (dist > 0) {
                                    finalVolume *= (float) (1.0 - Math.sqrt(dist) / 16.0);
                                }
                            }

                            SampleBuffer output = (SampleBuffer) decoder.decodeFrame(header, bitstream);
                            short[] pcm = output.getBuffer();

                            for (int i = 0; i < output.getBufferLength(); i++) {
                                // Scaling by at most 1 cannot leave the short range; the clamp to
                                // the Short bounds only guards the cast.
                                int s = (int) (pcm[i] * Math.max(0, Math.min(1, finalVolume)));
                                pcm[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, s));
                            }

                            // Two bytes per sample, low byte first: 0x1234 becomes 0x34, 0x12.
                            byte[] bytes = new byte[output.getBufferLength() * 2];
                            for (int i = 0; i < output.getBufferLength(); i++) {
                                bytes[i * 2] = (byte) (pcm[i] & 0xFF);
                                bytes[i * 2 + 1] = (byte) ((pcm[i] >> 8) & 0xFF);
                            }

                            // stop() on another thread may have closed and nulled line.
                            if (line != null) {
                                // write blocks until the line takes the data, which paces decoding
                                // to the playback rate.
                                line.write(bytes, 0, bytes.length);
                            }

                            bitstream.closeFrame();
                            header = bitstream.readFrame();
                        }
                    }
                } catch (Exception e) {
                    // Closing the line or interrupting the thread from stop() can throw here; such
                    // exceptions are not reported.
                    if (!stopped.get()) notifyNearbyPlayers("§cОшибка: " + e.getMessage());
                    break;
                } finally {
                    // Runs on break too; the line is closed after every pass, so a repeat opens a
                    // fresh one.
                    if (connection != null) connection.disconnect();
                    if (line != null) {
                        try { line.close(); } catch (Exception ex) {}
                        line = null;
                    }
                }
            } while (isLooping && !stopped.get());

            // A stopped track was already reset and announced by stop(), and the fields may
            // belong to the next track by now.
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

        shouldStop.set(true);

        if (playbackTask != null) {
            // cancel(true) interrupts a running task; a task still queued will not start.
            playbackTask.cancel(true);
        }

        if (line != null) {
            try {
                line.close();
            } catch (Exception e) {}
            line = null;
        }

        // Cleared here so a later play() with the same URL is not skipped by its same-URL check.
        isPlaying = false;
        currentUrl = null;

        notifyNearbyPlayers("§c■ Музыка остановлена");
    }

    public void setVolume(float volume) {
        // Same 0..1 clamp as play(); the running task picks it up at its next frame.
        this.currentVolume = Math.max(0, Math.min(1, volume));
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * Nothing is sent when mc.f_91073_ is null; otherwise each player from its m_6907_ list within
     * the radius gets the message.
     */
    private void notifyNearbyPlayers(String msg) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ != null) {
            for (AbstractClientPlayer player : mc.f_91073_.m_6907_()) {
                if (player.m_20183_().m_123331_(pos) <= NOTIFY_RADIUS * NOTIFY_RADIUS) {
                    player.m_5661_(Component.m_237113_(msg), true);
                }
            }
        }
    }

    private String extractTitle(String url) {
        try {
            String path = new URL(url).getPath();
            // Takes the last path segment, drops the text after its last dot unless the dot is
            // first, URL-decodes and turns underscores into spaces: /music/My_Song%20Live.mp3
            // gives My Song Live.
            String name = path.substring(path.lastIndexOf('/') + 1);
            int dot = name.lastIndexOf('.');
            if (dot > 0) name = name.substring(0, dot);
            return URLDecoder.decode(name, "UTF-8").replace('_', ' ');
        } catch (Exception e) {
            // Any failure, such as a malformed URL or a bad % escape, gives this fallback title.
            return "неизвестно";
        }
    }
}
