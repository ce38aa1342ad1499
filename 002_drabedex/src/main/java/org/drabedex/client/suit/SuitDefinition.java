package org.drabedex.client.suit;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.resources.Identifier;

/**
 * Data shape of a JSON suit file at {@code suits/<name>.json} in a namespace.
 * <p>
 * Textures are shorthand ids under {@code textures/} without the {@code .png} extension:
 * {@code "texture": "hero:suit/spider_man_homecoming"} resolves to
 * {@code hero:textures/suit/spider_man_homecoming.png}.
 */
public record SuitDefinition(Identifier texture, Optional<Identifier> slimTexture,
							 float dilation, float overlayDilation, float bootsDilation) {
	/**
	 * Each default is 0.1 larger than the one before, so base, overlay and boots nest without
	 * overlapping when a file leaves them out.
	 */
	public static final float DEFAULT_DILATION = 0.1f;
	public static final float DEFAULT_OVERLAY_DILATION = 0.2f;
	public static final float DEFAULT_BOOTS_DILATION = 0.3f;

	/**
	 * Only texture is required; the other fields fall back to an empty Optional or the defaults
	 * above.
	 */
	public static final Codec<SuitDefinition> CODEC = RecordCodecBuilder.create(instance -> instance.group(
			Identifier.CODEC.fieldOf("texture").forGetter(SuitDefinition::texture),
			Identifier.CODEC.optionalFieldOf("slim_texture").forGetter(SuitDefinition::slimTexture),
			Codec.FLOAT.optionalFieldOf("dilation", DEFAULT_DILATION).forGetter(SuitDefinition::dilation),
			Codec.FLOAT.optionalFieldOf("overlay_dilation", DEFAULT_OVERLAY_DILATION).forGetter(SuitDefinition::overlayDilation),
			Codec.FLOAT.optionalFieldOf("boots_dilation", DEFAULT_BOOTS_DILATION).forGetter(SuitDefinition::bootsDilation)
	).apply(instance, SuitDefinition::new));
}
