// Stand-in for CMU Sphinx's SpeechResult: one recognised utterance.
package edu.cmu.sphinx.api;

public class SpeechResult {
    private final String hypothesis;

    /**
     * Takes the text directly, unlike Sphinx's, which wraps a decoder Result.
     */
    public SpeechResult(String hypothesis) {
        this.hypothesis = hypothesis;
    }

    public String getHypothesis() { return hypothesis; }
}
