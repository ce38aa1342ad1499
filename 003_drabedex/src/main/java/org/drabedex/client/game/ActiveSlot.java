/*
 * Holds one board slot's state and moves it across the network. write and read handle the fields
 * in the same order, starting with a presence flag so that an empty slot sends no id.
 */
package org.drabedex.client.game;

import net.minecraft.class_2540;

/** Represents one card slot on the player's side of the board. */
public class ActiveSlot {
    public String  cardId      = null;   // null = empty
    public boolean faceUp      = false;
    public boolean cooldown    = false;
    public boolean activated   = false;  // already used this turn
    public int     effectRoundsLeft = 0;

    public boolean isEmpty() { return cardId == null; }

    /**
     * The order is presence flag, id only when present, then faceUp, cooldown, activated and the
     * round count; read must follow this exactly.
     */
    public void write(class_2540 buf) {
        buf.method_52964(cardId != null);
        if (cardId != null) buf.method_10814(cardId);
        buf.method_52964(faceUp);
        buf.method_52964(cooldown);
        buf.method_52964(activated);
        buf.method_53002(effectRoundsLeft);
    }

    public static ActiveSlot read(class_2540 buf) {
        ActiveSlot s = new ActiveSlot();
        // When the flag is false, cardId keeps its default null, which isEmpty treats as an empty
        // slot.
        if (buf.readBoolean()) s.cardId = buf.method_19772();
        s.faceUp           = buf.readBoolean();
        s.cooldown         = buf.readBoolean();
        s.activated        = buf.readBoolean();
        s.effectRoundsLeft = buf.readInt();
        return s;
    }

    /** Resets slot to empty. */
    public void clear() {
        cardId          = null;
        faceUp          = false;
        cooldown        = false;
        activated       = false;
        effectRoundsLeft = 0;
    }
}
