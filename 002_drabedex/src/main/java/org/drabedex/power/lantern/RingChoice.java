package org.drabedex.power.lantern;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundClearTitlesPacket;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.drabedex.block.HeroBlocks;
import org.drabedex.equipment.HeroAttachments;
import org.drabedex.equipment.HeroEquipment;
import org.drabedex.equipment.HeroSlot;
import org.drabedex.item.GreenLanternRingItem;
import org.drabedex.item.HeroItems;
import org.drabedex.network.RingAskPayload;
import org.drabedex.power.spider.SpiderPowers;
import org.drabedex.world.HeroGameRules;

/** Hands out the green ring.
 *
 *  <p>Once a day the overworld may roll for a new bearer among the eligible players, while there
 *  are places left and the chance game rule allows it. A ring is sent down after the chosen one and
 *  asks them in chat whether they are afraid: a no accepts it, a yes or silence refuses it.</p>
 *
 *  <p>Nobody is chosen twice while they hold a place. When a bearer dies, the ring leaves them.</p> */
public final class RingChoice
{
    private enum Answer
    {
        /** Said no - not afraid; the ring is accepted. */
        NOT_AFRAID,

        /** Said yes - afraid; the ring is refused. */
        AFRAID,

        /** Said nothing clear enough to count as either. */
        NEITHER
    }

    /** How far out and overhead the light appears when it drops. */
    private static final double APPEAR_DISTANCE = 26.0;

    private static final double APPEAR_HEIGHT = 20.0;

    private static final int DAY = 24_000;

    /** Seconds a player must have been in the world before the ring can choose them. */
    private static final int SETTLE = 5;

    /** The green light. */
    private static final DustParticleOptions FLASH = new DustParticleOptions(0x3CFF8A, 1.6F);

    /** Players who have been asked and not yet answered, with the ring waiting on each. */
    private static final Map<UUID, RingSeekerEntity> ASKING = new HashMap<>();

    private RingChoice()
    {}

