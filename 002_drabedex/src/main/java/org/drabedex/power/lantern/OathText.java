package org.drabedex.power.lantern;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.StringJoiner;

import org.drabedex.Hero;

/**
 * The oath a ring is charged with, read from {@code hero/oath.txt} in the jar.
 *
 * <p>The phrase is kept the way the recogniser hears words: lowercase, single spaces, no
 * punctuation, and contractions split at the apostrophe ("don't" is "don t"). A recital is
 * judged loosely: the words may come with others between them and a few may be missing, as
 * long as most of the oath is there in its order.</p>
 */
public final class OathText {
    /** Where the oath lives on the classpath. */
    private static final String FILE = "hero/oath.txt";

    /** Share of the oath's words, in order, a recital must carry: three in four. */
    private static final int NEEDED_OF = 4;
    /**
     * Kept as a pair so the test stays in whole numbers. With a 12-word oath, 9 words in order
     * pass, since 9 * 4 = 36 >= 12 * 3, and 8 do not.
     */
    private static final int NEEDED = 3;

    /**
     * Volatile so a reload on one thread is seen whole by matches() on another. Empty means no
     * oath.
     */
    private static volatile String phrase = "";

    private OathText() {
    }

    /**
     * Reads the oath. Blank lines and lines starting with {@code #} are skipped; the rest are
     * joined into one phrase. A missing file leaves the oath empty and is logged.
     */
    public static void load() {
        StringJoiner text = new StringJoiner(" ");
        // The stream is null when the file is absent, and try-with-resources closes it on every
        // path.
        try (InputStream in = OathText.class.getClassLoader().getResourceAsStream(FILE)) {
            if (in == null) {
                Hero.LOGGER.error("[Hero] {} is missing from the jar; the battery has no oath.", FILE);
                // Cleared rather than left alone, so a failed reload never keeps an older oath.
                phrase = "";
                return;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                String trimmed = line.trim();
                if (!trimmed.isEmpty() && !trimmed.startsWith("#")) {
                    text.add(trimmed);
                }
            }
        } catch (IOException problem) {
            Hero.LOGGER.error("[Hero] Could not read {}: {}", FILE, problem.toString());
            phrase = "";
            return;
        }
        // Normalised once here, so phrase() already has the recogniser's form, and matches()
        // splits it the same way.
        phrase = String.join(" ", words(text.toString()));
    }

    /** Whether there is an oath to say. */
    public static boolean configured() {
        return !phrase.isEmpty();
    }

    /** The oath as the recogniser hears it, or an empty string when none was loaded. */
    public static String phrase() {
        return phrase;
    }

    /**
     * Whether what was said or typed is the oath. Case, punctuation and spacing do not count; the
     * oath's words must appear in their order, with at least three in four of them present, so a
     * word the recogniser could not hear, or a slip of the tongue, is forgiven.
     */
    public static boolean matches(String spoken) {
        if (spoken == null || phrase.isEmpty()) {
            return false;
        }
        List<String> oath = words(phrase);
        List<String> said = words(spoken);
        // Input made only of punctuation or spaces gives no words and fails at once.
        if (said.isEmpty()) {
            return false;
        }
        // For an oath of 8 words, 6 in order pass (24 >= 24) and 5 fail (20 < 24).
        return inOrder(oath, said) * NEEDED_OF >= oath.size() * NEEDED;
    }

    /**
     * Lowercase words with everything but letters and digits taken as a gap, so "Don't!" gives
     * "don" and "t", the same split the recogniser's tokens get.
     */
    private static List<String> words(String text) {
        // Locale.ROOT keeps "I" from lowercasing differently in some locales. Letters outside a-z,
        // such as accented ones, become gaps too.
        String cleaned = text.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", " ").trim();
        return cleaned.isEmpty() ? List.of() : List.of(cleaned.split(" "));
    }

    /** How many of the oath's words were said in the oath's order (longest common subsequence). */
    private static int inOrder(List<String> oath, List<String> said) {
        // Only two rows of the table are kept, so memory grows with the recital's length, not the
        // oath's times the recital's.
        int[] previous = new int[said.size() + 1];
        int[] current = new int[said.size() + 1];
        for (String word : oath) {
            for (int j = 1; j <= said.size(); j++) {
                current[j] = word.equals(said.get(j - 1))
                    ? previous[j - 1] + 1
                    : Math.max(previous[j], current[j - 1]);
            }
            // Rows are swapped, not copied. After the last word, previous holds the finished row,
            // which is why it is the one returned.
            int[] swap = previous;
            previous = current;
            current = swap;
        }
        // An empty oath leaves the row all zeros and gives 0.
        return previous[said.size()];
    }
}
