// Stand-in for Minecraft's Item: an item's properties (components) and its use behaviour.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public class Item implements ItemLike {
    private final Map<DataComponentType<?>, Object> components;
    private final @Nullable ResourceKey<Item> key;
    private final String descriptionId;
    private final Holder.Reference<Item> holder;

    public Item(Properties properties) {
        this.components = new LinkedHashMap<>(properties.components);
        this.key = properties.key;
        // Without a key this falls back to item.unknown, where Minecraft throws because the item
        // id is not set.
        this.descriptionId = properties.descriptionId != null ? properties.descriptionId
                : key == null ? "item.unknown" : key.identifier().toLanguageKey("item");
        this.holder = new Holder.Reference<>(key, this);
    }

    Map<DataComponentType<?>, Object> components() { return components; }
    public Holder.Reference<Item> builtInRegistryHolder() { return holder; }
    @Override public Item asItem() { return this; }
    public String getDescriptionId() { return descriptionId; }
    /**
     * Both names translate the description id; Minecraft reads the item name component instead.
     */
    public Component getName(ItemStack stack) { return Component.translatable(descriptionId); }
    public Component getName() { return Component.translatable(descriptionId); }

    /** What a tooltip is made with. */
    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {};
    }

    /**
     * Always PASS; Minecraft's use starts consuming or equips when the stack has those components.
     */
    public InteractionResult use(Level level, Player player, InteractionHand hand) { return InteractionResult.PASS; }
    public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }
    public boolean overrideStackedOnOther(ItemStack stack, Slot slot, ClickAction action, Player player) { return false; }
    public boolean overrideOtherStackedOnMe(ItemStack stack, ItemStack other, Slot slot, ClickAction action, Player player, SlotAccess access) { return false; }
    public void inventoryTick(ItemStack stack, ServerLevel level, Entity entity, @Nullable EquipmentSlot slot) {}

    @Override
    public String toString() { return key == null ? "item" : key.identifier().toString(); }

    /** Collects an item's components before it is built. */
    public static class Properties {
        private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();
        private @Nullable ResourceKey<Item> key;
        private @Nullable String descriptionId;

        public Properties() {
            // Only the stack limit is preset; Minecraft also presets lore, enchantments, rarity
            // and other common components.
            components.put(DataComponents.MAX_STACK_SIZE, 64);
        }

        public Properties stacksTo(int n) { return component(DataComponents.MAX_STACK_SIZE, n); }
        public Properties durability(int n) { component(DataComponents.MAX_DAMAGE, n); component(DataComponents.DAMAGE, 0); return stacksTo(1); }
        public <T> Properties component(DataComponentType<T> type, T value) { components.put(type, value); return this; }
        public Properties setId(ResourceKey<Item> key) { this.key = key; return this; }
        /**
         * The key is read now, so this needs setId first; Minecraft resolves the prefix at build
         * time.
         */
        public Properties useBlockDescriptionPrefix() {
            if (key != null) descriptionId = key.identifier().toLanguageKey("block");
            return this;
        }
        public Properties spawnEgg(EntityType<?> type) { return component(DataComponents.ENTITY_TYPE, type); }
        public Properties sword(ToolMaterial material, float damage, float speed) {
            durability(material.durability());
            return component(DataComponents.ATTRIBUTE_MODIFIERS, new ItemAttributeModifiers(List.of(
                    new ItemAttributeModifiers.Entry(Attributes.ATTACK_DAMAGE,
                            new AttributeModifier(Identifier.withDefaultNamespace("base_attack_damage"), damage + material.attackDamageBonus(), AttributeModifier.Operation.ADD_VALUE)),
                    new ItemAttributeModifiers.Entry(Attributes.ATTACK_SPEED,
                            new AttributeModifier(Identifier.withDefaultNamespace("base_attack_speed"), speed, AttributeModifier.Operation.ADD_VALUE)))));
        }
    }
}