    public static void initialize()
    {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Checked once every 20 server ticks, so SETTLE, counted in seconds, is compared
            // against tickCount as SETTLE * 20.
            if (server.getTickCount() % 20 == 0)
                tick(server);
        });
        ServerMessageEvents.ALLOW_CHAT_MESSAGE.register((message, sender, parameters) -> {
            // Only players with a pending question are touched; everyone else's chat passes
            // through untouched.
            if (!ASKING.containsKey(sender.getUUID()))
                return true;
            // a message taken as an answer is kept out of chat
            return !answer(sender, message.signedContent());
        });
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, damageSource) -> {
            if (entity instanceof ServerPlayer player)
                lost(player);
        });
    }

    private static RingBearers bearers(MinecraftServer server)
    {
        return server.overworld().getAttachedOrCreate(HeroAttachments.RING_BEARERS);
    }

    private static void save(MinecraftServer server, RingBearers bearers)
    {
        server.overworld().setAttached(HeroAttachments.RING_BEARERS, bearers);
    }

    /** How many lanterns are out in the world. */
    public static int chosenCount(MinecraftServer server)
    {
        return bearers(server).chosen().size();
    }

    private static void tick(MinecraftServer server)
    {
        ServerLevel overworld = server.overworld();
        // floorDiv keeps the day number right if the clock is ever negative, where plain division
        // would round toward zero.
        long day = Math.floorDiv(overworld.getOverworldClockTime(), DAY);
        RingBearers bearers = bearers(server);

        if (day != bearers.day())
        {
            // A new day clears the rolled mark, so each in-game day gets at most one roll.
            bearers = bearers.newDay(day, 0);
            save(server, bearers);
        }
        if (bearers.rolled())
            return;

        int places = overworld.getGameRules().get(HeroGameRules.NATURAL_LANTERNS);
        int chance = overworld.getGameRules().get(HeroGameRules.RING_CHANCE);
        // A full roster or zero chance uses up the day, so the check does not repeat until
        // tomorrow.
        if (bearers.chosen().size() >= places || chance <= 0)
        {
            // no place left or no chance today: mark the day as rolled
            save(server, bearers.rolledToday());
            return;
        }

        List<ServerPlayer> candidates = new ArrayList<>();
        for (ServerPlayer player : server.getPlayerList().getPlayers())
            if (eligible(player, bearers))
                candidates.add(player);
        // The roll is not used up here, so a player who joins or settles later that day can still
        // be picked.
        if (candidates.isEmpty())
        {
            // nobody eligible yet - try again on a later check
            return;
        }

        // the day's roll is used up whether or not it succeeds
        save(server, bearers.rolledToday());
        // chance is a percentage: nextInt(100) gives 0 to 99, so a chance of 30 succeeds on 30 of
        // the 100 values, and 100 or more always succeeds.
        if (overworld.getRandom().nextInt(100) >= chance)
            return;

        send(candidates.get(overworld.getRandom().nextInt(candidates.size())));
    }

    private static boolean eligible(ServerPlayer player, RingBearers bearers)
    {
        // A player already holding a place, already wearing a ring, or with spider powers is never
        // chosen.
        return player.isAlive()
            && player.tickCount >= SETTLE * 20
            && !player.isSpectator()
            && !bearers.isChosen(player.getUUID())
            && !Constructs.wearingRing(player)
            && !SpiderPowers.has(player);
    }

    /** Sends a seeking ring toward the chosen player from a random point in the sky around them. */
    public static void send(ServerPlayer chosen)
    {
        ServerLevel level = chosen.level();

        // a random direction around the player
        double angle = level.getRandom().nextDouble() * Math.PI * 2.0;
        Vec3 from = chosen.position().add(Math.cos(angle) * APPEAR_DISTANCE, APPEAR_HEIGHT,
            Math.sin(angle) * APPEAR_DISTANCE);

        level.addFreshEntity(RingSeekerEntity.seeking(level, chosen, from));
    }

    /** Shows the question, and holds the ring until the answer is heard. */
    static void asked(ServerPlayer player, RingSeekerEntity ring)
    {
        // A second question to the same player replaces the ring waited on, so only the latest one
        // can be answered.
        ASKING.put(player.getUUID(), ring);

        player.connection.send(new ClientboundSetTitlesAnimationPacket(10, 100, 20));
        player.connection.send(new ClientboundSetSubtitleTextPacket(
            Component.translatable("message.hero.ring_ask.how").withStyle(style -> style.withColor(0x9AD9B4))));
        player.connection.send(new ClientboundSetTitleTextPacket(
            Component.translatable("message.hero.ring_ask").withStyle(style -> style.withColor(0x3CFF8A))));
        player.sendSystemMessage(Component.translatable("message.hero.ring_ask")
            .withStyle(style -> style.withColor(0x3CFF8A).withItalic(true)));

        // tell the client to show the oath prompt
        ServerPlayNetworking.send(player, new RingAskPayload(true, 600, OathText.phrase()));
    }

    /** Takes a chat message as an answer to the ring. True when it was taken as one, which keeps
     *  it out of chat. */
    public static boolean answer(ServerPlayer player, String said)
    {
        RingSeekerEntity ring = ASKING.get(player.getUUID());
        // A stale entry is cleared here, and the message is let through to chat as usual.
        if (ring == null || ring.isRemoved())
        {
            // the ring has gone; there is nothing left to answer
            ASKING.remove(player.getUUID());
            return false;
        }

        Answer answer = read(said);
        // A message that is neither keeps the question open and goes into chat.
        if (answer == Answer.NEITHER)
            return false;

        ASKING.remove(player.getUUID());
        // answered either way: take the prompt down
        ServerPlayNetworking.send(player, new RingAskPayload(false, 0, ""));
        player.connection.send(new ClientboundClearTitlesPacket(true));

        if (answer == Answer.NOT_AFRAID)
        {
            ring.accept();
        }
        else
        {
            ring.refuse();
            player.sendSystemMessage(Component.translatable("message.hero.ring_refused")
                .withStyle(style -> style.withColor(0x3CFF8A).withItalic(true)));
        }
        return true;
    }

    /** Reads a yes or a no from what was said. A no anywhere in it wins over a yes. */
    private static Answer read(String said)
    {
        boolean yes = false;
        boolean no = false;
        // Anything that is not a letter, apostrophe or space becomes a space, so "No!" still reads
        // as "no". Contractions stay whole, so "don't" matches nothing.
        for (String word : said.toLowerCase(Locale.ROOT).replaceAll("[^a-z' ]", " ").trim().split(" +"))
        {
            switch (word)
            {
                case "yes", "yeah", "yep", "yup", "afraid", "scared" -> yes = true;
                case "no", "not", "never", "nope", "nah" -> no = true;
                default -> {}
            }
        }
        return no ? Answer.NOT_AFRAID : yes ? Answer.AFRAID : Answer.NEITHER;
    }

    /** No answer in time counts as a refusal. */
    static void unanswered(ServerPlayer player, RingSeekerEntity ring)
    {
        ASKING.remove(player.getUUID());
        ServerPlayNetworking.send(player, new RingAskPayload(false, 0, ""));
        ring.refuse();
        player.sendSystemMessage(Component.translatable("message.hero.ring_unanswered")
            .withStyle(style -> style.withColor(0x3CFF8A).withItalic(true)));
    }

    /** Forgets anything being asked by a ring that has gone. */
    static void forget(RingSeekerEntity ring)
    {
        // Compared by identity, so only entries for this exact ring are dropped.
        ASKING.values().removeIf(asking -> asking == ring);
    }

    /** Puts the ring on the chosen one's hand, if they can still take it. */
    static void arrive(ServerLevel level, ServerPlayer player)
    {
        MinecraftServer server = level.getServer();
        RingBearers bearers = bearers(server);
        int places = level.getGameRules().get(HeroGameRules.NATURAL_LANTERNS);

        // conditions can change while it was in the air - the place may have been filled
        if (!eligible(player, bearers) || bearers.chosen().size() >= places)
            return;

        // The place is recorded before the ring is handed over, so each place goes to one player
        // even if the item ends up dropped.
        save(server, bearers.with(player.getUUID()));

        ItemStack ring = new ItemStack(HeroItems.GREEN_LANTERN_RING);
        HeroEquipment equipment = player.getAttachedOrCreate(HeroAttachments.EQUIPMENT);
        // A free hand is filled right before left; with both hands taken the ring goes into the
        // inventory, or is dropped at the player's feet when that is full.
        if (equipment.get(HeroSlot.RIGHT_HAND).isEmpty())
            equipment.set(HeroSlot.RIGHT_HAND, ring);
        else if (equipment.get(HeroSlot.LEFT_HAND).isEmpty())
            equipment.set(HeroSlot.LEFT_HAND, ring);
        else if (!player.getInventory().add(ring))
            player.drop(ring, false);
        // Set again after the change in place so the new hand contents are passed on.
        player.setAttached(HeroAttachments.EQUIPMENT, equipment);

        placeBattery(level, player);

        level.playSound(null, player.getX(), player.getY(), player.getZ(),
            SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS, 1.6F, 1.25F);
        level.sendParticles(FLASH, player.getX(), player.getY() + 1.0, player.getZ(), 40, 0.5, 0.7, 0.5, 0.0);
        player.sendSystemMessage(
            Component.translatable("message.hero.ring_chosen", player.getName())
                .withStyle(style -> style.withColor(0x3CFF8A).withItalic(true)));
    }

    /** Places a power battery beside the chosen one, or gives it as an item when there is nowhere
     *  to stand it. */
    private static void placeBattery(ServerLevel level, ServerPlayer player)
    {
        BlockPos feet = player.blockPosition();
        Direction facing = player.getDirection();

        // spots to try, in order
        BlockPos[] tries = {
            feet.relative(facing),
            feet.relative(facing.getClockWise()),
            feet.relative(facing.getCounterClockWise()),
            feet.relative(facing.getOpposite()),
            feet.relative(facing).relative(facing.getClockWise()),
            feet.relative(facing).relative(facing.getCounterClockWise())
        };

        for (BlockPos at : tries)
        {
            // The spot at foot level is tried first, then one block lower, so a battery can stand
            // on a step down.
            for (int dy = 0; dy >= -1; dy--)
            {
                BlockPos pos = at.above(dy);
                BlockState here = level.getBlockState(pos);
                // only a replaceable, dry spot on a sturdy floor
                if (!here.canBeReplaced() || !here.getFluidState().isEmpty())
                    continue;
                if (!level.getBlockState(pos.below()).isFaceSturdy(level, pos.below(), Direction.UP))
                    continue;

                level.setBlockAndUpdate(pos, HeroBlocks.POWER_BATTERY.defaultBlockState()
                    .setValue(HorizontalDirectionalBlock.FACING, facing.getOpposite()));
                level.sendParticles(FLASH, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                    24, 0.3, 0.4, 0.3, 0.0);
                return;
            }
        }

        // nowhere to stand it - hand it over instead
        ItemStack battery = new ItemStack(HeroBlocks.POWER_BATTERY.asItem());
        if (!player.getInventory().add(battery))
            player.drop(battery, false);
    }

    /** On death: forget the one who was chosen, and send the ring away. */
    private static void lost(ServerPlayer player)
    {
        MinecraftServer server = player.level().getServer();
        RingBearers bearers = bearers(server);
        // Only players holding a place are affected; anyone else wearing a green ring keeps it on
        // death.
        if (!bearers.isChosen(player.getUUID()))
            return;

        save(server, bearers.without(player.getUUID()));

        // take the ring off the first hand that wears it
        HeroEquipment equipment = player.getAttachedOrCreate(HeroAttachments.EQUIPMENT);
        boolean took = false;
        // With a ring on each hand only the first one found is taken, right before left.
        for (HeroSlot hand : new HeroSlot[] { HeroSlot.RIGHT_HAND, HeroSlot.LEFT_HAND })
        {
            if (!took && equipment.get(hand).getItem() instanceof GreenLanternRingItem)
            {
                equipment.set(hand, ItemStack.EMPTY);
                took = true;
            }
        }
        if (took)
            player.setAttached(HeroAttachments.EQUIPMENT, equipment);

        ServerLevel level = player.level();
        level.addFreshEntity(RingSeekerEntity.leaving(level, player.position().add(0.0, 1.0, 0.0)));
        player.sendSystemMessage(Component.translatable("message.hero.ring_leaves")
            .withStyle(style -> style.withColor(0x3CFF8A).withItalic(true)));
    }
}
