/*
 * Streams an MP3 from a URL over HTTP, decodes it frame by frame and writes volume-scaled 16-bit
 * PCM to a sound line on one background thread, behind a single shared instance. play first calls
 * stop, then installs a fresh stop flag and a clamped volume and submits the download-and-decode
 * task. stop raises the current flag, cancels the task and closes whatever line the task has
 * published. setVolume only changes the shared volume, which the task reads again on every frame,
 * and any exception inside the task ends it quietly while its finally block disconnects and closes
 * the line.
 */
package com.cylatia.player;

import java.io.BufferedInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

/**
 * The client's player for the operators' /src commands: one per client and not tied to a block, so
 * the volume does not fade with distance. A new URL stops the one playing.
 */
public class MusicPlayer {

    private static final MusicPlayer INSTANCE = new MusicPlayer();

    /**
     * One thread, so tasks run one at a time in the order play submits them.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private Future<?> playbackTask;
    /**
     * Written by the playback thread once its line is open and closed by stop on the caller's
     * thread; it stays null until then.
     */
    private SourceDataLine line;
    /**
     * Each track gets its own flag, so stopping one can never stop the track queued after it.
     */
    private AtomicBoolean shouldStop = new AtomicBoolean(false);

    /**
     * Volatile because play and setVolume write it on the caller's thread while the playback
     * thread reads it.
     */
    private volatile float currentVolume = 0.5f;

    private MusicPlayer() {}

    public static MusicPlayer getInstance() {
        return INSTANCE;
    }

    public void play(String urlString, float volume) {
        stop();

        // The task captures this local rather than the field, so it keeps watching its own flag
        // after a later play has replaced shouldStop.
        AtomicBoolean stopped = new AtomicBoolean(false);
        this.shouldStop = stopped;
        // Clamped to 0..1, so 1.5 becomes 1 and -0.2 becomes 0; scaled samples therefore never
        // exceed the decoded ones.
        this.currentVolume = Math.max(0, Math.min(1, volume));

        playbackTask = executor.submit(() -> {
            HttpURLConnection connection = null;
            SourceDataLine output = null;
            try {
                URL url = new URL(urlString);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestProperty("User-Agent", "Mozilla/5.0");
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(30000);
                connection.connect();

                // Any status other than 200, such as a 404, ends the task before a sound line is
                // opened.
                if (connection.getResponseCode() != 200) {
                    return;
                }

                try (BufferedInputStream bis = new BufferedInputStream(connection.getInputStream())) {
                    Bitstream bitstream = new Bitstream(bis);
                    Decoder decoder = new Decoder();

                    // The first frame is read before any line exists because its header supplies
                    // the sample rate and channel mode; an empty stream ends here.
                    Header header = bitstream.readFrame();
                    if (header == null) {
                        return;
                    }

                    // Signed 16-bit little-endian PCM; MPEG channel mode 3 is single channel,
                    // every other mode is opened as stereo.
                    AudioFormat format = new AudioFormat(header.frequency(), 16, header.mode() == 3 ? 1 : 2, true, false);
                    output = (SourceDataLine) AudioSystem.getLine(new DataLine.Info(SourceDataLine.class, format));
                    output.open(format);
                    output.start();
                    line = output;

                    while (!stopped.get() && header != null) {
                        // Read for every frame, so setVolume is heard at once.
                        float finalVolume = currentVolume;

                        SampleBuffer decoded = (SampleBuffer) decoder.decodeFrame(header, bitstream);
                        short[] pcm = decoded.getBuffer();

                        // Two bytes per sample, low byte first to match the little-endian format:
                        // a sample of 1000 at volume 0.5 becomes 500, written as 0xF4 then 0x01.
                        byte[] bytes = new byte[decoded.getBufferLength() * 2];
                        for (int i = 0; i < decoded.getBufferLength(); i++) {
                            int s = (int) (pcm[i] * finalVolume);
                            bytes[i * 2] = (byte) (s & 0xFF);
                            bytes[i * 2 + 1] = (byte) ((s >> 8) & 0xFF);
                        }
                        output.write(bytes, 0, bytes.length);

                        bitstream.closeFrame();
                        header = bitstream.readFrame();
                    }
                }
            } catch (Exception e) {
                // silently ignore
            } finally {
                if (connection != null) connection.disconnect();
                if (output != null) output.close();
            }
        });
    }

    public void setVolume(float volume) {
        this.currentVolume = Math.max(0, Math.min(1, volume));
    }

    public void stop() {
        shouldStop.set(true);

        if (playbackTask != null) {
            playbackTask.cancel(true);
        }

        // If the task has not opened its line yet this is null, and only the raised flag ends that
        // track once it reaches the loop.
        if (line != null) {
            try {
                line.close();
            } catch (Exception e) {}
            line = null;
        }
    }
}
