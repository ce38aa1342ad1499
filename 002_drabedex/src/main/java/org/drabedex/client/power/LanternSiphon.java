/*
 * Plays a looping whir at each player whose lantern is active, meaning a charge is in progress or
 * the reach animation is fully extended. Each client tick scans the level's players and starts a
 * Siphon for an active player with no live sound, keyed by entity id, then prunes stopped sounds.
 * A Siphon follows its player, fades in while active and, once released, fades out and stops
 * itself.
 */
package org.drabedex.client.power;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;

import org.drabedex.client.render.LanternReach;
import org.drabedex.equipment.HeroAttachments;
import org.drabedex.sound.HeroSounds;

public final class LanternSiphon {

    private static final Map<Integer, Siphon> PLAYING = new HashMap<>();

    private LanternSiphon() {
    }

    public static void initialize() {
        ClientTickEvents.END_CLIENT_TICK.register(LanternSiphon::tick);
    }

    /**
     * Long.MIN_VALUE in the charging attachment means no charge; otherwise the hand reach must be
     * at least 0.999, allowing for float error at full extension.
     */
    public static boolean pressed(Player player) {
        long charging = player.getAttachedOrCreate(HeroAttachments.CHARGING_AT);
        if (charging != Long.MIN_VALUE) {
            return true;
        }
        return LanternReach.hand(LanternReach.progress(player.getId(), 1.0f)) >= 0.999f;
    }

    private static void tick(Minecraft client) {
        // With no level every sound reference is dropped.
        if (client.level == null) {
            PLAYING.clear();
            return;
        }
        for (Player player : client.level.players()) {
            Siphon playing = PLAYING.get(player.getId());
            // A new sound starts only once the old one has stopped, so a re-press during a
            // fade-out waits for the fade to end.
            if (pressed(player) && (playing == null || playing.isStopped())) {
                Siphon siphon = new Siphon(player);
                PLAYING.put(player.getId(), siphon);
                client.getSoundManager().play(siphon);
            }
        }
        PLAYING.values().removeIf(AbstractTickableSoundInstance::isStopped);
    }

    private static final class Siphon extends AbstractTickableSoundInstance {

        private static final float LOUDEST = 0.9f;

        private static final float FADE = 0.1f;

        private final Player player;

        private int age;

        private boolean letGo;

        /**
         * Starts barely audible at 0.01 and rises from there.
         */
        Siphon(Player player) {
            super(HeroSounds.LANTERN_WHIR, SoundSource.PLAYERS, SoundInstance.createUnseededRandom());
            this.player = player;
            this.looping = true;
            this.delay = 0;
            this.volume = 0.01f;
            this.pitch = 1.0f;
            this.x = player.getX();
            this.y = player.getY() + 1.0;
            this.z = player.getZ();
        }

        @Override
        public void tick() {
            if (player.isRemoved()) {
                stop();
                return;
            }
            age++;
            x = player.getX();
            y = player.getY() + 1.0;
            z = player.getZ();

            // letGo latches: once released, pressing again does not fade this instance back in.
            letGo |= !LanternSiphon.pressed(player);
            if (letGo) {
                // Fades out twice as fast as it fades in.
                volume -= FADE * 2;
                // From full 0.9 the volume goes 0.7, 0.5, 0.3, 0.1, then below 0.01, stopping on
                // the fifth released tick.
                if (volume <= 0.01f) {
                    stop();
                }
            } else {
                // Fading in from 0.01 reaches the 0.9 cap on the ninth tick.
                volume = Math.min(LOUDEST, volume + FADE);
            }
        }

        @Override
        public boolean canStartSilent() {
            return true;
        }
    }
}
