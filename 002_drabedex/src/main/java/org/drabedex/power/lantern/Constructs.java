package org.drabedex.power.lantern;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.drabedex.equipment.HeroAttachments;
import org.drabedex.equipment.HeroEquipment;
import org.drabedex.equipment.HeroSlot;
import org.drabedex.item.GreenLanternRingItem;
import org.drabedex.item.HeroComponents;
import org.drabedex.item.HeroItems;
import org.drabedex.network.BeginPlacementPayload;

/**
 * Ring-powered constructs: while the ring is worn and lit, constructs can be raised and held;
 * the moment the power fails, everything raised dissolves.
 */
public final class Constructs {
    /** How often (in ticks) the inventory is re-scanned for new discoveries. */
    private static final int DISCOVERY_INTERVAL = 20;

    /** Cap on remembered item ids, so the attached list cannot grow without limit. */
    private static final int MAX_DISCOVERED = 4096;

    /** Most player-raised blocks standing at once; past that, new growth fails until old falls. */
    private static final int MAX_PLACED = 1024;

    /** Charge spent to raise a held construct. */
    private static final int HELD_COST = 300;

    /** Flat part of the charge to raise a built structure. */
    private static final int BUILT_COST = 150;

    /** Charge per individual block of a built structure. */
    private static final int BUILT_BLOCK_COST = 6;

    /** Furthest a build origin may sit from the player to be honoured. */
    private static final int MAX_BUILD_RANGE = 48;

    /** Size of the green dust cloud a raised construct gives off when dismissed. */
    private static final float DUST_SCALE = 1.0F;

    /** Dust puffs when a held construct dissolves. */
    private static final int HELD_DUST = 14;
    /** Dust puffs scattered where raised building blocks fall apart. */
    private static final int BLOCK_DUST = 28;
    /** A big building dissolves in a sampled handful of bursts, never one per block. */
    private static final int MAX_DUST_BURSTS = 64;
    private static final double HELD_SPREAD = 0.24;
    private static final double BLOCK_SPREAD = 0.3;

    private static int tickCounter;

    private Constructs() {}

