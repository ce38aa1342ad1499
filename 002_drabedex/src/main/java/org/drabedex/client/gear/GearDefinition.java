package org.drabedex.client.gear;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.Identifier;

/**
 * The file format of a single gear item, read from
 * {@code <namespace>:gear/<name>.json} by {@link GearLoader}:
 *
 * <pre>{@code
 * {
 *   "model": "hero:web_shooter",
 *   "texture": "<namespace>:<path>"
 * }
 * }</pre>
 *
 * <p>{@code model} names a {@link GearModels model kind} the client knows how
 * to build, {@code texture} a PNG under {@code textures/}, stored without its
 * {@code .png}.</p>
 */
public record GearDefinition(Identifier model, Identifier texture) {
    /**
     * Both fields are required. A file missing either one fails to parse and is logged by
     * GearLoader.
     */
    public static final Codec<GearDefinition> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Identifier.CODEC.fieldOf("model").forGetter(GearDefinition::model),
            Identifier.CODEC.fieldOf("texture").forGetter(GearDefinition::texture)
    ).apply(instance, GearDefinition::new));
}
