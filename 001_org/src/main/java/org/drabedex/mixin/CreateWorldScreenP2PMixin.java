package org.drabedex.mixin;

import anticheat.MatchManager;

import net.minecraft.class_1267;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_525;
import net.minecraft.class_5317;
import net.minecraft.class_8100;

import org.drabedex.client.ManhuntSeeds;
import org.drabedex.client.MatchTracker;
import org.drabedex.client.P2PRelay;
import org.drabedex.client.ReplayPlaybackController;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin: CreateWorldScreen (class_525)
 *
 * When a P2P host relay or a replay is pending:
 *   - Names the world "MCPVP-P2P-Match".
 *   - Selects the world preset:
 *       Pending Manhunt seed → class_5317.field_25050 with that seed
 *       Unranked kit         → class_5317.field_25056, fallback class_5317.field_25050
 *       Otherwise            → class_5317.field_25054
 *   - For replays, uses the recorded seed.
 *   - Sets difficulty class_1267.field_5802.
 *   - Triggers the screen's create action in a deferred task.
 */
@SuppressWarnings("AddedMixinMembersNamePattern")
@Mixin(class_525.class)
public abstract class CreateWorldScreenP2PMixin extends class_437 {

    /**
     * Required only to satisfy the class_437 superclass; mixins are never constructed directly.
     */
    protected CreateWorldScreenP2PMixin(class_2561 title) { super(title); }

    // The screen's world creator.
    @Accessor("field_42172") public abstract class_8100 mcpvpr$worldCreator();

    // The screen's create-world action.
    @Shadow abstract void method_2736();

    /**
     * TAIL, so the screen's own init has already filled in the world creator before it is
     * overwritten.
     */
    @Inject(method = "method_25426", at = @At("TAIL"))
    private void p2pAutoCreate(CallbackInfo ci) {
        boolean isP2P    = P2PRelay.pendingHostRelay != null;
        boolean isReplay = ReplayPlaybackController.hasPending();
        if (!isP2P && !isReplay) return;

        class_8100 wc = mcpvpr$worldCreator();

        // 1. World name
        wc.method_48710("MCPVP-P2P-Match");

        // 2. Terrain preset - unranked kits prefer field_25056, all others use field_25054.
        String kit = isReplay ? ReplayPlaybackController.pendingKit() : MatchTracker.getCurrentKit();
        // Without a kit, the world falls to the field_25054 branch.
        boolean isUnranked  = kit != null && MatchManager.isUnrankedKit(kit);

        // Manhunt: generate the world from the pending seed.
        ManhuntSeeds.SeedInfo mhSeed = isReplay ? null : ManhuntSeeds.pending();
        // The seed takes priority over the kit-based presets; replays never take this branch.
        if (mhSeed != null) {
            // Force the field_25050 preset, then use the seed as the generator string.
            for (var entry : wc.method_48732()) {
                if (entry.comp_1238() != null && entry.comp_1238().method_40225(class_5317.field_25050)) {
                    wc.method_48705(entry);
                    break;
                }
            }
            // Set after the preset, because picking a preset entry could reset other creator
            // state.
            wc.method_48716(String.valueOf(mhSeed.seed()));
            wc.method_48696(class_1267.field_5802);
            // Deferred create, skipped if the relay/replay is no longer pending.
            class_310.method_1551().method_63588(() -> {
                // The check runs again when the task executes, in case the pending state was
                // cleared in between.
                if (P2PRelay.pendingHostRelay == null && !ReplayPlaybackController.hasPending()) return;
                method_2736();
            });
            return;
        }

        // Presets are taken from method_48733 first, then from method_48732 as a fallback.
        if (isUnranked) {
            boolean found = false;
            for (var entry : wc.method_48733()) {
                if (entry.comp_1238() != null && entry.comp_1238().method_40225(class_5317.field_25056)) {
                    wc.method_48705(entry);
                    found = true;
                    break;
                }
            }
            if (!found) {
                for (var entry : wc.method_48732()) {
                    if (entry.comp_1238() != null && entry.comp_1238().method_40225(class_5317.field_25050)) {
                        wc.method_48705(entry);
                        break;
                    }
                }
            }
        } else {
            for (var entry : wc.method_48732()) {
                if (entry.comp_1238() != null && entry.comp_1238().method_40225(class_5317.field_25054)) {
                    wc.method_48705(entry);
                    break;
                }
            }
        }

        // 2b. Replay-only: use recorded seed so terrain matches.
        if (isReplay) {
            String rSeed = ReplayPlaybackController.pendingSeed();
            // Applied after the preset, so the recorded seed is the final value.
            if (rSeed != null) wc.method_48716(rSeed);
        }

        // 3. Difficulty
        wc.method_48696(class_1267.field_5802);

        // 4. Programmatic Create (deferred, skipped if the relay/replay is no longer pending)
        class_310.method_1551().method_63588(() -> {
            if (P2PRelay.pendingHostRelay == null && !ReplayPlaybackController.hasPending()) return;
            method_2736();
        });
    }
}
