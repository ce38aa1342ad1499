// Stand-in for CMU Sphinx's StreamSpeechRecognizer. There are no acoustic models and no audio device here, so this stand-in
// recognises nothing from audio by itself: it reads the stream it is given and returns no result. It lets the code that uses
// it run; the words it would have heard reach the same checks as typed text.
package edu.cmu.sphinx.api;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

public class StreamSpeechRecognizer {
    private InputStream stream;

    public StreamSpeechRecognizer(Configuration configuration) {
    }

    public void startRecognition(InputStream stream) {
        this.stream = stream;
    }

    /** Consumes the audio and returns null: nothing is recognised. */
    public SpeechResult getResult() {
        if (stream != null) {
            try {
                stream.readAllBytes();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            stream = null;
        }
        return null;
    }

    public void stopRecognition() {
        stream = null;
    }
}