    public static void initialize() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            ConstructFormation.tick();
            // The counter increments once per server tick, so discovery runs on every 20th tick
            // for all players together.
            boolean discovering = ++tickCounter % DISCOVERY_INTERVAL == 0;
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                RingCharge.drain(player, tickCounter);
                // Each extra flight step this tick drains the ring again.
                for (int extra = Flight.tick(player); extra > 0; extra--) RingCharge.drain(player, tickCounter);
                // Power is read after this tick's drains, so a ring emptied by flight loses its
                // constructs in the same tick.
                if (!hasPower(player)) {
                    // The instant the light dims, every hero-made thing comes apart.
                    Flight.stop(player);
                    dismissAll(player);
                    clearPlaced(player);
                    DrillConstruct.clear(player);
                    GiantMace.clear(player);
                    GiantSword.clear(player);
                    GiantTnt.clear(player);
                } else {
                    DrillConstruct.tick(player, tickCounter);
                    GiantMace.tick(player);
                    GiantSword.tick(player);
                    GiantTnt.tick(player);
                    ConstructActions.tick(player, tickCounter);
                }
                if (discovering) {
                    discover(player);
                }
            }
            // Oath sessions tick once per server tick, regardless of power.
            OathSessions.tick(server);
        });

        // Breaking a block the hero raised removes it without drops, dusts it and drops it
        // from the index. Natural world blocks are untouched by this.
        PlayerBlockBreakEvents.BEFORE.register((level, player, pos, state, blockEntity) -> {
            // Returning true lets the normal break proceed; only server-side breaks by a server
            // player are intercepted.
            if (level.isClientSide() || !(player instanceof ServerPlayer server)) return true;
            if (!Constructs.isPlacedConstruct(server, level, pos)) return true; // not a hero block
            // The block is removed here by hand; returning false then stops the vanilla break, so
            // no drops are produced.
            level.removeBlock(pos, false);
            dissolveBlock(level, pos);
            Constructs.forget(server, level, pos);
            return false; // the block is already gone; index and dust handled above
        });

        // A recited oath line is consumed: returning false cancels the chat message.
        ServerMessageEvents.ALLOW_CHAT_MESSAGE.register((message, sender, params) ->
                !OathSessions.recite(sender, message.signedContent()));

        // On death, clear each player's live constructs so nothing lingers or is dropped.
        ServerLivingEntityEvents.ALLOW_DEATH.register((entity, source, amount) -> {
            if (entity instanceof ServerPlayer player) {
                Flight.stop(player);
                dismissAll(player);
                clearPlaced(player);
                DrillConstruct.clear(player);
                GiantMace.clear(player);
                GiantSword.clear(player);
                GiantTnt.clear(player);
            }
            // Death is never prevented; constructs are only cleared before it proceeds.
            return true;
        });
    }

    /** True while this player may raise and hold constructs: ring worn and charge in the reactor. */
    public static boolean hasPower(Player player) {
        return wearingRing(player) && RingCharge.lit(player);
    }

    /** Charge a built raise costs: a flat base plus a charge per block. */
    private static int builtCost(int blocks) {
        return BUILT_COST + blocks * BUILT_BLOCK_COST;
    }

    /** Spend the built-raise cost for the given number of blocks now. */
    public static boolean chargeForBuild(ServerPlayer player, int blocks) {
        return RingCharge.spend(player, builtCost(blocks));
    }

    /** Dissolve a batch of hero-set positions into dust. */
    public static void dissolve(Level level, java.util.List<BlockPos> positions) {
        dissolveMany(level, positions);
    }

    public static boolean wearingRing(Player player) {
        HeroEquipment equipment = player.getAttachedOrCreate(HeroAttachments.EQUIPMENT);
        return equipment.get(HeroSlot.RIGHT_HAND).getItem() instanceof GreenLanternRingItem
                || equipment.get(HeroSlot.LEFT_HAND).getItem() instanceof GreenLanternRingItem;
    }

    /**
     * Remember any simple shape now sitting in the inventory. Only vanilla-namespaced items are
     * recorded, so the index stays a list of built-in shapes rather than every modded block
     * touched; construct stacks (slot still stamped) are skipped too.
     */
    private static void discover(ServerPlayer player) {
        java.util.List<String> known = player.getAttachedOrCreate(HeroAttachments.DISCOVERED);
        Set<String> seen = new LinkedHashSet<>(known);
        boolean changed = false;

        Inventory inventory = player.getInventory();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.getItem(i);
            if (stack.isEmpty() || isConstruct(stack)) continue;
            if (!isSimpleShape(stack.getItem())) continue;
            // The cap is checked before adding, so the set stops at exactly MAX_DISCOVERED ids and
            // further new shapes are ignored.
            if (seen.size() >= MAX_DISCOVERED) break;
            if (seen.add(ConstructLoadout.idOf(stack.getItem()))) changed = true;
        }

        // The attachment is rewritten only when a new id was added, keeping the first-seen order
        // that LinkedHashSet preserves.
        if (changed) player.setAttached(HeroAttachments.DISCOVERED, java.util.List.copyOf(seen));
    }

    /** True for a built-in shape (an item in the minecraft namespace, no modded blocks). */
    public static boolean isSimpleShape(Item item) {
        // Only the registry namespace decides this; any item registered under minecraft counts,
        // whatever its kind.
        return BuiltInRegistries.ITEM.getKey(item).getNamespace().equals("minecraft");
    }

    /**
     * True if the player may create this shape at will: one of the curated shapes, or any
     * simple shape they have discovered.
     */
    public static boolean canImagine(Player player, Item item) {
        // Curated shapes need no discovery; other shapes need both the namespace test and a
        // discovered id.
        return ConstructType.isCurated(item) || (isSimpleShape(item) && hasDiscovered(player, item));
    }

    /** True if this shape has been discovered. */
    public static boolean hasDiscovered(Player player, Item item) {
        return ((java.util.List<?>) player.getAttachedOrCreate(HeroAttachments.DISCOVERED))
                .contains(ConstructLoadout.idOf(item));
    }

    /**
     * One key, show or dismiss. Held things (drill, maces, sword, TNT) toggle by their stamp;
     * otherwise anything out from the slot is dismissed, or else the slot's invented structure
     * or assigned shape is raised.
     */
    public static void toggle(ServerPlayer player, int slot) {
        // Slots run 0 to 4; anything else is ignored.
        if (slot < 0 || slot >= ConstructLoadout.SLOTS) return;
        if (!Constructs.hasPower(player)) return;

        if (DrillConstruct.outFrom(player, slot)) {
            DrillConstruct.toggle(player, slot);
            return;
        }
        if (GiantMace.outFrom(player, slot)) {
            GiantMace.toggle(player, slot);
            return;
        }
        if (GiantSword.outFrom(player, slot)) {
            GiantSword.toggle(player, slot);
            return;
        }
        if (GiantTnt.outFrom(player, slot)) {
            GiantTnt.toggle(player, slot);
            return;
        }
        // Dismissing wins over raising, so pressing the key for a slot with something out only
        // takes it down.
        if (dismiss(player, slot)) return;

        ConstructLoadout loadout = player.getAttachedOrCreate(HeroAttachments.CONSTRUCTS);
        UUID structureId = loadout.structureInSlot(slot);
        if (structureId != null) {
            imagine(player, slot, structureId);
            return;
        }
        Item item = loadout.inSlot(slot);
        if (item != null && Constructs.canImagine(player, item)) summon(player, slot, item);
    }

    /** An invented build opens the placement GUI; any held construct is granted for its charge. */
    private static void imagine(ServerPlayer player, int slot, UUID id) {
        ConstructStructure shape = structureOf(player, id);
        if (shape == null || shape.isEmpty()) return;
        if (shape.form() == ConstructStructure.Form.BUILT) {
            // Only open placement when the hero can afford the whole footprint.
            if (!RingCharge.canAfford(player, builtCost(shape.cells().size()))) return;
            ServerPlayNetworking.send(player, new BeginPlacementPayload(slot, id));
            return;
        }
        // A held construct costs a flat charge.
        if (!RingCharge.spend(player, HELD_COST)) return;
        ItemStack stack = new ItemStack(HeroItems.CONSTRUCT);
        stack.set(HeroComponents.CONSTRUCT_SLOT, slot);
        stack.set(HeroComponents.CONSTRUCT_SHAPE, shape);
        stack.set(DataComponents.CUSTOM_NAME, Component.literal(shape.name()).withStyle(ChatFormatting.GREEN));
        give(player, stack);
    }

    /** Find an invented structure by id, searching the player's saved list then the curated set. */
    public static ConstructStructure structureOf(Player player, UUID id) {
        java.util.List<ConstructStructure> saved = player.getAttachedOrCreate(HeroAttachments.STRUCTURES);
        for (ConstructStructure s : saved) {
            if (s.id().equals(id)) return s;
        }
        return CuratedShapes.byId(id);
    }

    /** Resolve the invented or curated shape a slot is set to; null if empty or no longer known. */
    private static ConstructStructure shapeInSlot(ServerPlayer player, int slot) {
        ConstructLoadout loadout = player.getAttachedOrCreate(HeroAttachments.CONSTRUCTS);
        UUID inventedId = loadout.structureInSlot(slot);
        if (inventedId != null) return structureOf(player, inventedId);
        ConstructType type = ConstructType.byShape(loadout.inSlot(slot));
        return type == null ? null : CuratedShapes.of(type);
    }

    // ── Built placement ──

    /**
     * Raise a built structure from the proposal the placement GUI sent. The server checks power,
     * range, the placed cap and the charge itself, and recomputes every world position from the
     * slot's shape, the anchor and the quarter turns.
     */
    public static void build(ServerPlayer player, int slot, BlockPos anchor, int rotation) {
        if (slot < 0 || slot >= ConstructLoadout.SLOTS) return;
        if (!hasPower(player)) return;

        ConstructStructure shape = shapeInSlot(player, slot);
        if (shape == null || shape.isEmpty() || shape.form() != ConstructStructure.Form.BUILT) return;
        // Origins out of reach are ignored.
        if (!anchor.closerThan(player.blockPosition(), MAX_BUILD_RANGE)) return;
        if (!(player.level() instanceof ServerLevel level)) return;

        // Nothing is raised once the placed cap is reached.
        java.util.List<PlacedConstruct> existing = player.getAttachedOrCreate(HeroAttachments.PLACED);
        // Room left under the cap. With 1000 entries already indexed, fit is 24, so at most 24
        // cells of this structure are started.
        int fit = MAX_PLACED - existing.size();
        if (fit <= 0) return;
        // Charge only for what actually fits under the cap.
        if (!RingCharge.canAfford(player, builtCost(Math.min(shape.cells().size(), fit)))) return;

        int primary = shape.packedRule();
        long now = level.getGameTime();
        // Reduces any turn count, negative included, to 0..3; for example -1 becomes 3 and 6
        // becomes 2, so a client cannot send an out-of-range rotation.
        int steps = Math.floorMod(rotation, 4);
        BlockState[] states = statesOf(shape, steps);
        java.util.List<PlacedConstruct> started = new java.util.ArrayList<>();
        java.util.List<BlockPos> starts = new java.util.ArrayList<>();
        java.util.List<BlockState> growing = new java.util.ArrayList<>();
        // Walk the structure exactly as the ghost was shown: same cells, same palette, same turns.
        for (long packed : shape.cells()) {
            if (started.size() >= fit) break;
            int paletteIndex = ConstructStructure.paletteOf(packed);
            // A palette index past the end of the states array is treated like an unknown block
            // and skipped, never thrown on.
            BlockState state = paletteIndex < states.length ? states[paletteIndex] : null;
            if (state == null) continue; // unknown block in the palette
            int cell = ConstructStructure.cellOf(packed);
            // Cells are packed x-fastest, then z, then y. In a 4 x 3 footprint, cell 17 gives x =
            // 1, rest = 4, z = 1, y = 1.
            int x = cell % shape.sizeX();
            int rest = cell / shape.sizeX();
            int z = rest % shape.sizeZ();
            int y = rest / shape.sizeZ();
            BlockPos pos = StructurePlacement.worldPos(shape, anchor, steps, x, y, z);
            // Only replaceable blocks are filled.
            if (!level.getBlockState(pos).canBeReplaced()) continue;
            started.add(PlacedConstruct.of(level, pos, slot, true, primary, now));
            starts.add(pos);
            growing.add(state);
        }
        // Nothing is charged or indexed when no cell could be started.
        if (started.isEmpty()) return;

        // The charge is taken only after the walk, for the cells actually started. Cells skipped
        // as occupied or unknown cost nothing, so the final price can be lower than the sum
        // checked above.
        RingCharge.spend(player, builtCost(started.size()));
        // The index is always replaced with a fresh immutable copy rather than mutated in place;
        // every writer in this class follows that pattern.
        java.util.List<PlacedConstruct> grown = new java.util.ArrayList<>(existing);
        grown.addAll(started);
        player.setAttached(HeroAttachments.PLACED, java.util.List.copyOf(grown));
        // Raising a structure counts as practice.
        RingCharge.practise(player);

        // Form the blocks nearest the hero's eyes first.
        Integer[] order = new Integer[starts.size()];
        for (int i = 0; i < order.length; i++) order[i] = i;
        net.minecraft.world.phys.Vec3 eye = player.getEyePosition();
        java.util.Arrays.sort(order, java.util.Comparator.comparingDouble(i -> starts.get(i).distToCenterSqr(eye)));
        java.util.List<BlockPos> startPositions = new java.util.ArrayList<>(order.length);
        java.util.List<BlockState> startStates = new java.util.ArrayList<>(order.length);
        for (int i : order) {
            startPositions.add(starts.get(i));
            startStates.add(growing.get(i));
        }
        ConstructFormation.begin(level, player, slot, startPositions, startStates);
    }

    /** Blockstates of one structure's palette after a whole number of quarter turns. */
    private static BlockState[] statesOf(ConstructStructure shape, int quarterTurns) {
        List<String> palette = shape.palette();
        BlockState[] states = new BlockState[palette.size()];
        for (int i = 0; i < palette.size(); i++) {
            Block block = ConstructStructure.blockFor(palette.get(i));
            states[i] = block == null ? null
                    : block.defaultBlockState().rotate(StructurePlacement.rotation(quarterTurns));
        }
        return states;
    }

    /**
     * Raise a slot's shape: curated held constructs toggle, curated built ones open placement,
     * anything else is granted as a held item.
     */
    private static void summon(ServerPlayer player, int slot, Item item) {
        ConstructType type = ConstructType.byShape(item);
        if (type == ConstructType.DRILL) {
            DrillConstruct.toggle(player, slot);
            return;
        }
        if (type == ConstructType.GIANT_MACE) {
            GiantMace.toggle(player, slot);
            return;
        }
        if (type == ConstructType.GIANT_SWORD) {
            GiantSword.toggle(player, slot);
            return;
        }
        if (type == ConstructType.GIANT_TNT) {
            GiantTnt.toggle(player, slot);
            return;
        }
        // A curated built shape never becomes an item; it costs nothing until the player confirms
        // placement.
        if (type != null && type.form() == ConstructStructure.Form.BUILT) {
            // Built curated shapes open the placement GUI when affordable.
            ConstructStructure shape = CuratedShapes.of(type);
            if (shape != null && RingCharge.canAfford(player, builtCost(shape.cells().size()))) {
                ServerPlayNetworking.send(player, new BeginPlacementPayload(slot, shape.id()));
            }
            return;
        }
        // A plain held/discovered shape costs a flat charge.
        if (!RingCharge.spend(player, HELD_COST)) return;
        ItemStack stack = new ItemStack(item);
        stack.set(HeroComponents.CONSTRUCT_SLOT, slot);
        give(player, stack);
    }

    /** Hand over a conjured thing: it goes into the selected slot when free, else into the inventory. */
    private static void give(ServerPlayer player, ItemStack stack) {
        // Conjuring counts as practice.
        RingCharge.practise(player);
        Inventory inventory = player.getInventory();
        // An empty selected slot receives the stack directly; otherwise Inventory.add places it
        // wherever it can.
        if (inventory.getSelectedItem().isEmpty()) {
            inventory.setSelectedItem(stack);
        } else {
            inventory.add(stack);
        }
    }

    /** Remove every held stack stamped for this slot and let any raised structure come down. */
    private static boolean dismiss(ServerPlayer player, int slot) {
        Inventory inventory = player.getInventory();
        boolean held = false;
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.getItem(i);
            Integer stamped = stack.get(HeroComponents.CONSTRUCT_SLOT);
            // Compared unboxed, so a stamp with equal value matches even when the Integer
            // instances differ.
            if (stamped != null && stamped == slot) {
                inventory.setItem(i, ItemStack.EMPTY);
                held = true;
            }
        }
        // Dust is shown once for all removed stacks, not once per stack.
        if (held) dissolveHeld(player);

        boolean built = takeDown(player, slot);
        return built || held;
    }

    /** Remove every raised block stamped for this slot; returns whether any were. */
    private static boolean takeDown(ServerPlayer player, int slot) {
        // A proposal still forming from this slot is cancelled.
        ConstructFormation.cancel(player, slot);
        java.util.List<PlacedConstruct> placed = player.getAttachedOrCreate(HeroAttachments.PLACED);
        if (placed.isEmpty()) return false;

        java.util.List<PlacedConstruct> kept = new java.util.ArrayList<>();
        java.util.List<BlockPos> spent = new java.util.ArrayList<>();
        ServerLevel latest = null;
        for (PlacedConstruct entry : placed) {
            // Only entries for this slot look up their level; all others are kept without a
            // lookup.
            ServerLevel level = entry.slot() == slot ? levelFor(player, entry) : null;
            // Blocks in unloaded chunks are not touched and stay indexed, so a later take-down or
            // power loss can still reach them.
            if (level != null && level.isLoaded(entry.blockPos())) {
                level.setBlockAndUpdate(entry.blockPos(), Blocks.AIR.defaultBlockState());
                spent.add(entry.blockPos());
                latest = level;
            } else {
                // Either it belongs to another slot, or its level/chunk is not available.
                // No force-loading; the entry stays in the index.
                kept.add(entry);
            }
        }
        if (spent.isEmpty()) return false;
        player.setAttached(HeroAttachments.PLACED, java.util.List.copyOf(kept));
        // All dust goes to the level of the last block removed; with only one latest level
        // tracked, blocks removed in another level at the same time get their dust sent there
        // instead.
        dissolveMany(latest, spent);
        return true;
    }

    /** Server-only dust burst. */
    private static void dissolve(Level level, double x, double y, double z, int count, double spread) {
        if (level instanceof ServerLevel server) {
            server.sendParticles(new DustParticleOptions(0x5CFFA8,
                    DUST_SCALE), x, y, z, count, spread, spread, spread, 0.0);
        }
    }

    /** Dust a batch of positions, sampling a subset when there are many. */
    private static void dissolveMany(Level level, java.util.List<BlockPos> spent) {
        if (level == null || spent.isEmpty()) return;
        // Keeps bursts near MAX_DUST_BURSTS. 1000 positions give a stride of 15 and 67 bursts;
        // anything under 128 positions gives a stride of 1 and one burst per block.
        int stride = Math.max(1, spent.size() / MAX_DUST_BURSTS);
        for (int i = 0; i < spent.size(); i += stride) dissolveBlock(level, spent.get(i));
    }

    private static void dissolveBlock(Level level, BlockPos pos) {
        dissolve(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, BLOCK_DUST, BLOCK_SPREAD);
    }

    private static void dissolveHeld(Player player) {
        // Held constructs dust up just below the hero's eyes.
        net.minecraft.world.phys.Vec3 eye = player.getEyePosition();
        dissolve(player.level(), eye.x, eye.y - 0.35, eye.z, HELD_DUST, HELD_SPREAD);
    }

    // ── Player-raised block index ──

    /** True if this block is one the player raised, so it can be broken without dropping. */
    public static boolean isPlacedConstruct(Player player, Level level, BlockPos pos) {
        java.util.List<PlacedConstruct> placed = player.getAttachedOrCreate(HeroAttachments.PLACED);
        for (PlacedConstruct entry : placed) {
            if (entry.isAt(level, pos)) return true;
        }
        return false;
    }

    /** Index a block the player just raised, if there is still room under the cap. */
    public static void recordPlacement(ServerPlayer player, Level level, BlockPos pos, int slot) {
        java.util.List<PlacedConstruct> placed = player.getAttachedOrCreate(HeroAttachments.PLACED);
        // Once the cap is reached the block is not indexed at all, so it breaks like a natural
        // block.
        if (placed.size() >= MAX_PLACED) return;
        java.util.List<PlacedConstruct> grown = new java.util.ArrayList<>(placed);
        grown.add(PlacedConstruct.of(level, pos, slot, false));
        player.setAttached(HeroAttachments.PLACED, java.util.List.copyOf(grown));
    }

    /**
     * Drop a position from every online player's index that holds it. The block and its dust
     * are handled by the caller.
     */
    public static void releaseAt(Level level, BlockPos pos) {
        net.minecraft.server.MinecraftServer server = level.getServer();
        if (server == null) return;
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // Players with an empty index are skipped before the index is scanned.
            if (player.getAttachedOrCreate(HeroAttachments.PLACED).isEmpty()) continue;
            forget(player, level, pos);
        }
    }

    /** Drop a position from a hero's index (the block it held is gone). */
    private static void forget(ServerPlayer player, Level level, BlockPos pos) {
        java.util.List<PlacedConstruct> placed = player.getAttachedOrCreate(HeroAttachments.PLACED);
        java.util.List<PlacedConstruct> kept = new java.util.ArrayList<>(placed.size());
        for (PlacedConstruct entry : placed) {
            if (!entry.isAt(level, pos)) kept.add(entry);
        }
        // Writes back only when something was removed, avoiding a needless attachment update.
        if (kept.size() != placed.size()) {
            player.setAttached(HeroAttachments.PLACED, java.util.List.copyOf(kept));
        }
    }

    /** Remove every player-raised green block (power off or death): blocks fall out to air. */
    private static void clearPlaced(ServerPlayer player) {
        // Cancel anything still forming.
        ConstructFormation.cancelAll(player);
        java.util.List<PlacedConstruct> placed = player.getAttachedOrCreate(HeroAttachments.PLACED);
        if (placed.isEmpty()) return;
        // Entries in levels this server does not hold, or in unloaded chunks, stay in the index.
        java.util.List<PlacedConstruct> unreachable = new java.util.ArrayList<>();
        java.util.List<BlockPos> spent = new java.util.ArrayList<>();
        ServerLevel latest = null;
        for (PlacedConstruct entry : placed) {
            ServerLevel level = levelFor(player, entry);
            if (level == null) { unreachable.add(entry); continue; }
            BlockPos pos = entry.blockPos();
            if (level.isLoaded(pos)) {
                level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
                spent.add(pos);
                latest = level;
            } else {
                unreachable.add(entry);
            }
        }
        // The index keeps only what could not be reached; everything removed here is dropped from
        // it even though no per-entry check confirms the block was still the raised one.
        player.setAttached(HeroAttachments.PLACED, java.util.List.copyOf(unreachable));
        dissolveMany(latest, spent);
    }

    /** The live level an indexed block sits in, or null if this server does not hold it. */
    private static ServerLevel levelFor(ServerPlayer player, PlacedConstruct entry) {
        // Every level the server holds is checked; an entry for a level not loaded on this server
        // gives null.
        for (ServerLevel level : player.level().getServer().getAllLevels()) {
            if (entry.isIn(level)) return level;
        }
        return null;
    }

    /** Remove every held construct item from the inventory: they dissipate rather than drop. */
    public static void dismissAll(Player player) {
        Inventory inventory = player.getInventory();
        boolean held = false;
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            if (isConstruct(inventory.getItem(i))) {
                inventory.setItem(i, ItemStack.EMPTY);
                held = true;
            }
        }
        if (held) dissolveHeld(player);
    }

    public static boolean isConstruct(ItemStack stack) {
        return stack.get(HeroComponents.CONSTRUCT_SLOT) != null;
    }

    /** The shapes this hero has discovered, as items the loadout can map to a slot. */
    public static java.util.List<Item> discovered(Player player) {
        java.util.List<Item> items = new java.util.ArrayList<>();
        for (String id : player.getAttachedOrCreate(HeroAttachments.DISCOVERED)) {
            Item item = ConstructLoadout.itemFor(id);
            // Ids that no longer resolve, or that resolve outside the minecraft namespace, are
            // dropped from the result but left in the stored list.
            if (item != null && isSimpleShape(item)) items.add(item);
        }
        return items;
    }
}
