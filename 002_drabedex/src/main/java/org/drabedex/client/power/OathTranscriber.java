/*
 * Turns recorded speech into text with the CMU Sphinx recogniser, limited to the words of an oath
 * phrase. ensure keeps only the phrase words the pronouncing dictionary knows, writes them as a
 * grammar file under the config directory and configures Sphinx with it, reusing the recogniser
 * until the phrase changes. transcribe boosts quiet 16-bit audio, streams it through and joins the
 * hypothesis words. Public calls are synchronized around the shared recogniser; unavailable is
 * volatile so it can be read without the lock.
 */
package org.drabedex.client.power;

import edu.cmu.sphinx.api.Configuration;
import edu.cmu.sphinx.api.SpeechResult;
import edu.cmu.sphinx.api.StreamSpeechRecognizer;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.fabricmc.loader.api.FabricLoader;

import org.drabedex.Hero;

public final class OathTranscriber {

    /**
     * Classpath locations of the US English acoustic model and pronouncing dictionary; audio must
     * arrive at RATE samples per second.
     */
    private static final String MODELS = "resource:/edu/cmu/sphinx/models/en-us/";
    private static final String DICTIONARY = "/edu/cmu/sphinx/models/en-us/cmudict-en-us.dict";
    private static final int RATE = 16_000;

    /**
     * Endings split off by a space, such as "ll" in "we ll", rejoined with an apostrophe when the
     * dictionary knows the joined form.
     */
    private static final Set<String> CONTRACTIONS = Set.of("s", "t", "d", "ll", "re", "ve", "m");

    private static StreamSpeechRecognizer recogniser;

    /**
     * Phrase the current recogniser was built for.
     */
    private static String builtFor;

    /**
     * Reason speech is off, or null; nothing here clears it once set, so every later ensure
     * returns false at once.
     */
    private static volatile String unavailable;

    private OathTranscriber() {
    }

    public static String unavailable() {
        return unavailable;
    }

    public static synchronized void prepare(String phrase) {
        ensure(phrase);
    }

    /**
     * Returns the heard words separated by single spaces, an empty string when nothing matched, or
     * null when speech is off or recognition failed.
     */
    public static synchronized String transcribe(byte[] pcm, String phrase) {
        if (!ensure(phrase)) {
            return null;
        }
        try {
            StringBuilder heard = new StringBuilder();
            recogniser.startRecognition(new ByteArrayInputStream(louder(pcm)));
            try {
                SpeechResult result;
                while ((result = recogniser.getResult()) != null) {
                    for (String word : result.getHypothesis().split(" ")) {
                        // Tokens starting with < or [ are Sphinx markers such as silence or
                        // filler, not words.
                        if (!word.isEmpty() && !word.startsWith("<") && !word.startsWith("[")) {
                            heard.append(word).append(' ');
                        }
                    }
                }
            } finally {
                recogniser.stopRecognition();
            }
            return heard.toString().trim();
        } catch (RuntimeException problem) {
            Hero.LOGGER.warn("[Hero] Speech recognition failed: {}", problem.toString());
            // A runtime failure drops the recogniser so the next call rebuilds it, without turning
            // speech off for good.
            recogniser = null;
            builtFor = null;
            return null;
        }
    }

    /**
     * Returns whether a recogniser for this phrase is ready, building one if needed; the old one
     * is dropped first so a failed build leaves none.
     */
    private static boolean ensure(String phrase) {
        if (unavailable != null) {
            return false;
        }
        if (recogniser != null && phrase.equals(builtFor)) {
            return true;
        }
        recogniser = null;
        builtFor = null;
        try {
            List<String> words = pronounceable(phrase);
            if (words.isEmpty()) {
                unavailable = "the oath has no words it knows how to hear";
                Hero.LOGGER.warn("[Hero] Speech is off: {}. The oath can still be typed.", unavailable);
                return false;
            }

            Path directory = FabricLoader.getInstance().getConfigDir().resolve("hero").resolve("speech");
            Files.createDirectories(directory);
            Files.writeString(directory.resolve("oath.gram"), grammar(words), StandardCharsets.UTF_8);

            Configuration configuration = new Configuration();
            configuration.setAcousticModelPath(MODELS + "en-us");
            configuration.setDictionaryPath("resource:" + DICTIONARY);
            configuration.setGrammarPath(directory.toUri().toString());
            configuration.setGrammarName("oath");
            configuration.setUseGrammar(true);
            configuration.setSampleRate(RATE);

            long started = System.nanoTime();
            recogniser = new StreamSpeechRecognizer(configuration);
            quiet();
            builtFor = phrase;
            Hero.LOGGER.info("[Hero] Speech ready ({} words, {} ms).", words.size(),
                    (System.nanoTime() - started) / 1_000_000);
            return true;
        } catch (IOException | RuntimeException | LinkageError problem) {
            unavailable = "the speech model would not load";
            Hero.LOGGER.warn("[Hero] Speech is off: {} ({}). The oath can still be typed.",
                    unavailable, problem.toString());
            return false;
        }
    }

