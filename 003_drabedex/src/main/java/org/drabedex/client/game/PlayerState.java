/*
 * Holds one player's stats, five board slots, deck, hand, discard pile and equipped gear, and
 * serializes all of it. The public constructor builds a fresh player from a leader card and a deck
 * list. The package-private constructor rebuilds a player from a buffer in the same order that
 * write emits. Effective attack and defense are not stored; each call recomputes them from the
 * equipped cards through the card registry.
 */
package org.drabedex.client.game;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.class_2540;

import org.drabedex.CardDefinition;
import org.drabedex.CardRegistry;

public class PlayerState {

    // ── Stats ──
    public final String name;
    public final String leaderId;
    public int currentHp;
    public int currentAtk;
    public int currentDef;
    public final int maxHp;

    // ── Active slots (5 = 4 standard + 1 bundle) ──
    public final ActiveSlot[] slots = new ActiveSlot[5];
    /**
     * getActiveSlotCount turns this into 4 or 5. The fifth slot object is created by both
     * constructors but is only counted while this value is positive.
     */
    public int bundleRoundsLeft = 0;  // >0 means slot 5 is unlocked

    // ── Cards ──
    public final List<String> deck    = new ArrayList<>();
    public final List<String> hand    = new ArrayList<>();
    public final List<String> discard = new ArrayList<>();

    // ── Persistent equipped armor/weapons ──
    public static class EquippedEntry {
        public final String cardId;
        public int durabilityLeft;
        public EquippedEntry(String cardId, int durabilityLeft) {
            this.cardId = cardId; this.durabilityLeft = durabilityLeft;
        }
        public void write(class_2540 buf) {
            buf.method_10814(cardId); buf.method_53002(durabilityLeft);
        }
        public static EquippedEntry read(class_2540 buf) {
            return new EquippedEntry(buf.method_19772(), buf.readInt());
        }
    }
    public final List<EquippedEntry> equippedArmor   = new ArrayList<>();
    public final List<EquippedEntry> equippedWeapons = new ArrayList<>();

    // ── Buff/debuff flags ──
    public boolean dodgeNextTurn   = false;
    public int     burnRoundsLeft  = 0;

    public PlayerState(String name, String leaderId, List<String> deckCardIds) {
        this.name     = name;
        // A null leader falls back to the steve_leader id. If the registry has no card for the id,
        // stats default to 10 HP, 1 ATK and 0 DEF.
        this.leaderId = (leaderId != null) ? leaderId : "steve_leader";
        CardDefinition leader = CardRegistry.getById(this.leaderId);
        this.currentHp  = (leader != null) ? leader.hp      : 10;
        this.currentAtk = (leader != null) ? leader.attack  : 1;
        this.currentDef = (leader != null) ? leader.defense : 0;
        // maxHp records the starting HP and is final, so later changes to currentHp don't move it.
        this.maxHp      = currentHp;
        for (int i = 0; i < 5; i++) slots[i] = new ActiveSlot();
        deck.addAll(deckCardIds);
        // The shuffle makes drawCard, which takes index 0, draw in random order.
        Collections.shuffle(deck);
    }

    // ── Network ──
    PlayerState(class_2540 buf) {
        name     = buf.method_19772();
        leaderId = buf.method_19772();
        // maxHp is read before currentHp, mirroring write; changing the order on one side only
        // would swap the two values.
        maxHp           = buf.readInt();
        currentHp       = buf.readInt();
        currentAtk      = buf.readInt();
        currentDef      = buf.readInt();
        for (int i = 0; i < 5; i++) slots[i] = ActiveSlot.read(buf);
        // Each list is a count followed by that many entries, in the order deck, hand, discard,
        // armor, weapons.
        int deckSz = buf.readInt();
        for (int i = 0; i < deckSz; i++) deck.add(buf.method_19772());
        int handSz = buf.readInt();
        for (int i = 0; i < handSz; i++) hand.add(buf.method_19772());
        int discSz = buf.readInt();
        for (int i = 0; i < discSz; i++) discard.add(buf.method_19772());
        int armSz = buf.readInt();
        for (int i = 0; i < armSz; i++) equippedArmor.add(EquippedEntry.read(buf));
        int wepSz = buf.readInt();
        for (int i = 0; i < wepSz; i++) equippedWeapons.add(EquippedEntry.read(buf));
        dodgeNextTurn  = buf.readBoolean();
        burnRoundsLeft = buf.readInt();
        bundleRoundsLeft = buf.readInt();
    }

    public void write(class_2540 buf) {
        buf.method_10814(name);
        buf.method_10814(leaderId);
        buf.method_53002(maxHp);
        buf.method_53002(currentHp);
        buf.method_53002(currentAtk);
        buf.method_53002(currentDef);
        for (ActiveSlot s : slots) s.write(buf);
        buf.method_53002(deck.size());
        for (String s : deck) buf.method_10814(s);
        buf.method_53002(hand.size());
        for (String s : hand) buf.method_10814(s);
        buf.method_53002(discard.size());
        for (String s : discard) buf.method_10814(s);
        buf.method_53002(equippedArmor.size());
        for (EquippedEntry e : equippedArmor) e.write(buf);
        buf.method_53002(equippedWeapons.size());
        for (EquippedEntry e : equippedWeapons) e.write(buf);
        buf.method_52964(dodgeNextTurn);
        buf.method_53002(burnRoundsLeft);
        buf.method_53002(bundleRoundsLeft);
    }

    // ── Helpers ──
    public void drawCard() {
        // Draws from the front of the deck; an empty deck leaves the hand unchanged without error.
        if (!deck.isEmpty()) hand.add(deck.remove(0));
    }

    public int getActiveSlotCount() {
        return 4 + (bundleRoundsLeft > 0 ? 1 : 0);
    }

    public boolean isEquipped(String cardId) {
        // Matches by id across armor and weapons. cardId must be non-null because equals is called
        // on it.
        for (EquippedEntry e : equippedArmor)   if (cardId.equals(e.cardId)) return true;
        for (EquippedEntry e : equippedWeapons) if (cardId.equals(e.cardId)) return true;
        return false;
    }

    public int getEffectiveAtk() {
        int atk = currentAtk;
        // Example: base 3 with two weapons whose attackModifier values are 2 and 1 gives 6. Ids
        // missing from the registry add nothing.
        for (EquippedEntry e : equippedWeapons) {
            CardDefinition card = CardRegistry.getById(e.cardId);
            if (card != null) atk += card.attackModifier;
        }
        return atk;
    }

    /**
     * Works like getEffectiveAtk but sums defenseModifier over the armor list; a negative modifier
     * lowers the result below currentDef.
     */
    public int getEffectiveDef() {
        int def = currentDef;
        for (EquippedEntry e : equippedArmor) {
            CardDefinition card = CardRegistry.getById(e.cardId);
            if (card != null) def += card.defenseModifier;
        }
        return def;
    }
}
