package org.drabedex.power;

/** The resistance ladder, F to S. The reduction is the value given to the
 *  hero resistance attribute. */
public enum ResistanceTier {
    F("f", 0.0D),
    E("e", 0.08D),
    D("d", 0.15D),
    C("c", 0.25D),
    B("b", 0.40D),
    A("a", 0.60D),
    S("s", 0.75D);

    private final String id;
    private final double reduction;

    ResistanceTier(String id, double reduction) {
        this.id = id;
        this.reduction = reduction;
    }

    /** Lowercase id. */
    public String getId() {
        return id;
    }

    /** The damage reduction, 0 to 1. */
    public double getReduction() {
        return reduction;
    }

    /** The highest tier whose reduction is reached, defaulting to F (none). */
    public static ResistanceTier of(double reduction) {
        // Relies on constants being declared in ascending reduction order; a value below every
        // tier, such as a negative one, stays F.
        ResistanceTier best = F;
        for (ResistanceTier tier : values()) {
            // Inclusive, so exactly 0.25 is C, while 0.2499 is D.
            if (reduction >= tier.reduction) {
                best = tier;
            }
        }
        return best;
    }
}
