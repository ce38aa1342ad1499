package org.drabedex.power.web;

/** The part of a mob a web hit caught, by bands of the mob's height. */
public enum WebPart {
    /** Feet. */
    FEET("feet", 0.00F, 0.36F),
    /** Arms. */
    ARMS("arms", 0.36F, 0.78F),
    /** The mouth. */
    MOUTH("mouth", 0.78F, 0.90F),
    /** The eyes. */
    EYES("eyes", 0.90F, 1.00F);

    private final String id;
    private final float from;
    private final float to;

    WebPart(String id, float from, float to) {
        this.id = id;
        this.from = from;
        this.to = to;
    }

    /** Lowercase id. */
    public String getId() {
        return id;
    }

    /** The middle of this part's height band. */
    public float centre() {
        return (from + to) * 0.5F;
    }

    /** The first part whose band ends above this fraction of the mob's
     *  height; EYES at the very top. */
    public static WebPart at(float heightFraction) {
        for (WebPart part : values()) {
            // Bands are half-open, so 0.36 is ARMS and 0.78 is MOUTH.
            if (heightFraction < part.to) {
                return part;
            }
        }
        // Reached only for 1.0 or above; NaN also falls through to EYES.
        return EYES;
    }

    /** This part's bit in a bitmask. */
    public int bit() {
        // Bit order follows declaration order, so reordering the constants changes saved or sent
        // masks.
        return 1 << ordinal();
    }
}
