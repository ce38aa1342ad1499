// Stand-in for CMU Sphinx's Configuration: where the recogniser's models, dictionary and grammar are, and the sample rate.
// The recogniser stand-in loads no models, so nothing reads these settings and they are not kept.
package edu.cmu.sphinx.api;

public class Configuration {
    public void setAcousticModelPath(String path) {}
    public void setDictionaryPath(String path) {}
    public void setGrammarPath(String path) {}
    public void setGrammarName(String name) {}
    public void setUseGrammar(boolean useGrammar) {}
    public void setSampleRate(int sampleRate) {}
}
