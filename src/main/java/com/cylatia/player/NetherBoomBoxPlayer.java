/*
 * Plays MP3 tracks from a URL list through the same HTTP, JLayer and SourceDataLine pipeline as
 * BoomBoxPlayer, with a 32-block range, volume up to MAX_VOLUME, status text sent through
 * sendActionBar to mc.f_91074_ alone, and a particle at pos on frames 0, 15, 30 and so on whose
 * volume exceeds 0.3. setUrls fills the list and play() starts one track as a task on the
 * one-thread executor. When a track ends with playAll set, the task itself calls playNext, which
 * advances currentIndex and calls play again, so tracks follow one another.
 */
package com.cylatia.player;

import java.io.BufferedInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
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
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;

public class NetherBoomBoxPlayer {

    private final BlockPos pos;
    // The thread ends after 30 s idle, so a player the manager drops leaves none behind.
    private final ExecutorService executor = new ThreadPoolExecutor(0, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
    private Future<?> playbackTask;
    private SourceDataLine line;
    // Each track gets its own flag, so stopping one can never stop the track queued after it.
    private AtomicBoolean shouldStop = new AtomicBoolean(false);

    private volatile float currentVolume = 1.0f;
    private volatile boolean isPlaying = false;
    private String currentUrl = null;
    private volatile boolean isLooping = false;
    private volatile boolean playAll = false;
    private final List<String> urls = new ArrayList<>();
    /**
     * Index in urls of the current track, set by setUrls and advanced only by playNext.
     */
    private int currentIndex = 0;

    /**
     * 32 squared: sound is cut at 32 blocks, where the 1 - d/32 falloff reaches zero.
     */
    private static final int MAX_DISTANCE_SQUARED = 1024;
    /**
     * Above 1, so samples can be amplified; the sample loop clamps them to the short range.
     */
    private static final float MAX_VOLUME = 1.2f;

    public NetherBoomBoxPlayer(BlockPos pos) {
        this.pos = pos;
    }

    public void setLooping(boolean looping) {
        this.isLooping = looping;
    }

    public void setPlayAll(boolean playAll) {
        this.playAll = playAll;
    }

    /**
     * Copies the elements into this player's own list; startIndex is stored as given.
     */
    public void setUrls(List<String> urls, int startIndex) {
        this.urls.clear();
        this.urls.addAll(urls);
        this.currentIndex = startIndex;
    }

    public void playNext() {
        if (urls.isEmpty()) return;
        // Wraps to the start: with 3 URLs, index 2 moves to 0, so play-all repeats the list.
        currentIndex = (currentIndex + 1) % urls.size();
        play(urls.get(currentIndex), currentVolume);
    }

    public void play(String urlString, float volume) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;

        // A repeat request for the URL already playing is ignored; while a track is still loading
        // isPlaying is false, so the same URL restarts it.
        if (isPlaying && currentUrl != null && currentUrl.equals(urlString)) {
            return;
        }

        // Must run while shouldStop is still the old track's flag.
        stop();

        // The task checks this local flag, not the field, which the next play() replaces.
        AtomicBoolean stopped = new AtomicBoolean(false);
        this.shouldStop = stopped;
        this.currentUrl = urlString;
        // Clamped to 0..MAX_VOLUME: 1.5 becomes 1.2.
        this.currentVolume = Math.max(0, Math.min(MAX_VOLUME, volume));

        sendActionBar("§5Загружаю...");

        // Each pass reconnects to urlString and plays from the start; currentUrl is not read, as it
        // may already name the next track. Another pass follows only while isLooping holds and no
        // stop was requested.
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

                    if (connection.getResponseCode() != 200) {
                        sendActionBar("§cОшибка HTTP: " + connection.getResponseCode());
                        // return, unlike break, ends the whole task: no repeat, no next track, and
                        // the reset after the loop is skipped; the finally block still
                        // disconnects.
                        return;
                    }

                    try (BufferedInputStream bis = new BufferedInputStream(connection.getInputStream())) {
                        Bitstream bitstream = new Bitstream(bis);
                        Decoder decoder = new Decoder();

                        Header header = bitstream.readFrame();
                        if (header == null) {
                            sendActionBar("§cНе удалось прочитать MP3");
                            return;
                        }

                        int sampleRate = header.frequency();
                        // JLayer's mode 3 is single channel; any other mode opens a stereo line.
                        int channels = header.mode() == 3 ? 1 : 2;

                        AudioFormat format = new AudioFormat(sampleRate, 16, channels, true, false);
                        DataLine.Info info = new DataLine.Info(SourceDataLine.class, format);
                        line = (SourceDataLine) AudioSystem.getLine(info);
                        line.open(format);
                        line.start();

                        // isPlaying stays true across loop passes, so the title shows once per
                        // track, not on every repeat.
                        if (!isPlaying && !stopped.get()) {
                            sendActionBar("§5Играет: " + extractTitleFromUrl(urlString));
                            isPlaying = true;
                        }

                        // Для эффектов
                        int frameCounter = 0;

                        while (!stopped.get() && header != null) {
                            float finalVolume = currentVolume;

                            if (mc.f_91074_ != null) {
                                double distanceSq = mc.f_91074_.m_20183_().m_123331_(pos);
                                if (distanceSq >= MAX_DISTANCE_SQUARED) {
                                    finalVolume = 0;
                                } else if (distanceSq > 0) {
                                    double distance = Math.sqrt(distanceSq);
                                    // Example: distanceSq 256 gives distance 16 and factor 1 -
                                    // 16/32 = 0.5, so volume 1.2 plays at 0.6.
                                    finalVolume = (float) (currentVolume * (1.0 - distance / 32.0));
                                }
                                // When mc.f_91074_ is null this step is skipped and currentVolume,
                                // already clamped, is used unchanged.
                                finalVolume = Math.max(0, Math.min(MAX_VOLUME, finalVolume));
                            }

                            SampleBuffer output = (SampleBuffer) decoder.decodeFrame(header, bitstream);
                            short[] pcm = output.getBuffer();
                            int sampleCount = output.getBufferLength();

                            for (int i = 0; i < sampleCount; i++) {
                                int sample = pcm[i];
                                // With volume above 1 a sample can overflow: 30000 * 1.2 = 36000
                                // is clamped to 32767.
                                sample = (int) (sample * finalVolume);
                                if (sample > Short.MAX_VALUE) sample = Short.MAX_VALUE;
                                if (sample < Short.MIN_VALUE) sample = Short.MIN_VALUE;
                                pcm[i] = (short) sample;
                            }

                            byte[] bytes = new byte[sampleCount * 2];
                            // Low byte first, as the little-endian format above expects.
                            for (int i = 0; i < sampleCount; i++) {
                                short sample = pcm[i];
                                bytes[i * 2] = (byte) (sample & 0xFF);
                                bytes[i * 2 + 1] = (byte) ((sample >> 8) & 0xFF);
                            }

                            if (line != null) {
                                // Blocks until the line takes the bytes, pacing decoding to
                                // playback.
                                line.write(bytes, 0, bytes.length);
                            }

                            // Эффект частиц (только если громкость достаточная), on the client's own
                            // thread, the only one that may touch its level.
                            if (frameCounter % 15 == 0 && finalVolume > 0.3f) mc.execute(() -> {
                                if (mc.f_91073_ == null) return;
                                double x = pos.m_123341_() + 0.5;
                                double y = pos.m_123342_() + 1.2;
                                double z = pos.m_123343_() + 0.5;
                                mc.f_91073_.m_7106_(ParticleTypes.f_123760_, x, y, z, 0, 0, 0);
                            });
                            // Counts frames of this pass only, so each repeat starts again at
                            // frame 0.
                            frameCounter++;

                            bitstream.closeFrame();
                            // Null at end of stream ends the loop normally.
                            header = bitstream.readFrame();
                        }

                        if (line != null) {
                            // drain waits until queued audio has played, so the end of the track
                            // is not cut off; line is nulled so the finally block skips it.
                            line.drain();
                            line.stop();
                            line.close();
                            line = null;
                        }
                    }
                } catch (Exception e) {
                    // Exceptions that follow a stop request are not reported. A failed pass is
                    // not repeated.
                    if (!stopped.get()) {
                        sendActionBar("§cОшибка: " + e.getMessage());
                    }
                    break;
                } finally {
                    // Also reached after return and break, so the connection is closed on every
                    // path.
                    if (connection != null) connection.disconnect();
                    if (line != null) {
                        try { line.close(); } catch (Exception ex) {}
                        line = null;
                    }
                }
            } while (isLooping && !stopped.get());

            // A stopped track neither advances nor resets state: stop() already reset it and the
            // fields may belong to the next track.
            if (playAll && !urls.isEmpty() && !stopped.get()) {
                // This track is over, so neither play() nor its stop() may take it for the one
                // still playing.
                isPlaying = false;
                currentUrl = null;
                // Runs on the playback thread: play() calls stop(), which returns at once since
                // state was just cleared, then queues the next task behind this one, so it starts
                // once this task returns.
                playNext();
            } else if (!stopped.get()) {
                // The finished message shows only for a track that had started and was not
                // stopped; a stopped one was already reset by stop().
                if (isPlaying) {
                    sendActionBar("§7Воспроизведение завершено");
                }
                isPlaying = false;
                currentUrl = null;
            }
        });
    }

    /**
     * Does nothing unless a track is playing or still loading, and sends no message. cancel(true)
     * interrupts the playback thread.
     */
    public void stop() {
        if (!isPlaying && currentUrl == null) return;

        shouldStop.set(true);

        // A finished task is left alone; with the reference cleared, a later stop() cancels
        // nothing until play() submits a new task.
        if (playbackTask != null && !playbackTask.isDone()) {
            playbackTask.cancel(true);
            playbackTask = null;
        }

        if (line != null) {
            try {
                line.stop();
                line.close();
            } catch (Exception e) {}
            line = null;
        }

        // Cleared so a later play() of the same URL is not skipped.
        isPlaying = false;
        currentUrl = null;
    }

    public void setVolume(float volume) {
        // The running task reads it at its next frame, then scales it by distance.
        this.currentVolume = Math.max(0, Math.min(MAX_VOLUME, volume));
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    private void sendActionBar(String message) {
        // Only mc.f_91074_, when not null, gets the text; nothing is sent otherwise.
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) {
            mc.f_91074_.m_5661_(Component.m_237113_(message), true);
        }
    }

    private String extractTitleFromUrl(String url) {
        try {
            String path = new URL(url).getPath();
            // Last path segment, without the text after its last dot unless the dot is first,
            // URL-decoded; unlike BoomBoxPlayer, underscores are kept: /a/My_Song.mp3 gives
            // My_Song. Any failure gives the fallback.
            String fileName = path.substring(path.lastIndexOf('/') + 1);
            int dotIndex = fileName.lastIndexOf('.');
            if (dotIndex > 0) {
                fileName = fileName.substring(0, dotIndex);
            }
            return URLDecoder.decode(fileName, "UTF-8");
        } catch (Exception e) {
            return "неизвестно";
        }
    }
}
