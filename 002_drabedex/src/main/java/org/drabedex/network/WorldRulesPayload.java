/*
 * Lets a client read the mod's game rules in the "hero" namespace, and lets game masters change
 * them. A serverbound WorldRulesPayload either asks, with an empty rule name, or names a rule id
 * and a string value. The server applies the value only if the sender passes mayEdit, the id
 * parses, lies in "hero" and resolves in the game rule registry. In every case the server then
 * replies with a State holding each rule from HeroGameRules.all as strings, plus
 * RingChoice.chosenCount and whether the sender may edit.
 */
package org.drabedex.network;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.level.gamerules.GameRule;
import net.minecraft.world.level.gamerules.GameRules;

import org.drabedex.power.lantern.RingChoice;
import org.drabedex.world.HeroGameRules;

/**
 * The settings screen's two directions, on the vanilla GameRules the mod
 * registered (see {@link org.drabedex.world.HeroGameRules}).
 * Serverbound asks (an empty request) or names one rule to set;
 * clientbound carries every rule back as strings.
 */
public record WorldRulesPayload(String rule, String value)
        implements CustomPacketPayload
{
    public static final Type<WorldRulesPayload> ID =
            new Type<>(Identifier.fromNamespaceAndPath("hero", "world_rules"));

    /**
     * Both strings are capped at 256 characters on the wire, and longer ones fail to encode or
     * decode.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, WorldRulesPayload> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.stringUtf8(256), WorldRulesPayload::rule,
                    ByteBufCodecs.stringUtf8(256), WorldRulesPayload::value,
                    WorldRulesPayload::new);

    /**
     * A pure request: no rule named, nothing to set.
     */
    public static WorldRulesPayload ask()
    {
        // The empty rule name is what makes the server skip the set step and only reply with the
        // current values.
        return new WorldRulesPayload("", "");
    }

    @Override
    public Type<? extends CustomPacketPayload> type()
    {
        return ID;
    }

    /**
     * Only game masters may change the rules.
     */
    public static boolean mayEdit(ServerPlayer player)
    {
        return player.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER);
    }

    public static void initialize()
    {
        PayloadTypeRegistry.serverboundPlay().register(ID, CODEC);
        // The reply type is registered here too, so the clientbound State can be sent from the
        // handler below.
        PayloadTypeRegistry.clientboundPlay().register(State.ID, State.CODEC);

        ServerPlayNetworking.registerGlobalReceiver(ID, (payload, context) ->
        {
            ServerPlayer player = context.player();
            MinecraftServer server = player.level().getServer();
            // Rules are read from, and written to, the overworld's GameRules.
            GameRules rules = server.overworld().getGameRules();

            // A name only lands for a game master; anyone may read.
            boolean may = mayEdit(player);
            if (may && !payload.rule().isEmpty())
            {
                // tryParse gives null for a malformed name. The namespace check stops a request
                // from touching any rule outside "hero", such as a vanilla one.
                Identifier id = Identifier.tryParse(payload.rule());
                GameRule<?> rule = id != null && "hero".equals(id.getNamespace())
                        ? BuiltInRegistries.GAME_RULE.getValue(id) : null;
                if (rule != null)
                {
                    set(rules, rule, payload.value(), server);
                }
            }

            // Send every rule's current value back.
            Map<String, String> values = new HashMap<>();
            // The reply is built and sent even when nothing was set or the sender may not edit, so
            // it also serves as the read path. canEdit tells the client which case applies.
            for (GameRule<?> rule : HeroGameRules.all())
            {
                values.put(
                        BuiltInRegistries.GAME_RULE.getKey(rule).toString(),
                        rules.getAsString(rule));
            }
            ServerPlayNetworking.send(player,
                    new State(values, RingChoice.chosenCount(server), may));
        });
    }

    /**
     * Type-safely set one rule from its string form.
     */
    private static <T> void set(GameRules rules, GameRule<T> rule, String value,
                                MinecraftServer server)
    {
        // Binding the wildcard rule to T lets the parsed value go back into rules.set with a
        // matching type. A value the rule cannot deserialize leaves the rule unchanged, and no
        // error is reported.
        rule.deserialize(value).result().ifPresent(parsed -> rules.set(rule, parsed, server));
    }

    /**
     * Every power game rule's value as it stands, keyed by registry id.
     */
    public record State(Map<String, String> values, int chosen, boolean canEdit)
            implements CustomPacketPayload
    {
        public static final Type<State> ID =
                new Type<>(Identifier.fromNamespaceAndPath("hero", "world_rules_state"));

        /**
         * The map holds at most 256 entries, with each key and value up to 256 characters. chosen
         * goes as a VarInt and canEdit as a boolean, in that order after the map.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, State> CODEC =
                StreamCodec.composite(
                        ByteBufCodecs.map(HashMap::new,
                                ByteBufCodecs.stringUtf8(256),
                                ByteBufCodecs.stringUtf8(256), 256),
                        State::values,
                        ByteBufCodecs.VAR_INT, State::chosen,
                        ByteBufCodecs.BOOL, State::canEdit,
                        State::new);

        @Override
        public Type<? extends CustomPacketPayload> type()
        {
            return ID;
        }

        /**
         * Parse one rule's value, falling back to its default.
         */
        public <T> T get(GameRule<T> rule)
        {
            String said = values.get(BuiltInRegistries.GAME_RULE.getKey(rule).toString());
            // Two cases fall back to the rule's default: a rule missing from the map, for example
            // one the server did not send, and a string that fails to parse. Either way the caller
            // still gets a usable value.
            return said == null
                    ? rule.defaultValue()
                    : rule.deserialize(said).result().orElse(rule.defaultValue());
        }
    }
}
