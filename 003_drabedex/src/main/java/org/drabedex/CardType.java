package org.drabedex;

/**
 * Categories of card types.
 */
public enum CardType {
    /**
     * Only this type changes the registry label prefix and is split out by CardRegistry's leader
     * and non-leader queries.
     */
    LEADER,
    EQUIPMENT,
    ITEM,
    TRAP,
    SPECIAL
}
