// Stand-in for CMU Sphinx's StreamSpeechRecognizer. There is no acoustic model here to turn audio into words, so the words the
// speaker said are given as text, in the system property sphinx4.heard. The recogniser reads the audio it is given to its end
// and then returns those words as its one result; with the property unset it hears nothing. They reach the same checks as typed text.
package edu.cmu.sphinx.api;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

public class StreamSpeechRecognizer {
    private InputStream stream;

    /**
     * The configuration is ignored and nothing can fail here, unlike Sphinx's constructor, which
     * loads models and throws IOException.
     */
    public StreamSpeechRecognizer(Configuration configuration) {
    }

    public void startRecognition(InputStream stream) {
        this.stream = stream;
    }

    /** Consumes the audio and returns the words of sphinx4.heard; null once they are given, or when the property is unset. */
    public SpeechResult getResult() {
        if (stream == null) return null;
        try {
            stream.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        stream = null;
        String heard = System.getProperty("sphinx4.heard");
        return heard == null ? null : new SpeechResult(heard);
    }

    public void stopRecognition() {
        stream = null;
    }
}
