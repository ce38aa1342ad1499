// Stand-in for CMU Sphinx's Configuration: where the recogniser's models, dictionary and grammar are, and the sample rate.
package edu.cmu.sphinx.api;

public class Configuration {
    private String acousticModelPath;
    private String dictionaryPath;
    private String grammarPath;
    private String grammarName;
    private boolean useGrammar;
    private int sampleRate = 16000;

    public String getAcousticModelPath() { return acousticModelPath; }
    public void setAcousticModelPath(String path) { this.acousticModelPath = path; }
    public String getDictionaryPath() { return dictionaryPath; }
    public void setDictionaryPath(String path) { this.dictionaryPath = path; }
    public String getGrammarPath() { return grammarPath; }
    public void setGrammarPath(String path) { this.grammarPath = path; }
    public String getGrammarName() { return grammarName; }
    public void setGrammarName(String name) { this.grammarName = name; }
    public boolean getUseGrammar() { return useGrammar; }
    public void setUseGrammar(boolean useGrammar) { this.useGrammar = useGrammar; }
    public int getSampleRate() { return sampleRate; }
    public void setSampleRate(int sampleRate) { this.sampleRate = sampleRate; }
}
