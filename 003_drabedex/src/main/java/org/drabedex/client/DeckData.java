/*
 * Holds one deck as a name, an optional leader card id and a slots array where null marks an empty
 * slot; the default is "New Deck" with 20 empty slots.
 */
package org.drabedex.client;

public class DeckData {
    public String name;
    public String leader;
    public String[] slots; // 20 slots, null when empty

    public DeckData() {
        this.name = "New Deck";
        this.leader = null;
        this.slots = new String[20];
    }

    public DeckData(String name, String leader, String[] slots) {
        this.name = name;
        this.leader = leader;
        this.slots = slots;
    }
}
