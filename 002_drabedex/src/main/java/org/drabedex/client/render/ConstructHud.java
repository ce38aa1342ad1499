package org.drabedex.client.render;

import java.util.UUID;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.drabedex.client.gui.ConstructIcon;
import org.drabedex.client.power.ConstructKeys;
import org.drabedex.equipment.HeroAttachments;
import org.drabedex.power.lantern.ConstructLoadout;
import org.drabedex.power.lantern.ConstructStructure;
import org.drabedex.power.lantern.Constructs;

/**
 * The construct slots, drawn as a column at the left edge of the screen while
 * the player wears the ring.
 *
 * <p>Each bound slot shows its item's icon, or the first letters of its
 * structure's name, next to the label of its summon key when that key is bound.
 * Nothing is drawn when no slot is bound.
 */
public final class ConstructHud {
    private static final int SLOT = 22;
    private static final int GAP = 4;
    private static final int MARGIN = 8;
    private static final int ICON = 16;

    private ConstructHud() {
    }

    public static void render(GuiGraphicsExtractor context, DeltaTracker tracker) {
        Minecraft client = Minecraft.getInstance();
        LocalPlayer player = client.player;

        if (player == null || !ConstructKeys.wearingRing(player)) {
            return;
        }

        ConstructLoadout loadout = player.getAttachedOrCreate(HeroAttachments.CONSTRUCTS);
        int count = 0;

        // Five slots are scanned; this bound must match the loadout and the summon keys.
        for (int slot = 0; slot < ConstructLoadout.SLOTS; slot++) {
            if (loadout.inSlot(slot) != null || structureIn(player, loadout, slot) != null) {
                count++;
            }
        }

        if (count == 0) {
            return;
        }

        // Gaps sit only between slots. For three slots: 3 * 22 + 2 * 4 = 74 pixels tall.
        int totalHeight = count * SLOT + (count - 1) * GAP;
        int y = (context.guiHeight() - totalHeight) / 2;

        // Left edge, centred vertically.
        for (int slot = 0; slot < ConstructLoadout.SLOTS; slot++) {
            Item item = loadout.inSlot(slot);
            // An item takes priority: when a slot holds one, its structure is not looked up.
            ConstructStructure structure = item != null ? null : structureIn(player, loadout, slot);

            if (item == null && structure == null) {
                continue;
            }

            draw(context, client, MARGIN, y, slot, item, structure);
            y += SLOT + GAP;
        }
    }

    /** The structure bound to this slot, if this player knows it. */
    private static ConstructStructure structureIn(
            LocalPlayer player,
            ConstructLoadout loadout,
            int slot
    ) {
        UUID id = loadout.structureInSlot(slot);

        // A structure id the player does not know counts as an empty slot, so it is neither
        // counted nor drawn.
        return id == null ? null : Constructs.structureOf(player, id);
    }

    private static void draw(
            GuiGraphicsExtractor context,
            Minecraft client,
            int x,
            int y,
            int slot,
            Item item,
            ConstructStructure structure
    ) {
        // Border, inner panel and centre of the slot.
        context.fill(x, y, x + SLOT, y + SLOT, 0xFF0E452B);
        context.fill(x + 2, y + 2, x + SLOT - 2, y + SLOT - 2, 0xFF095D3B);
        context.fill(x + 5, y + 5, x + SLOT - 5, y + SLOT - 5, 0xFF117B4E);

        if (item != null) {
            ItemStack icon = ConstructIcon.of(item);

            // Centres the 16-pixel icon in the 22-pixel slot: offset (22 - 16) / 2 = 3.
            context.fakeItem(icon, x + (SLOT - ICON) / 2, y + (SLOT - ICON) / 2);
        } else {
            // A structure shows the first two letters of its name.
            String initials = structure.name().substring(0, Math.min(2, structure.name().length()));

            context.text(client.font, initials, x + SLOT / 2 - client.font.width(initials) / 2, y + 7, 0xFFB8F6CC, true);
        }

        KeyMapping mapping = ConstructKeys.summon(slot);

        if (mapping.isUnbound()) {
            return;
        }

        Component key = mapping.getTranslatedKeyMessage();

        context.text(client.font, key, x + SLOT + GAP, y + 7, 0xFF95D9AE, true);
    }
}
