// Stand-in for Minecraft's Player: a named avatar with an inventory, its inventory menu and a container menu.
package net.minecraft.world.entity.player;

import java.util.OptionalInt;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

public abstract class Player extends Avatar {
    private final String name;
    private final Inventory inventory;
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    private final Abilities abilities = new Abilities();

    protected Player(Level level, String name, UUID uuid) {
        super(EntityType.PLAYER, level);
        this.name = name;
        this.inventory = new Inventory(this);
        this.inventoryMenu = new InventoryMenu(inventory, !level.isClientSide(), this);
        this.containerMenu = inventoryMenu;
        setUUID(uuid);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1.0).add(Attributes.MOVEMENT_SPEED, 0.1);
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    @Override protected void readAdditionalSaveData(ValueInput input) {}
    @Override protected void addAdditionalSaveData(ValueOutput output) {}

    /**
     * This passes the call straight through, whereas Minecraft's player takes no fall damage while
     * it may fly.
     */
    @Override public boolean causeFallDamage(double fallDistance, float multiplier, DamageSource source) { return super.causeFallDamage(fallDistance, multiplier, source); }

    public Inventory getInventory() { return inventory; }
    @Override public Component getName() { return Component.literal(name); }
    public String getPlainTextName() { return name; }
    @Override public ItemStack getItemBySlot(EquipmentSlot slot) { return inventory.getItemBySlot(slot); }
    @Override public void setItemSlot(EquipmentSlot slot, ItemStack stack) { inventory.setItemBySlot(slot, stack); }
    public boolean isCreative() { return abilities.instabuild; }
    /**
     * This is always true here, while Minecraft reads it from the player's abilities.
     */
    public boolean mayBuild() { return true; }
    public @Nullable ItemEntity drop(ItemStack stack, boolean randomly) { return drop(stack, randomly, false); }
    /**
     * The randomly and thrower flags are ignored, so the item appears with no throw motion or
     * pickup delay, unlike Minecraft.
     */
    public @Nullable ItemEntity drop(ItemStack stack, boolean randomly, boolean thrower) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        level().addFreshEntity(item);
        return item;
    }
    public OptionalInt openMenu(@Nullable MenuProvider provider) { return OptionalInt.empty(); }
    public void closeContainer() { containerMenu = inventoryMenu; }
    public Permissions.Set permissions() { return Permissions.Set.NONE; }
    /** Whether the block's nearest point lies within the 4.5-block reach of the eyes, widened by margin. */
    public boolean canInteractWithBlock(BlockPos pos, double margin) {
        Vec3 eye = getEyePosition();
        double dx = Math.max(0, Math.max(pos.getX() - eye.x, eye.x - pos.getX() - 1));
        double dy = Math.max(0, Math.max(pos.getY() - eye.y, eye.y - pos.getY() - 1));
        double dz = Math.max(0, Math.max(pos.getZ() - eye.z, eye.z - pos.getZ() - 1));
        return dx * dx + dy * dy + dz * dz < (4.5 + margin) * (4.5 + margin);
    }

    /** What the player may do. */
    public static class Abilities {
        public boolean flying;
        public boolean instabuild;
    }
}
