package org.drabedex.client.power;

import static org.lwjgl.openal.AL10.AL_FORMAT_MONO16;
import static org.lwjgl.openal.ALC10.alcGetInteger;
import static org.lwjgl.openal.ALC11.ALC_CAPTURE_SAMPLES;
import static org.lwjgl.openal.ALC11.alcCaptureCloseDevice;
import static org.lwjgl.openal.ALC11.alcCaptureOpenDevice;
import static org.lwjgl.openal.ALC11.alcCaptureSamples;
import static org.lwjgl.openal.ALC11.alcCaptureStart;
import static org.lwjgl.openal.ALC11.alcCaptureStop;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

import org.drabedex.Hero;
import org.drabedex.client.gui.HeroDebug;
import org.drabedex.client.render.LanternReach;
import org.drabedex.network.OathHoldPayload;
import org.drabedex.network.OathListeningPayload;
import org.drabedex.network.RecitePayload;
import org.drabedex.network.RingAnswerPayload;
import org.drabedex.network.RingAskPayload;
import org.drabedex.power.lantern.OathText;

/**
 * Records the spoken oath (and answers to the ring) from the microphone, transcribes it
 * on a background thread and sends the result to the server. Without a microphone or
 * speech support the oath can be typed in chat instead.
 */
public final class OathVoice {

