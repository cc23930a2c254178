// Stand-in for the host's sound device: these machines have no sound card, so this
// javax.sound.sampled mixer, registered as a MixerProvider, takes 16-bit PCM, paces
// writes at the format's rate like a device, and keeps the bytes written and the peak sample
// of the latest fifth of a second written (a level meter).
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

/**
 * Provider gives out the single Device mixer, and its getLine builds a new Line for each supported
 * request. Each Line adds itself to LINES on its first open and stays listed after close. Under
 * its own lock a Line counts accepted frames against played frames, and advance() moves the played
 * count on by wall-clock time while started. write(), drain() and flush() wait and wake on that
 * same monitor.
 */
public final class SoundDevice {
    private static final List<Line> LINES = new CopyOnWriteArrayList<>();
    private static final Device DEVICE = new Device();
    private static final AudioFormat DEFAULT_FORMAT = new AudioFormat(44100f, 16, 2, true, false);
    private static final DataLine.Info SOURCE_INFO = new DataLine.Info(SourceDataLine.class, new AudioFormat[] {
            new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, AudioSystem.NOT_SPECIFIED, 16,
                    AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, false),
            new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, AudioSystem.NOT_SPECIFIED, 16,
                    AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, true)},
            AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED);

    private SoundDevice() {}

    /** Every line ever opened, in creation order. */
    public static List<Line> lines() {
        return new ArrayList<>(LINES);
    }

    private static boolean is16BitSigned(AudioFormat f) {
        return AudioFormat.Encoding.PCM_SIGNED.equals(f.getEncoding()) && f.getSampleSizeInBits() == 16;
    }

    private static boolean playable(AudioFormat f) {
        return is16BitSigned(f) && f.getChannels() > 0 && f.getSampleRate() > 0
                && f.getFrameSize() == 2 * f.getChannels();
    }

    public static class Provider extends MixerProvider {
        public Provider() {}

        @Override
        public Mixer.Info[] getMixerInfo() {
            return new Mixer.Info[] {DEVICE.info};
        }

        @Override
        public Mixer getMixer(Mixer.Info info) {
            if (info == null || info.equals(DEVICE.info)) return DEVICE;
            throw new IllegalArgumentException("not this provider's mixer: " + info);
        }
    }

    static final class DeviceInfo extends Mixer.Info {
        DeviceInfo() {
            super("Stand-in sound device", "standin", "Stand-in for the host's sound device", "1.0");
        }
    }

    static final class Device implements Mixer {
        final Mixer.Info info = new DeviceInfo();
        private volatile boolean open;

        @Override public Mixer.Info getMixerInfo() { return info; }
        @Override public javax.sound.sampled.Line.Info[] getSourceLineInfo() { return new javax.sound.sampled.Line.Info[] {SOURCE_INFO}; }
        @Override public javax.sound.sampled.Line.Info[] getTargetLineInfo() { return new javax.sound.sampled.Line.Info[0]; }

        @Override
        public javax.sound.sampled.Line.Info[] getSourceLineInfo(javax.sound.sampled.Line.Info i) {
            return isLineSupported(i) ? getSourceLineInfo() : new javax.sound.sampled.Line.Info[0];
        }

        @Override public javax.sound.sampled.Line.Info[] getTargetLineInfo(javax.sound.sampled.Line.Info i) { return new javax.sound.sampled.Line.Info[0]; }

        @Override
        public boolean isLineSupported(javax.sound.sampled.Line.Info i) {
            if (!(i instanceof DataLine.Info) || i.getLineClass() != SourceDataLine.class) return false;
            AudioFormat[] formats = ((DataLine.Info) i).getFormats();
            if (formats.length == 0) return true;
            for (AudioFormat f : formats) if (is16BitSigned(f)) return true;
            return false;
        }

        @Override
        public javax.sound.sampled.Line getLine(javax.sound.sampled.Line.Info i) {
            if (!isLineSupported(i)) throw new IllegalArgumentException("unsupported line: " + i);
            return new Line((DataLine.Info) i);
        }

        @Override public int getMaxLines(javax.sound.sampled.Line.Info i) { return isLineSupported(i) ? AudioSystem.NOT_SPECIFIED : 0; }

        @Override
        public javax.sound.sampled.Line[] getSourceLines() {
            return LINES.stream().filter(Line::isOpen).toArray(javax.sound.sampled.Line[]::new);
        }

        @Override public javax.sound.sampled.Line[] getTargetLines() { return new javax.sound.sampled.Line[0]; }
        @Override public void synchronize(javax.sound.sampled.Line[] lines, boolean maintainSync) { throw new IllegalArgumentException("synchronization not supported"); }
        @Override public void unsynchronize(javax.sound.sampled.Line[] lines) { throw new IllegalArgumentException("synchronization not supported"); }
        @Override public boolean isSynchronizationSupported(javax.sound.sampled.Line[] lines, boolean maintainSync) { return false; }
        @Override public javax.sound.sampled.Line.Info getLineInfo() { return new javax.sound.sampled.Line.Info(Mixer.class); }
        @Override public void open() { open = true; }
        @Override public void close() { open = false; }
        @Override public boolean isOpen() { return open; }
        @Override public Control[] getControls() { return new Control[0]; }
        @Override public boolean isControlSupported(Control.Type type) { return false; }
        @Override public Control getControl(Control.Type type) { throw new IllegalArgumentException("no controls: " + type); }
        /**
         * Listeners are ignored, so the mixer's OPEN and CLOSE LineEvents never reach anyone,
         * unlike Java Sound mixers, which send them to registered listeners.
         */
        @Override public void addLineListener(LineListener listener) {}
        @Override public void removeLineListener(LineListener listener) {}
    }

    public static class Line implements SourceDataLine {
        private final DataLine.Info info;
        private AudioFormat format;
        private int bufferSize;
        private boolean open, running, registered;
        private long frames;         // frames accepted into the buffer since open
        private double played;       // frames played since open (never above frames)
        private long mark;           // System.nanoTime() of the last advance while running
        private long bytesWritten;
        private int windowPeak, windowSamples, peak;

        Line(DataLine.Info info) {
            this.info = info;
            AudioFormat chosen = DEFAULT_FORMAT;
            for (AudioFormat f : info.getFormats()) {
                if (playable(f)) { chosen = f; break; }
            }
            format = chosen;
            bufferSize = defaultBufferSize(chosen);
        }

        private static int defaultBufferSize(AudioFormat f) {
            return Math.max(1, (int) (f.getSampleRate() / 2)) * f.getFrameSize();
        }

        // Moves the play position on by the real time elapsed while started.
        private void advance() {
            long now = System.nanoTime();
            if (running) played = Math.min(frames, played + (now - mark) * (double) format.getSampleRate() / 1e9);
            mark = now;
        }

        private long waitMillis(double deficitFrames) {
            return Math.max(1, (long) Math.ceil(deficitFrames * 1000 / format.getSampleRate()));
        }

        @Override public void open() throws javax.sound.sampled.LineUnavailableException { open(format); }

        @Override
        public void open(AudioFormat f) throws javax.sound.sampled.LineUnavailableException {
            open(f, AudioSystem.NOT_SPECIFIED);
        }

        @Override
        public synchronized void open(AudioFormat f, int size) throws javax.sound.sampled.LineUnavailableException {
            if (!playable(f)) throw new IllegalArgumentException("only 16-bit signed PCM is supported: " + f);
            if (open) throw new IllegalStateException("line already open");
            int frameSize = f.getFrameSize();
            format = f;
            bufferSize = size <= 0 ? defaultBufferSize(f) : Math.max(1, size / frameSize) * frameSize;
            frames = 0;
            played = 0;
            bytesWritten = 0;
            windowPeak = windowSamples = peak = 0;
            running = false;
            open = true;
            if (!registered) {
                registered = true;
                LINES.add(this);
            }
        }

        @Override
        public synchronized void close() {
            open = false;
            running = false;
            notifyAll();
        }

        @Override public synchronized boolean isOpen() { return open; }

        @Override
        public synchronized void start() {
            if (!open || running) return;
            mark = System.nanoTime();
            running = true;
            notifyAll();
        }

        @Override
        public synchronized void stop() {
            advance();
            running = false;
            notifyAll();
        }

        @Override public synchronized boolean isRunning() { return running; }

        @Override
        public synchronized boolean isActive() {
            advance();
            return running && played < frames;
        }

        @Override
        public synchronized int write(byte[] b, int off, int len) {
            Objects.checkFromIndexSize(off, len, b.length);
            int frameSize = format.getFrameSize();
            if (len % frameSize != 0) throw new IllegalArgumentException("not a whole number of frames: " + len);
            int bufferFrames = bufferSize / frameSize;
            boolean bigEndian = format.isBigEndian();
            int taken = 0;
            while (open && taken < len) {
                advance();
                long free = bufferFrames - (frames - (long) played);
                if (free > 0) {
                    int n = (int) Math.min(free, (len - taken) / frameSize) * frameSize;
                    for (int i = off + taken, end = i + n; i < end; i += 2) {
                        int hi = bigEndian ? b[i] : b[i + 1];
                        int lo = bigEndian ? b[i + 1] : b[i];
                        int sample = Math.abs((short) ((hi << 8) | (lo & 0xff)));
                        windowPeak = Math.max(windowPeak, sample);
                        if (++windowSamples >= format.getSampleRate() * format.getChannels() / 5) {
                            peak = windowPeak;
                            windowPeak = windowSamples = 0;
                        }
                    }
                    taken += n;
                    frames += n / frameSize;
                    bytesWritten += n;
                    continue;
                }
                try {
                    if (running) wait(waitMillis(frames - bufferFrames + 1 - played));
                    else wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            return taken;
        }

        @Override
        public synchronized void drain() {
            while (open) {
                advance();
                if (played >= frames) return;
                try {
                    if (running) wait(waitMillis(frames - played));
                    else wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }

        @Override
        public synchronized void flush() {
            advance();
            frames = (long) played;
            played = frames;
            notifyAll();
        }

        @Override
        public synchronized int available() {
            advance();
            return bufferSize - (int) (frames - (long) played) * format.getFrameSize();
        }

        @Override public int getFramePosition() { return (int) getLongFramePosition(); }

        @Override
        public synchronized long getLongFramePosition() {
            advance();
            return (long) played;
        }

        @Override
        public synchronized long getMicrosecondPosition() {
            return (long) (getLongFramePosition() * 1e6 / format.getSampleRate());
        }

        public synchronized long bytesWritten() { return bytesWritten; }

        /** The peak sample of the latest fifth of a second written. */
        public synchronized int peak() { return peak; }

        @Override public synchronized int getBufferSize() { return bufferSize; }
        @Override public synchronized AudioFormat getFormat() { return format; }
        @Override public float getLevel() { return AudioSystem.NOT_SPECIFIED; }
        @Override public javax.sound.sampled.Line.Info getLineInfo() { return info; }
        /**
         * Any control type makes getControl throw, unlike the JDK's own source lines, which offer
         * gain and mute controls.
         */
        @Override public Control[] getControls() { return new Control[0]; }
        @Override public boolean isControlSupported(Control.Type type) { return false; }
        @Override public Control getControl(Control.Type type) { throw new IllegalArgumentException("no controls: " + type); }
        /**
         * Listeners are ignored, so no OPEN, START, STOP or CLOSE LineEvent is ever sent, unlike
         * Java Sound data lines, which notify registered listeners of each of these.
         */
        @Override public void addLineListener(LineListener listener) {}
        @Override public void removeLineListener(LineListener listener) {}

        @Override
        public synchronized String toString() {
            int ch = format.getChannels();
            return format.getSampleRate() + " Hz, 16 bit, " + (ch == 1 ? "mono" : ch == 2 ? "stereo" : ch + " channels");
        }
    }
}
