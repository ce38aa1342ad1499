package org.drabedex.client.gui;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.drabedex.item.HeroComponents;
import org.drabedex.item.HeroItems;
import org.drabedex.power.lantern.ConstructStructure;

/**
 * Cached display stacks for constructs drawn in the GUI, tagged with a construct slot so they render as
 * constructs.
 */
public final class ConstructIcon {
    /** The construct slot stamped onto every icon stack. */
    private static final int DISPLAY_SLOT = 0;

    /**
     * Keyed by item alone, so each item gets one icon stack that is shared by every caller and
     * never evicted.
     */
    private static final Map<Item, ItemStack> CACHE = new HashMap<>();
    /** Keyed by structure, access-ordered and capped at 16 entries. */
    private static final Map<ConstructStructure, ItemStack> SHAPES = new LinkedHashMap<>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<ConstructStructure, ItemStack> eldest) {
            // Access order means this drops the least recently drawn shape once a seventeenth one
            // is added.
            return size() > 16;
        }
    };

    private ConstructIcon() {
    }

    public static ItemStack of(Item item) {
        // The stack is built once per item, so later calls return the same instance; callers
        // should not mutate it.
        return CACHE.computeIfAbsent(item, key -> {
            ItemStack stack = new ItemStack(key);
            stack.set(HeroComponents.CONSTRUCT_SLOT, DISPLAY_SLOT);
            return stack;
        });
    }

    /**
     * A shaped construct's icon: the {@link HeroItems#CONSTRUCT} item carrying its shape. Kept apart from
     * {@link #CACHE}, which is keyed by item and so cannot tell shapes apart.
     */
    public static ItemStack of(ConstructStructure shape) {
        // The structure's own equality decides reuse, so an edited shape that compares unequal
        // gets a fresh icon and the old one ages out.
        return SHAPES.computeIfAbsent(shape, key -> {
            ItemStack stack = new ItemStack(HeroItems.CONSTRUCT);
            stack.set(HeroComponents.CONSTRUCT_SLOT, DISPLAY_SLOT);
            stack.set(HeroComponents.CONSTRUCT_SHAPE, key);
            return stack;
        });
    }
}
