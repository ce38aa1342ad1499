// Part of the stand-in launcher: the few vanilla commands a player needs to try the mod (give, setblock, summon, tp,
// gamerule, op), run through the brigadier stand-in as the given player.
package net.minecraft.client.main;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.gamerules.GameRule;
import net.minecraft.world.phys.Vec3;

final class Commands {
    private final MinecraftServer server;
    private final CommandDispatcher<ServerPlayer> dispatcher = new CommandDispatcher<>();

    Commands(MinecraftServer server) {
        this.server = server;
        dispatcher.register(literal("give").requires(Commands::op).then(word("item").executes(c -> give(c, 1))
                .then(RequiredArgumentBuilder.<ServerPlayer, Integer>argument("count", IntegerArgumentType.integer(1, 6400))
                        .executes(c -> give(c, IntegerArgumentType.getInteger(c, "count"))))));
        dispatcher.register(literal("setblock").requires(Commands::op).then(integer("x").then(integer("y").then(integer("z")
                .then(word("block").executes(this::setblock))))));
        dispatcher.register(literal("summon").requires(Commands::op).then(word("entity").executes(c -> summon(c, false))
                .then(integer("x").then(integer("y").then(integer("z").executes(c -> summon(c, true)))))));
        dispatcher.register(literal("tp").requires(Commands::op).then(integer("x").then(integer("y").then(integer("z").executes(c -> tp(c, false))
                .then(integer("yaw").then(integer("pitch").executes(c -> tp(c, true))))))));
        dispatcher.register(literal("gamerule").requires(Commands::op).then(word("rule").executes(c -> gamerule(c, null))
                .then(word("value").executes(c -> gamerule(c, StringArgumentType.getString(c, "value"))))));
        dispatcher.register(literal("op").requires(Commands::op).then(word("player").executes(c -> {
            ServerPlayer target = server.getPlayerList().getPlayerByName(StringArgumentType.getString(c, "player"));
            if (target == null) return fail(c, "No player was found");
            target.setPermissions(Permissions.Set.GAMEMASTER);
            return feedback(c, "Made " + target.getPlainTextName() + " a server operator");
        })));
    }

    void run(ServerPlayer player, String command) {
        try {
            dispatcher.execute(command, player);
        } catch (CommandSyntaxException e) {
            player.sendSystemMessage(Component.literal(e.getMessage()));
        }
    }

    private static boolean op(ServerPlayer player) {
        return player.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER);
    }

    private static LiteralArgumentBuilder<ServerPlayer> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    /** A word up to the next space (ids have ':' and '/' in them). */
    private static RequiredArgumentBuilder<ServerPlayer, String> word(String name) {
        return RequiredArgumentBuilder.argument(name, reader -> {
            int start = reader.getCursor();
            while (reader.canRead() && reader.peek() != ' ') reader.skip();
            return reader.getString().substring(start, reader.getCursor());
        });
    }

    private static RequiredArgumentBuilder<ServerPlayer, Integer> integer(String name) {
        return RequiredArgumentBuilder.argument(name, IntegerArgumentType.integer(-30000000, 30000000));
    }

    private static Identifier id(CommandContext<ServerPlayer> c, String name) {
        return Identifier.parse(StringArgumentType.getString(c, name));
    }

    private int give(CommandContext<ServerPlayer> c, int count) {
        Identifier id = id(c, "item");
        if (!BuiltInRegistries.ITEM.containsKey(id)) return fail(c, "Unknown item '" + id + "'");
        Item item = BuiltInRegistries.ITEM.getValue(id);
        c.getSource().getInventory().add(new ItemStack(item, count));
        return feedback(c, "Gave " + count + " [" + id + "] to " + c.getSource().getPlainTextName());
    }

    private int setblock(CommandContext<ServerPlayer> c) {
        Identifier id = id(c, "block");
        if (!BuiltInRegistries.BLOCK.containsKey(id)) return fail(c, "Unknown block '" + id + "'");
        Block block = BuiltInRegistries.BLOCK.getValue(id);
        BlockPos pos = new BlockPos(IntegerArgumentType.getInteger(c, "x"), IntegerArgumentType.getInteger(c, "y"), IntegerArgumentType.getInteger(c, "z"));
        c.getSource().level().setBlockAndUpdate(pos, block.defaultBlockState());
        return feedback(c, "Changed the block at " + pos.getX() + ", " + pos.getY() + ", " + pos.getZ());
    }

    private int summon(CommandContext<ServerPlayer> c, boolean at) {
        Identifier id = id(c, "entity");
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(id);
        if (type == null || !type.canSummon()) return fail(c, "Unable to summon entity '" + id + "'");
        Entity entity = type.create(c.getSource().level(), EntitySpawnReason.COMMAND);
        if (entity == null) return fail(c, "Unable to summon entity");
        entity.snapTo(at ? new Vec3(IntegerArgumentType.getInteger(c, "x") + 0.5, IntegerArgumentType.getInteger(c, "y"), IntegerArgumentType.getInteger(c, "z") + 0.5)
                : c.getSource().position());
        c.getSource().level().addFreshEntity(entity);
        return feedback(c, "Summoned new " + id + " (id " + entity.getId() + ")");
    }

    private static int tp(CommandContext<ServerPlayer> c, boolean rotate) {
        ServerPlayer player = c.getSource();
        player.teleportTo(IntegerArgumentType.getInteger(c, "x") + 0.5, IntegerArgumentType.getInteger(c, "y"), IntegerArgumentType.getInteger(c, "z") + 0.5);
        if (rotate) {
            player.setYRot(IntegerArgumentType.getInteger(c, "yaw"));
            player.setXRot(IntegerArgumentType.getInteger(c, "pitch"));
        }
        return feedback(c, "Teleported " + player.getPlainTextName());
    }

    private <T> int gamerule(CommandContext<ServerPlayer> c, String value) {
        @SuppressWarnings("unchecked")
        GameRule<T> rule = (GameRule<T>) BuiltInRegistries.GAME_RULE.getValue(id(c, "rule"));
        if (rule == null) return fail(c, "Unknown game rule");
        var rules = server.overworld().getGameRules();
        if (value != null) {
            T parsed = rule.deserialize(value).result().orElse(null);
            if (parsed == null) return fail(c, "Invalid value " + value);
            rules.set(rule, parsed, server);
        }
        return feedback(c, "Gamerule " + rule.id() + " is " + (value != null ? "now set to: " : "currently set to: ") + rules.getAsString(rule));
    }

    private static int feedback(CommandContext<ServerPlayer> c, String text) {
        c.getSource().sendSystemMessage(Component.literal(text));
        return 1;
    }

    private static int fail(CommandContext<ServerPlayer> c, String text) {
        c.getSource().sendSystemMessage(Component.literal(text));
        return 0;
    }
}
