package org.drabedex.item;

import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;
import org.drabedex.equipment.HeroEquipmentItem;
import org.drabedex.equipment.HeroSlot;
import org.drabedex.screen.WebShooterScreens;

// a wrist-mounted web shooter, worn in either arm slot as gear. the
// webbing cartridges are installed in the shooter — open the cartridge
// screen with right-click.
public class WebShooterItem extends Item implements HeroEquipmentItem {
    public static final Identifier GEAR_ID = Identifier.fromNamespaceAndPath("hero", "web_shooter");

    public WebShooterItem(Properties settings) {
        super(settings);
    }

    @Override
    public boolean canEquipIn(HeroSlot slot, ItemStack stack) {
        // Same hand-slot rule as the green lantern ring.
        return slot == HeroSlot.RIGHT_HAND || slot == HeroSlot.LEFT_HAND;
    }

    // clicking a carried cartridge onto the shooter loads it into a bay.
    @Override
    public boolean overrideOtherStackedOnMe(
        ItemStack shooter, ItemStack cartridge, Slot slot, ClickAction clickType,
        Player player, SlotAccess cursorStackReference
    ) {
        // mayPickup gates loading so locked slots are not changed. The cartridge stack is consumed
        // by one on success.
        if (slot.mayPickup(player) && WebShooterInventory.loadCartridge(shooter, cartridge)) {
            // The cursor holds the carried stack by reference. Once it is emptied, the cursor is
            // reset to the EMPTY constant.
            if (cartridge.isEmpty()) {
                cursorStackReference.set(ItemStack.EMPTY);
            }
            slot.setChanged();
            return true;
        }
        return false;
    }

    // right-click opens the cartridge screen; the server side opens it.
    @Override
    public InteractionResult use(Level world, Player user, InteractionHand hand) {
        ItemStack stack = user.getItemInHand(hand);
        // The screen is opened only server-side. The client still returns SUCCESS, so the hand
        // swing plays on both sides.
        if (!world.isClientSide()) {
            WebShooterScreens.open(user, stack);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public @Nullable Identifier getGearId(HeroSlot slot, ItemStack stack) {
        return GEAR_ID;
    }
}
