// Stand-in for Minecraft's GameRule: a registered world setting with its type, bounds, codec and default.
package net.minecraft.world.level.gamerules;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;
import java.util.function.ToIntFunction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.flag.FeatureFlagSet;

public final class GameRule<T> {
    private final GameRuleCategory category;
    private final GameRuleType type;
    private final ArgumentType<T> argument;
    private final VisitorCaller<T> visitorCaller;
    private final Codec<T> valueCodec;
    private final ToIntFunction<T> commandResult;
    private final T defaultValue;

    public GameRule(GameRuleCategory category, GameRuleType type, ArgumentType<T> argument, VisitorCaller<T> visitorCaller,
                    Codec<T> valueCodec, ToIntFunction<T> commandResult, T defaultValue, FeatureFlagSet requiredFeatures) {
        // The requiredFeatures argument is dropped in this stub, whereas Minecraft's GameRule
        // keeps it and reports it through requiredFeatures().
        this.category = category;
        this.type = type;
        this.argument = argument;
        this.visitorCaller = visitorCaller;
        this.valueCodec = valueCodec;
        this.commandResult = commandResult;
        this.defaultValue = defaultValue;
    }

    public GameRuleCategory category() { return category; }
    public ArgumentType<T> argument() { return argument; }
    public T defaultValue() { return defaultValue; }
    public Identifier id() { return BuiltInRegistries.GAME_RULE.getKey(this); }
    public String getDescriptionId() { return id().toLanguageKey("gamerule"); }

    /** Reads a value from its text form with the rule's argument type, then checks it with the rule's codec. */
    public DataResult<T> deserialize(String text) {
        try {
            T value = argument.parse(new StringReader(text));
            return valueCodec.parse(JsonOps.INSTANCE, valueCodec.encodeStart(JsonOps.INSTANCE, value).getOrThrow(IllegalStateException::new));
        } catch (CommandSyntaxException | RuntimeException e) {
            return DataResult.error(() -> "Failed to parse " + text + ": " + e.getMessage());
        }
    }

    public String serialize(T value) { return String.valueOf(value); }

    @FunctionalInterface
    public interface VisitorCaller<T> {
        void call(GameRuleTypeVisitor visitor, GameRule<T> rule);
    }
}
