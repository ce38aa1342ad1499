package org.drabedex.power.lantern;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * What a {@link PlacedConstruct} does on its own, once it has been built.
 *
 * <p>A behaviour is a bit, so one construct can carry several at once. A rule
 * packs the behaviour bits in the low byte, the {@link ConstructTrigger} above
 * them, and a delay in seconds above that.</p>
 */
public enum ConstructBehaviour {
    /**
     * Falls when there is nothing beneath it.
     *
     * <p>A construct falls as a body or not at all, because half of a bridge
     * that has decided to drop is not a way of telling you it collapsed, it is
     * a hole.</p>
     */
    GRAVITY,

    /**
     * Hurts whatever wanders into it.
     *
     * <p>Each time the construct swings it deals one strike to everything near
     * its blocks. Deliberately not every tick: a construct that touches you
     * continuously is a wall, and the point of a thorn is that you have to walk
     * into it.</p>
     */
    SWING,

    /**
     * Throws whatever stands in it.
     *
     * <p>An entity near an active construct is given an upward and away-ward
     * velocity.</p>
     */
    LAUNCH,

    /**
     * Removes itself once its rule is met.
     */
    DISSOLVE;

    /** Where the trigger sits, above the one byte of actions. */
    private static final int TRIGGER_SHIFT = 8;
    /** One nibble for the trigger. */
    private static final int TRIGGER_MASK = 0xF;
    /** The delay above the trigger, so reading the trigger never reads that too. */
    private static final int DELAY_SHIFT = 12;
    /** Sixteen bits for the delay, held alongside the trigger. */
    private static final int DELAY_MASK = 0xFFFF;

    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    public int bit() {
        // The bit follows declaration order; reordering or inserting constants changes what every
        // stored rule means.
        return 1 << ordinal();
    }

    /** Resolve a {@link #id} back to a behaviour, or {@code null} if it is unknown. */
    public static ConstructBehaviour byId(String id) {
        if (id == null) {
            return null;
        }
        for (ConstructBehaviour behaviour : values()) {
            if (behaviour.id().equals(id)) {
                return behaviour;
            }
        }
        return null;
    }

    /** Pack a set of behaviours by id to the bits a {@link PlacedConstruct} keeps. */
    public static int pack(List<String> ids) {
        int packed = 0;
        for (String id : ids) {
            ConstructBehaviour behaviour = byId(id);
            // Unknown ids are dropped rather than rejected, so an empty or unknown list packs to
            // 0.
            if (behaviour != null) {
                packed |= behaviour.bit();
            }
        }
        return packed;
    }

    /** Whether {@code packed} carries {@code behaviour}. */
    public static boolean has(int packed, ConstructBehaviour behaviour) {
        return (packed & behaviour.bit()) != 0;
    }

    /**
     * Pack a behaviour set together with the rule that governs it.
     *
     * <p>The trigger rides above the actions and the delay above that in turn, so
     * the behaviours alone can still be read straight off the low byte. The delay
     * is clamped to {@code 0..600} seconds.</p>
     */
    public static int packRule(List<String> actions, ConstructTrigger trigger, int delaySeconds) {
        // The clamp keeps the delay inside the 16-bit field; 600 fits in well under the 65535
        // limit.
        int delay = Math.max(0, Math.min(600, delaySeconds));
        // Example: LAUNCH (bit 4), trigger ordinal 1, 5 s packs as 4 | 1<<8 | 5<<12 = 0x5104.
        return pack(actions)
                | ((trigger.ordinal() & TRIGGER_MASK) << TRIGGER_SHIFT)
                | ((delay & DELAY_MASK) << DELAY_SHIFT);
    }

    /** Read the trigger a rule packed, defaulting to acting all along. */
    public static ConstructTrigger triggerOf(int rule) {
        int ordinal = (rule >>> TRIGGER_SHIFT) & TRIGGER_MASK;
        ConstructTrigger[] all = ConstructTrigger.values();
        // A trigger ordinal beyond the known triggers falls back to ALWAYS rather than throwing.
        return ordinal < all.length ? all[ordinal] : ConstructTrigger.ALWAYS;
    }

    /** Read the delay a rule packed, in whole seconds. */
    public static int delayOf(int rule) {
        // The unsigned shift keeps the top bits from spreading down into the read delay.
        return (rule >>> DELAY_SHIFT) & DELAY_MASK;
    }

    /**
     * Whether a rule acts on nothing at all, whatever its trigger says.
     *
     * <p>Only the behaviour byte is looked at: a trigger with nothing to do is
     * still nothing.</p>
     */
    public static boolean idle(int rule) {
        return (rule & 0xFF) == 0;
    }

    /** Filter an arbitrary list of ids down to the behaviours that actually exist. */
    public static List<String> sanitised(List<String> ids) {
        if (values().length == 0) {
            return List.of();
        }
        // Output follows declaration order and drops duplicates, whatever order or repeats the
        // input had.
        return Arrays.stream(values()).filter(behaviour -> ids.contains(behaviour.id())).map(ConstructBehaviour::id).toList();
    }
}
