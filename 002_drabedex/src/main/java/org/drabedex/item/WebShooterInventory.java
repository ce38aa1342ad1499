package org.drabedex.item;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;

// web shooter cartridge inventory. the four bays live in the shooter
// stack's CONTAINER component, so the data saves/loads with the stack's
// codec and syncs over the network like any other item container.
public final class WebShooterInventory {
    /**
     * Fixed size. read() pads or truncates the stored container to exactly this many bays.
     */
    public static final int BAY_COUNT = 4;

    private WebShooterInventory() {}

    public static NonNullList<ItemStack> read(ItemStack shooter) {
        NonNullList<ItemStack> stacks = NonNullList.withSize(BAY_COUNT, ItemStack.EMPTY);
        // A shooter with no CONTAINER component reads as four empty bays.
        shooter.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY).copyInto(stacks);
        return stacks;
    }

    public static void write(ItemStack shooter, List<ItemStack> stacks) {
        // Writing to the empty stack is skipped, so the shared EMPTY instance is never mutated.
        if (shooter.isEmpty()) {
            return;
        }
        // The modified list is written back as a new component, because read() returns a copy and
        // edits to it alone do not persist.
        shooter.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(stacks));
    }

    // bitmask of bays holding a cartridge.
    public static int loadedBays(ItemStack shooter) {
        int mask = 0;
        NonNullList<ItemStack> stacks = read(shooter);
        for (int i = 0; i < BAY_COUNT; i++) {
            if (!stacks.get(i).isEmpty()) {
                // Bay i sets bit i. For example, bays 0 and 2 loaded give 0b0101 = 5.
                mask |= 1 << i;
            }
        }
        return mask;
    }

    // loads one cartridge into the first empty bay. false when full.
    // consumes one from the stack being loaded if it was a cartridge.
    public static boolean loadCartridge(ItemStack shooter, ItemStack cartridge) {
        if (!(shooter.getItem() instanceof WebShooterItem) || !(cartridge.getItem() instanceof WebCartridgeItem)) {
            return false;
        }
        NonNullList<ItemStack> stacks = read(shooter);
        for (int i = 0; i < BAY_COUNT; i++) {
            if (stacks.get(i).isEmpty()) {
                // split(1) takes exactly one item from the caller's stack, shrinking it in place.
                stacks.set(i, cartridge.split(1));
                write(shooter, stacks);
                return true;
            }
        }
        return false;
    }

    // spends one shot from the first bay with shots left. false when no
    // loaded cartridge has shots remaining.
    public static boolean spendShot(ItemStack shooter) {
        NonNullList<ItemStack> stacks = read(shooter);
        for (int i = 0; i < BAY_COUNT; i++) {
            ItemStack cartridge = stacks.get(i);
            // Bays are scanned in order, so bay 0 drains before bay 1. Spent cartridges stay in
            // their bay at damage SHOTS.
            if (WebCartridgeItem.shotsRemaining(cartridge) > 0) {
                // The cartridge is a copy from read(). The change only persists because of the
                // write below.
                cartridge.setDamageValue(cartridge.getDamageValue() + 1);
                write(shooter, stacks);
                return true;
            }
        }
        return false;
    }

    // spends `count` shots, only if enough shots are loaded.
    public static boolean spendShots(ItemStack shooter, int count) {
        // The total is checked up front so a partial spend cannot happen. A count of zero or less
        // returns false.
        if (count <= 0 || totalShots(shooter) < count) {
            return false;
        }
        for (int i = 0; i < count; i++) {
            // Each iteration re-reads and re-writes the component, so the cost is one read/write
            // per shot.
            if (!spendShot(shooter)) {
                return false;
            }
        }
        return true;
    }

    public static int totalShots(ItemStack shooter) {
        int total = 0;
        for (ItemStack stack : read(shooter)) {
            if (stack.getItem() instanceof WebCartridgeItem) {
                total += WebCartridgeItem.shotsRemaining(stack);
            }
        }
        return total;
    }
}
