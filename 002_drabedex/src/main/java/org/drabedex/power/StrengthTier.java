package org.drabedex.power;

/** The strength ladder, F to S. The bonus is a flat multiplier on melee
 *  output, so 9 means 10x the output. */
public enum StrengthTier {
    F("f", 0.0D),
    E("e", 0.25D),
    D("d", 0.60D),
    C("c", 1.00D),
    B("b", 2.00D),
    A("a", 5.00D),
    S("s", 9.00D);

    private final String id;
    private final double bonus;

    StrengthTier(String id, double bonus) {
        this.id = id;
        this.bonus = bonus;
    }

    /** Lowercase id. */
    public String getId() {
        return id;
    }

    /** The flat bonus, in multiples of normal output. */
    public double getBonus() {
        return bonus;
    }

    /** The resulting multiplier on each hit. */
    public double getMultiplier() {
        // For example B gives 1 + 2 = 3x, S gives 1 + 9 = 10x.
        return 1.0D + bonus;
    }

    /** The highest tier whose bonus is reached, defaulting to F (none). */
    public static StrengthTier of(double bonus) {
        // Assumes ascending bonus order, as declared; values below 0 fall back to F.
        StrengthTier best = F;
        for (StrengthTier tier : values()) {
            // Inclusive: 2.0 maps to B, 4.99 still B, 5.0 to A.
            if (bonus >= tier.bonus) {
                best = tier;
            }
        }
        return best;
    }
}