    /**
     * Capture rate asked of the device and the rate the transcriber receives; a device running at
     * another rate is measured and resampled to this one.
     */
    private static final int RATE = 16_000;
    private static final int DEVICE_BUFFER = 64_000;  // 4 s of device buffer at 16 kHz
    private static final int SCRATCH = 16_000;        // 1 s per drain
    private static final float METER_FALL = 0.12F;        // per-tick decay of the level meter
    private static final int WINDOW = 800;                // 50 ms level windows at 16 kHz
    /**
     * Bytes, not samples: 16 000 samples/s × 2 bytes × 40 s = 1 280 000. Once reached, drain still
     * meters the audio but stops appending it.
     */
    private static final int MAX_RECORDING = RATE * 2 * 40;  // 40 s of 16-bit audio: a ceiling
    /**
     * Compared against the recording size in bytes: 8 000 bytes is 4 000 samples, a quarter second
     * at 16 kHz. Anything shorter is sent as empty audio.
     */
    private static final int MIN_RECORDING = RATE / 2;       // a quarter second of 16-bit audio
    // Speech preparation and decoding run on one low-priority daemon thread, off the game's.
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "hero-oath-speech");
        thread.setDaemon(true);
        thread.setPriority(Thread.MIN_PRIORITY);
        return thread;
    });

    /**
     * Zero means no device is open; every call into the capture API checks this first.
     */
    private static long device;
    private static ShortBuffer scratch;
    private static ByteArrayOutputStream recording;
    private static boolean listening;
    private static long startedAt;
    /**
     * Samples actually read since the start. finish divides this by the elapsed time to detect a
     * device running at another rate.
     */
    private static long delivered;
    private static int peak;           // highest |sample| heard — diagnoses a dead device
    private static long clipped;       // samples at/near full scale — diagnoses level faults
    private static final int CLIP = 32_000;

    private static final int[] RATES = {8000, 11025, 16000, 22050, 24000, 32000, 44100, 48000};

    private static final long REPORT_NANOS = 10_000_000_000L;
    private static volatile String report = "";
    private static volatile long reportUntil;
    private static volatile float meter;
    private static int ticksLeft;
    private static volatile String phase = "";

    // A capture device can stop delivering while still open. Watch delivery and reopen a
    // stalled device; prior samples stay in the recording.
    private static final String THINKING = "Thinking";
    /**
     * A device that has delivered nothing for a second counts as stalled. Reopening is tried at
     * most five times per recording.
     */
    private static final long STALL_NANOS = 1_000_000_000L;
    private static final int MAX_REOPENS = 5;
    private static long lastDelivery;
    private static long stalledNanos;
    private static int reopens;

    // Prepare the oath's grammar shortly after joining, so the first press doesn't wait for it.
    private static int sinceJoin = -1;
    private static String words = "";
    private static String askWords = "";

    // The ring may ask a question. An answer ends when the speaker falls quiet, or when
    // the time for it runs out.
    private static boolean answering;
    private static int askTicks;
    /**
     * Volatile because the worker thread reads it while the game thread sets it. New answers
     * aren't started while a transcription is still pending.
     */
    private static volatile boolean decoding;
    private static boolean byChat;  // the ring waits for No-or-Yes in chat instead
    private static boolean spoke;
    private static int quiet;
    /**
     * Counted in client ticks at 20 per second: 15 ticks of quiet after speech end an answer, and
     * 120 ticks cap it.
     */
    private static final int ANSWER_QUIET = 15;     // three quarters of a second to answer
    private static final int ANSWER_MAX = 120;      // and never more than six

    private OathVoice() {}

    /** The words the recogniser should expect: the oath (if any) plus the answers to the ring. */
    private static String grammar(String oath) {
        // "yes" is always allowed, so the ring can be answered on top of the oath. With no oath,
        // the grammar is just "no yes".
        return oath.isEmpty() ? "no yes" : oath + " yes";
    }

    public static void initialize() {
        ClientPlayNetworking.registerGlobalReceiver(OathListeningPayload.ID, (payload, context) -> {
            if (!payload.listening()) {
                stop();
                return;
            }
            // The server may announce listening after the key was already released here. Answering
            // with a hold-ended message keeps both sides in agreement instead of opening the
            // microphone.
            if (!OathHold.holding() && !LanternReach.reaching()) {
                // The press is no longer held here; tell the server the hold has ended.
                ClientPlayNetworking.send(new OathHoldPayload(false, BlockPos.ZERO));
                return;
            }
            begin(payload.ticks(), payload.words());
        });
        ClientPlayNetworking.registerGlobalReceiver(RingAskPayload.ID, (payload, context) -> {
            if (payload.asking()) {
                // the ring asks: listen for the answer for as long as it keeps asking
                askTicks = payload.ticks();
                askWords = payload.words();
                byChat = false;
                // A question that arrives during an oath recording or a pending decode isn't
                // dropped. tick starts the answer once both are clear, as long as askTicks is
                // still running.
                if (!listening && !decoding) beginAnswer();
            } else {
                // the question was withdrawn; an open answer goes with it
                askTicks = 0;
                if (answering) stop();
            }
        });
        ClientTickEvents.END_CLIENT_TICK.register(OathVoice::tick);
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            // a question can't survive its server leaving
            askTicks = 0;
            answering = false;
            stop();
            sinceJoin = -1;
        });
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> sinceJoin = 0);
    }

    public static String phase() {
        // the details after "Thinking" and the last report only show in debug mode
        String now = phase;
        boolean debug = HeroDebug.enabled();
        // Text after "Thinking" carries the capture diagnostics, so it only shows in debug mode.
        // The last report stays visible for 10 s after it is made.
        if (now.startsWith(THINKING) && !debug) return THINKING;
        if (now.isEmpty() && debug && !report.isEmpty()
                && System.nanoTime() < reportUntil) return report;
        return now;
    }

    public static float meter() { return listening ? meter : 0.0F; }

    public static float threshold() { return org.drabedex.client.power.VoiceSettings.speechLevel(); }

    /** The meter is crossing the line the recording waits for (see {@link VoiceSettings}). */
    public static boolean hearing() {
        return listening && meter >= org.drabedex.client.power.VoiceSettings.speechLevel();
    }

    public static boolean listening() { return listening; }

    /** The oath will be typed in chat instead: close the microphone. */
    public static void typing() { release(); phase = "Type the oath and press Enter"; }

    /**
     * stop comes first, so a device left over from an earlier recording is closed before a new one
     * opens. Every check that fails leaves the phase pointing to chat instead.
     */
    private static void begin(int ticks, String oath) {
        stop();
        answering = false;
        if (!org.drabedex.client.power.VoiceSettings.micAllowed()) {
            phase = "Microphone off -- open chat to type it";
            return;
        }
        String missing = OathTranscriber.unavailable();
        if (missing != null) {
            phase = "No speech (" + missing + ") -- open chat to type it";
            return;
        }
        if (!open()) {
            phase = "No microphone -- open chat to type it";
            Hero.LOGGER.warn("[Hero] No capture device; the oath can still be typed.");
            return;
        }
        startedAt = System.nanoTime();
        lastDelivery = startedAt;
        stalledNanos = 0;
        reopens = 0;
        delivered = 0;
        peak = 0;
        clipped = 0;
        words = oath;
        // Runs on the worker before any audio arrives, so the grammar is ready by the time finish
        // asks for a transcription.
        WORKER.execute(() -> OathTranscriber.prepare(grammar(oath)));
        scratch = ByteBuffer.allocateDirect(SCRATCH * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        // Starts at one fifth of the 40-second ceiling (8 s) and grows as needed.
        recording = new ByteArrayOutputStream(MAX_RECORDING / 5);
        // At least one tick, so a zero or negative allowance still records through one tick before
        // stopping.
        ticksLeft = Math.max(1, ticks);
        listening = true;
        phase = "Say the oath, then let go";
    }

    private static boolean open() {
        String chosen = org.drabedex.client.power.VoiceSettings.resolved();
        device = alcCaptureOpenDevice(chosen, RATE, AL_FORMAT_MONO16, DEVICE_BUFFER);
        // Only a named device gets a second try; if the default itself fails, there is nothing
        // left to fall back to.
        if (device == 0 && chosen != null) {
            // the saved device is gone (unplugged, renamed): fall back to the default
            Hero.LOGGER.warn("[Hero] Could not open capture device \"{}\"; trying the default.", chosen);
            device = alcCaptureOpenDevice((CharSequence) null, RATE, AL_FORMAT_MONO16, DEVICE_BUFFER);
        }
        if (device == 0) return false;
        alcCaptureStart(device);
        return true;
    }

    private static void reopen() {
        long now = System.nanoTime();
        // Stalled time is added up and later subtracted from the elapsed time. Otherwise a stall
        // would make the device's rate look lower than it is.
        stalledNanos += now - lastDelivery;
        lastDelivery = now;
        reopens++;
        Hero.LOGGER.warn("[Hero] The microphone stopped delivering; reopening it ({} of {}).", reopens, MAX_REOPENS);
        if (device != 0) {
            alcCaptureStop(device);
            alcCaptureCloseDevice(device);
            device = 0;
        }
        if (open()) {
            phase = "Mic reconnected -- keep going, then let go";
        } else {
            phase = "The microphone stopped -- open chat to type it";
        }
    }

    private static void tick(Minecraft client) {
        // The grammar is prepared 200 ticks (10 s) after joining. It only runs once, because
        // sinceJoin is then set back to -1.
        if (sinceJoin >= 0 && ++sinceJoin >= 200) {
            sinceJoin = -1;
            String phrase = OathText.phrase();
            if (phrase.isEmpty()) {
                OathText.load();
                phrase = OathText.phrase();
            }
            if (!phrase.isEmpty()) {
                String toPrepare = grammar(phrase);
                if (org.drabedex.client.power.VoiceSettings.micAllowed()) {
                    WORKER.execute(() -> OathTranscriber.prepare(toPrepare));
                }
            }
        }
        if (askTicks > 0) {
            askTicks--;
            if (askTicks == 0 && answering) {
                stop();
            } else if (!listening && !decoding && !byChat) {
                beginAnswer();
            }
        }
        if (!listening) return;
        drain();
        if (answering) {
            if (meter >= org.drabedex.client.power.VoiceSettings.speechLevel()) {
                spoke = true;
                quiet = 0;
            } else if (spoke) {
                quiet++;
            }
            // The quiet countdown only starts after something loud enough has been heard, so
            // silence before speaking only ends the answer when ticksLeft runs out.
            if ((spoke && quiet >= ANSWER_QUIET) || --ticksLeft <= 0) finish();
            return;
        }
        if (device != 0 && System.nanoTime() - lastDelivery > STALL_NANOS && reopens < MAX_REOPENS) {
            reopen();
        }
        // the time allowed for the oath has run out
        if (--ticksLeft <= 0) stop();
    }

    /** Close the mike and send the bytes. False when nothing was recording. */
    public static boolean finish() {
        if (!listening) return false;
        drain();
        // Elapsed time leaving out stalls, used to measure the real sample rate.
        double seconds = (System.nanoTime() - startedAt - stalledNanos) / 1_000_000_000.0;
        int rate = actualRate(delivered, seconds);
        byte[] audio = recording.size() >= MIN_RECORDING ? recording.toByteArray() : new byte[0];
        if (rate != RATE && audio.length > 0) audio = resample(audio, rate);
        report = String.format(Locale.ROOT, "Last try: %.1f kHz%s, loudest %d%%, clipped %.1f%%",
                seconds > 0 ? delivered / seconds / 1000 : 0.0,
                (rate != RATE ? " (converted from " + rate + ")" : ""),
                Math.round(peak * 100.0 / Short.MAX_VALUE),
                delivered > 0 ? clipped * 100.0 / delivered : 0.0);
        reportUntil = System.nanoTime() + REPORT_NANOS;
        Hero.LOGGER.info("[Hero] {} over {} s.", report, String.format(Locale.ROOT, "%.1f", seconds));
        final String oath = grammar(words);
        final byte[] sound = audio;
        // These values are captured before release, because release clears the recording and
        // answering is cleared by later calls.
        final boolean toRing = answering;
        release();
        // decoding runs on the worker; the result is sent from the game thread
        phase = THINKING + " -- " + report;
        decoding = true;
        WORKER.execute(() -> {
            String heard = sound.length == 0 ? "" : OathTranscriber.transcribe(sound, oath);
            String said = heard == null ? "" : heard;
            // Sending and changing the phase are passed back to the game thread; only the
            // transcription runs on the worker.
            Minecraft.getInstance().execute(() -> {
                LocalPlayer player = Minecraft.getInstance().player;
                if (player != null && !said.isBlank() && HeroDebug.enabled()) {
                    player.sendSystemMessage(Component.literal("The ring heard: \"" + said + "\"")
                            .withStyle(ChatFormatting.GRAY));
                }
                decoding = false;
                if (toRing) {
                    phase = "";
                    if (!said.isBlank()) ClientPlayNetworking.send(new RingAnswerPayload(said));
                } else {
                    // An oath is always sent, even when empty, so the server learns the attempt is
                    // over. An empty answer to the ring is not sent.
                    ClientPlayNetworking.send(new RecitePayload(said));
                }
            });
        });
        return true;
    }

    private static void drain() {
        if (device == 0) { meter -= METER_FALL * meter; return; }  // no device: let the meter fall
        int available = alcGetInteger(device, ALC_CAPTURE_SAMPLES);
        if (available <= 0) { meter -= METER_FALL * meter; return; }
        lastDelivery = System.nanoTime();
        // At most 16 000 samples per tick; the rest stays in the device's 64 000-sample buffer
        // until the next tick.
        int samples = Math.min(available, SCRATCH);
        scratch.clear();
        alcCaptureSamples(device, scratch, samples);
        delivered += samples;
        float loudest = 0;
        boolean room = recording.size() < MAX_RECORDING;
        // The meter takes the loudest of the 50 ms RMS windows, so a short word still registers
        // within a long drain.
        for (int start = 0; start < samples; start += WINDOW) {
            int end = Math.min(samples, start + WINDOW);
            double sum = 0;
            for (int i = start; i < end; i++) {
                short value = scratch.get(i);
                int size = Math.abs(value);
                peak = Math.max(peak, size);
                if (size >= CLIP) clipped++;
                if (room) {
                    // The recording is stored little-endian, low byte first, regardless of the
                    // buffer's native order.
                    recording.write(value & 0xFF);
                    recording.write((value >> 8) & 0xFF);
                }
                double normalised = value / 32768.0;
                sum += normalised * normalised;
            }
            loudest = Math.max(loudest, (float) Math.sqrt(sum / (end - start)));
        }
        // The meter jumps up right away but only falls by 12% per tick.
        meter = Math.max(loudest, meter - METER_FALL * meter);
    }

    // The device may deliver at a rate other than the one asked for. Measure it and snap
    // to the nearest common rate.
    private static int actualRate(long samples, double seconds) {
        // Shorter than 1.5 s is too noisy to measure, so the nominal rate is assumed.
        if (seconds < 1.5 || samples <= 0) return RATE;  // too short to measure trustworthily
        double measured = samples / seconds;
        // Between 12 and 20 kHz the device is taken to run at 16 kHz. Example: 47 000 samples/s
        // snaps to 48 000 and is resampled.
        if (measured > 12000 && measured < 20000) return RATE;  // within 25% of nominal: trust it
        int best = RATE;
        for (int candidate : RATES) {
            if (Math.abs(candidate - measured) < Math.abs(best - measured)) best = candidate;
        }
        return best;
    }

    // Resamples 16-bit PCM to 16 kHz: box-averages when downsampling and interpolates
    // linearly when upsampling.
    private static byte[] resample(byte[] pcm, int from) {
        int inCount = pcm.length / 2;
        // Example: 48 000 input samples at 48 kHz make 16 000 output samples. The cast to long
        // keeps the product from overflowing.
        int outCount = (int) ((long) inCount * RATE / from);
        byte[] out = new byte[outCount * 2];
        double step = (double) from / RATE;  // input samples per output sample
        for (int o = 0; o < outCount; o++) {
            double start = o * step;
            int value;
            if (step > 1.0) {
                int first = (int) start;
                int last = Math.min(inCount, (int) (start + step));
                long sum = 0;
                for (int i = first; i < last; i++) sum += sample(pcm, i);
                // Falls back to the nearest sample when no whole input sample lies in the box.
                value = last > first ? (int) (sum / (last - first)) : sample(pcm, Math.min(first, inCount - 1));
            } else {
                int i = Math.min((int) start, inCount - 1);
                int j = Math.min(i + 1, inCount - 1);
                double t = start - (int) start;
                value = (int) Math.round(sample(pcm, i) * (1 - t) + sample(pcm, j) * t);
            }
            out[o * 2] = (byte) value;
            out[o * 2 + 1] = (byte) (value >> 8);
        }
        return out;
    }

    private static int sample(byte[] pcm, int index) {
        // Reassembles a little-endian signed sample: the low byte is masked to 0–255, and the high
        // byte keeps its sign.
        return (short) (pcm[index * 2] & 0xFF | pcm[index * 2 + 1] << 8);
    }

    // ---- answering the ring ----

    private static void beginAnswer() {
        // Clears any earlier capture. byChat is left as it is, so a chat fallback persists until
        // the next question arrives.
        release();
        answering = true;
        if (!org.drabedex.client.power.VoiceSettings.micAllowed()) {
            byChat = true;
            phase = "Answer the ring in chat: No, or Yes";
            return;
        }
        if (OathTranscriber.unavailable() != null || !open()) {
            // no speech or no microphone: the answer has to come through chat
            byChat = true;
            phase = "No microphone -- answer the ring in chat: No, or Yes";
            return;
        }
        startedAt = System.nanoTime();
        lastDelivery = startedAt;
        stalledNanos = 0;
        reopens = 0;
        delivered = 0;
        peak = 0;
        clipped = 0;
        spoke = false;
        quiet = 0;
        words = askWords;
        final String oath = grammar(words);
        WORKER.execute(() -> OathTranscriber.prepare(oath));
        scratch = ByteBuffer.allocateDirect(SCRATCH * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        // Room for 4 s of audio to start with; the recording grows as needed up to the 40-second
        // ceiling.
        recording = new ByteArrayOutputStream(RATE * 2 * 4);
        ticksLeft = ANSWER_MAX;
        listening = true;
        phase = "The ring is listening -- answer No, or Yes";
    }

    /** Close the microphone and clear the phase. */
    public static void stop() {
        release();
        answering = false;
        phase = "";
    }

    private static void release() {
        if (device != 0) {
            alcCaptureStop(device);
            alcCaptureCloseDevice(device);
            device = 0;
        }
        listening = false;
        meter = 0;
        scratch = null;
        recording = null;
    }
}
