/*
 * registers four item data component types under the hero namespace when the class initializes: a
 * construct slot index, a construct shape, the ring's charge and its capacity. each is persistent,
 * so its value is written with the item stack, and network-synchronized, so clients receive it.
 * the integer types use Codec.INT for saving and VAR_INT on the wire, while the shape uses
 * ConstructStructure's own codecs.
 */
package org.drabedex.item;

import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.Identifier;

import org.drabedex.power.lantern.ConstructStructure;

// Custom data components. Registering the type makes the value serializable
// into item stacks (codec + network codec).
public final class HeroComponents {
    /**
     * holds only static fields, so it is never instantiated.
     */
    private HeroComponents() {}

    // construct slot index.
    public static final DataComponentType<Integer> CONSTRUCT_SLOT = Registry.register(
        BuiltInRegistries.DATA_COMPONENT_TYPE,
        Identifier.fromNamespaceAndPath("hero", "construct_slot"),
        DataComponentType.<Integer>builder()
            .persistent(Codec.INT)
            .networkSynchronized(ByteBufCodecs.VAR_INT)
            .build()
    );

    // construct shape.
    public static final DataComponentType<ConstructStructure> CONSTRUCT_SHAPE = Registry.register(
        BuiltInRegistries.DATA_COMPONENT_TYPE,
        Identifier.fromNamespaceAndPath("hero", "construct_shape"),
        DataComponentType.<ConstructStructure>builder()
            .persistent(ConstructStructure.CODEC)
            .networkSynchronized(ConstructStructure.STREAM_CODEC.cast())
            .build()
    );

    // green lantern ring charge.
    public static final DataComponentType<Integer> RING_CHARGE = Registry.register(
        BuiltInRegistries.DATA_COMPONENT_TYPE,
        Identifier.fromNamespaceAndPath("hero", "ring_charge"),
        DataComponentType.<Integer>builder()
            .persistent(Codec.INT)
            .networkSynchronized(ByteBufCodecs.VAR_INT)
            .build()
    );

    // max capacity of the ring charge.
    public static final DataComponentType<Integer> RING_CAPACITY = Registry.register(
        BuiltInRegistries.DATA_COMPONENT_TYPE,
        Identifier.fromNamespaceAndPath("hero", "ring_capacity"),
        DataComponentType.<Integer>builder()
            .persistent(Codec.INT)
            .networkSynchronized(ByteBufCodecs.VAR_INT)
            .build()
    );

    /**
     * any touch of a field or this method runs the registrations, and static initialization
     * happens once, so calling this again does not register twice.
     */
    public static void initialize() {
        // forces class loading so the registrations above run.
    }
}
