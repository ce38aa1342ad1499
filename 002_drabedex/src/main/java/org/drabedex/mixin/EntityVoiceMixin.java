package org.drabedex.mixin;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.drabedex.power.web.WebPart;
import org.drabedex.power.web.WebbedMobs;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Entity.class)
public abstract class EntityVoiceMixin {

    /**
     * A living entity whose mouth is webbed cannot make voice sounds.
     * Physical sounds such as footsteps and splashes still play.
     */
    @Inject(method = "playSound(Lnet/minecraft/sounds/SoundEvent;FF)V", at = @At("HEAD"), cancellable = true)
    private void hero$muffleWebbedMouth(SoundEvent sound, float volume, float pitch, CallbackInfo ci) {
        // Entity also covers non-living entities, which have no mouth to web, so they keep every
        // sound.
        if (!((Object) this instanceof LivingEntity self)) return;
        // Only the mouth part mutes; webbed arms or other parts leave sounds alone.
        if (!WebbedMobs.isWebbed(self, WebPart.MOUTH)) return;
        if (hero$isVoice(sound)) ci.cancel();
    }

    /**
     * A voice is any "entity." sound whose id does not end in one of the
     * physical sound suffixes.
     */
    private static boolean hero$isVoice(SoundEvent sound) {
        // Only the path is matched and the namespace is ignored, so modded "entity." sounds count
        // too.
        String path = sound.location().getPath();
        if (!path.startsWith("entity.")) return false;
        for (String physical : NOT_A_VOICE) {
            // This is a suffix match, so any id ending in one of these words, wherever the word
            // starts, counts as physical.
            if (path.endsWith(physical)) return false;
        }
        return true;
    }

    /**
     * Add a suffix here to keep another physical sound audible while the mouth is webbed.
     */
    private static final String[] NOT_A_VOICE = {
            "step", "splash", "swim", "land", "fall", "flap",
            "equip", "armor", "saddle", "shear"
    };
}
