// Stand-in for Minecraft's SoundManager: there is no audio device here, so sounds are only remembered.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    private final List<SoundInstance> playing = new ArrayList<>();

    public void play(SoundInstance sound) { playing.add(sound); }
    public void stop(SoundInstance sound) { playing.remove(sound); }
    /**
     * Stays true until stop is called; in Minecraft a sound that has finished stops being active.
     */
    public boolean isActive(SoundInstance sound) { return playing.contains(sound); }
    public List<SoundInstance> playing() { return playing; }
}