    /**
     * For "we ll stand" the wanted set is we, ll, stand and we'll; if the dictionary lists we'll
     * and stand the result is [we'll, stand], and unknown words are dropped and logged. Throws
     * IOException when the dictionary resource is absent.
     */
    private static List<String> pronounceable(String phrase) throws IOException {
        String[] split = phrase.trim().split(" +");

        Set<String> wanted = new HashSet<>();
        for (int i = 0; i < split.length; i++) {
            wanted.add(split[i]);
            if (i > 0 && CONTRACTIONS.contains(split[i])) {
                wanted.add(split[i - 1] + "'" + split[i]);
            }
        }

        Set<String> known = new HashSet<>();
        try (InputStream in = OathTranscriber.class.getResourceAsStream(DICTIONARY)) {
            if (in == null) {
                throw new IOException("the pronouncing dictionary is missing from the jar");
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                int space = line.indexOf(' ');
                // Lines with no word before the first space are skipped.
                if (space <= 0) {
                    continue;
                }
                String word = line.substring(0, space);

                // Alternate pronunciations are listed as "word(2)", "word(3)", ...
                int variant = word.indexOf('(');
                if (variant > 0) {
                    word = word.substring(0, variant);
                }
                if (wanted.contains(word)) {
                    known.add(word);
                }
            }
        }

        List<String> words = new ArrayList<>();
        List<String> dropped = new ArrayList<>();
        for (int i = 0; i < split.length; i++) {
            String word = split[i];
            // The joined form wins and consumes both tokens.
            if (i + 1 < split.length && CONTRACTIONS.contains(split[i + 1])
                    && known.contains(word + "'" + split[i + 1])) {
                words.add(word + "'" + split[i + 1]);
                i++;
            } else if (known.contains(word)) {
                words.add(word);
            } else {
                dropped.add(word);
            }
        }
        if (!dropped.isEmpty()) {
            Hero.LOGGER.warn("[Hero] Speech cannot listen for {}; "
                    + "those words must be typed or will be forgiven by the loose match.", dropped);
        }
        return words;
    }

    private static final double TARGET_PEAK = 0.5;
    private static final double MAX_GAIN = 20;

    /**
     * Amplifies signed little-endian 16-bit PCM so the loudest sample reaches half of full scale,
     * with gain capped at MAX_GAIN. A peak of 4096 gives gain 16383.5 / 4096 ≈ 4; a peak of 16384
     * or more gives gain at most 1 and the input array is returned as is.
     */
    private static byte[] louder(byte[] pcm) {
        // Starting at 1 avoids dividing by zero on silent or empty audio, which then gets the full
        // gain of 20.
        int peak = 1;
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            int sample = (short) (pcm[i] & 0xFF | pcm[i + 1] << 8);
            peak = Math.max(peak, Math.abs(sample));
        }
        double gain = Math.min(MAX_GAIN, (Short.MAX_VALUE * TARGET_PEAK) / peak);
        if (gain <= 1.0) {
            return pcm;
        }
        byte[] out = new byte[pcm.length];
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            int sample = (short) (pcm[i] & 0xFF | pcm[i + 1] << 8);
            // Clamping keeps boosted samples inside the 16-bit range instead of wrapping.
            int scaled = (int) Math.max(Short.MIN_VALUE,
                    Math.min(Short.MAX_VALUE, Math.round(sample * gain)));
            out[i] = (byte) scaled;
            out[i + 1] = (byte) (scaled >> 8);
        }
        return out;
    }

    /**
     * Each word in JSGF square brackets is optional, so the grammar accepts any in-order subset of
     * the oath, as in "[ we'll ] [ stand ] ;".
     */
    private static String grammar(List<String> words) {
        StringBuilder body = new StringBuilder();
        for (String word : words) {
            body.append("[ ").append(word).append(" ] ");
        }
        return "#JSGF V1.0;\ngrammar oath;\npublic <oath> = " + body.toString().trim() + " ;\n";
    }

    /**
     * Lowers the Sphinx java.util.logging loggers to warnings only.
     */
    private static void quiet() {
        Logger.getLogger("default.config").setLevel(Level.WARNING);
        Logger.getLogger("edu.cmu.sphinx").setLevel(Level.WARNING);
    }

    /**
     * Drops the recogniser so a later call builds a new one; a recorded unavailable reason stays.
     */
    public static synchronized void shutdown() {
        recogniser = null;
        builtFor = null;
    }
}
