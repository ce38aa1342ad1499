// Part of the stand-in launcher: the connection between the local client and the integrated server in one process. Payloads
// are encoded with the codec they were registered with and decoded on the other side; synced attachments travel through their
// stream codecs; the client's copies of entities, inventory and open menu follow the server's; the local player's movement
// goes to the server, and the server's pushes (hurtMarked) come back. The client's world takes the server's blocks each tick.
package net.minecraft.client.main;

import io.netty.buffer.Unpooled;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.inventory.ScreenInput;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.PlayerChatMessage;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundClearTitlesPacket;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.entity.projectile.ProjectileUtil;

final class LocalConnection {
    /**
     * Reach is a fixed 4.5 blocks here, the default of the game's block interaction range
     * attribute. The game reads that attribute from the player, so modifiers can change it, but
     * this stub ignores them.
     */
    private static final double REACH = 4.5;
    private final Minecraft minecraft;
    private final MinecraftServer server;
    private final Deque<Runnable> toServer = new ArrayDeque<>();
    private final Deque<Runnable> toClient = new ArrayDeque<>();
    private final Map<Integer, Entity> mirrors = new HashMap<>();
    private ServerPlayer host;
    private double fallStartY = Double.NaN;

    LocalConnection(Minecraft minecraft, MinecraftServer server) {
        this.minecraft = minecraft;
        this.server = server;
        ClientPlayNetworking.setSink(payload -> {
            CustomPacketPayload copy = pass(PayloadTypeRegistry.serverboundPlay().codec(payload.type().id()), payload, "serverbound");
            toServer.add(() -> receiveOnServer(host, copy));
        });
        AttachmentType.setSyncListener(new AttachmentType.SyncListener() {
            @Override
            public <A> void changed(AttachmentTarget target, AttachmentType<A> type, A value) {
                if (!(target instanceof Entity entity) || entity.level().isClientSide() || host == null || !type.syncPredicate().test(target, host)) return;
                A copy = value == null ? null : pass(type.syncCodec(), value, "attachment " + type.identifier());
                toClient.add(() -> {
                    Entity mirror = mirror(entity);
                    if (mirror != null) mirror.setAttached(type, copy);
                });
            }
        });
        ScreenInput.setCloseSink(menu -> toServer.add(() -> {
            if (host.containerMenu.containerId == menu.containerId) host.closeContainer();
        }));
        ScreenInput.setSink((menu, index, button, type) -> toServer.add(() -> {
            AbstractContainerMenu serverMenu = host.containerMenu;
            if (serverMenu.containerId == menu.containerId && index < serverMenu.slots.size()) serverMenu.clicked(index, button, type, host);
        }));
    }

    /** Encodes a value with its codec into a fresh buffer and decodes it again, as a connection would. */
    @SuppressWarnings("unchecked")
    private static <T> T pass(StreamCodec<?, ?> codec, T value, String what) {
        if (codec == null) throw new IllegalStateException("No codec registered for " + what + " (" + value + ")");
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        ((StreamCodec<RegistryFriendlyByteBuf, T>) codec).encode(buf, value);
        T decoded = ((StreamCodec<RegistryFriendlyByteBuf, T>) codec).decode(buf);
        if (buf.isReadable()) throw new IllegalStateException("Codec for " + what + " left " + buf.readableBytes() + " bytes unread");
        return decoded;
    }

    String payloadSummary(String namespace) {
        return PayloadTypeRegistry.serverboundPlay().ids().stream().filter(id -> id.getNamespace().equals(namespace)).count() + " serverbound and "
                + PayloadTypeRegistry.clientboundPlay().ids().stream().filter(id -> id.getNamespace().equals(namespace)).count() + " clientbound payload types";
    }

    ServerPlayer host() { return host; }

    /** Runs a task on the server at the start of the next tick, as a packet from the client would. */
    void onServer(Runnable task) { toServer.add(task); }

    PacketSender clientSender() { return ClientPlayNetworking::send; }

    PacketSender serverSender() { return payload -> ServerPlayNetworking.send(host, payload); }

    ServerPlayer join(String name, UUID id) {
        ServerLevel level = server.overworld();
        ServerPlayer player = new ServerPlayer(server, level, name, id);
        player.snapTo(new Vec3(0.5, 0, 0.5));
        player.setOnGround(true);
        boolean local = host == null;
        if (local) host = player;
        player.connection.sink = packet -> toClient.add(() -> clientReceive(player, local, packet));
        server.getPlayerList().add(player);
        level.addFreshEntity(player);
        return player;
    }

    private void receiveOnServer(ServerPlayer player, CustomPacketPayload payload) {
        @SuppressWarnings("unchecked")
        var handler = (ServerPlayNetworking.PlayPayloadHandler<CustomPacketPayload>) ServerPlayNetworking.receiver(payload.type().id());
        if (handler == null) throw new IllegalStateException("No server receiver for " + payload.type().id());
        handler.receive(payload, () -> player);
    }

    private void clientReceive(ServerPlayer to, boolean local, Object packet) {
        String who = local ? "" : "[to " + to.getPlainTextName() + "] ";
        if (packet instanceof ClientboundSystemChatPacket chat) {
            if (chat.overlay() && local) minecraft.gui.hud.setOverlayMessage(chat.content(), false);
            else Main.OUT.println(who + (chat.overlay() ? "[actionbar] " : "[chat] ") + chat.content().getString());
        } else if (packet instanceof ClientboundSetTitleTextPacket title) {
            Main.OUT.println(who + "[title] " + title.text().getString());
        } else if (packet instanceof ClientboundSetSubtitleTextPacket subtitle) {
            Main.OUT.println(who + "[subtitle] " + subtitle.text().getString());
        } else if (packet instanceof ClientboundClearTitlesPacket) {
            Main.OUT.println(who + "[title] cleared");
        } else if (!local) {
            Main.OUT.println(who + "[packet] " + packet.getClass().getSimpleName());
        } else if (packet instanceof ClientboundOpenScreenPacket open) {
            MenuScreens.create(open.type(), minecraft, open.containerId(), open.title());
        } else if (packet instanceof CustomPacketPayload payload) {
            CustomPacketPayload copy = pass(PayloadTypeRegistry.clientboundPlay().codec(payload.type().id()), payload, "clientbound");
            @SuppressWarnings("unchecked")
            var handler = (ClientPlayNetworking.PlayPayloadHandler<CustomPacketPayload>) ClientPlayNetworking.receiver(copy.type().id());
            if (handler != null) handler.receive(copy, () -> minecraft);
        }
    }

    void chat(ServerPlayer sender, String text) {
        // Chat goes out as a plain system message built from the name and the text, and only the
        // allow event fires. The game broadcasts a player chat message decorated by its chat type,
        // and Fabric then fires its chat message event, which never fires here.
        toServer.add(() -> {
            if (!ServerMessageEvents.ALLOW_CHAT_MESSAGE.invoker().allowChatMessage(new PlayerChatMessage(text), sender, new ChatType.Bound(sender.getName()))) return;
            for (ServerPlayer p : server.getPlayerList().getPlayers()) p.sendSystemMessage(Component.literal("<" + sender.getPlainTextName() + "> " + text));
        });
    }

    /** Right click: the client's use first (a success there is still sent on), then the server's, on the block looked at or else with the held item. */
    void use() {
        LocalPlayer player = minecraft.player;
        BlockHitResult hit = player.level().clip(new ClipContext(player.getEyePosition(), player.getEyePosition().add(player.getLookAngle().scale(REACH)),
                ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        minecraft.hitResult = hit;
        if (hit.getType() == HitResult.Type.BLOCK) {
            InteractionResult client = UseBlockCallback.EVENT.invoker().interact(player, player.level(), InteractionHand.MAIN_HAND, hit);
            if (client != InteractionResult.PASS && client != InteractionResult.SUCCESS) return;
            toServer.add(() -> {
                InteractionResult r = UseBlockCallback.EVENT.invoker().interact(host, host.level(), InteractionHand.MAIN_HAND, hit);
                if (r == InteractionResult.PASS) r = host.level().getBlockState(hit.getBlockPos()).useWithoutItem(host.level(), host, hit);
                if (r == InteractionResult.PASS) {
                    ItemStack held = host.getMainHandItem();
                    r = held.getItem().useOn(new UseOnContext(host.level(), host, InteractionHand.MAIN_HAND, held, hit));
                    if (r == InteractionResult.PASS) held.getItem().use(host.level(), host, InteractionHand.MAIN_HAND);
                }
            });
        } else {
            player.getMainHandItem().getItem().use(player.level(), player, InteractionHand.MAIN_HAND);
            toServer.add(() -> host.getMainHandItem().getItem().use(host.level(), host, InteractionHand.MAIN_HAND));
        }
    }

    /** Left click: attack the entity looked at. */
    void attack() {
        LocalPlayer player = minecraft.player;
        Vec3 eye = player.getEyePosition();
        Vec3 end = eye.add(player.getLookAngle().scale(3.0));
        EntityHitResult hit = ProjectileUtil.getEntityHitResult(player.level(), player, eye, end, new AABB(eye, end).inflate(1.0), e -> e.isPickable() && !e.isSpectator());
        minecraft.hitResult = hit;
        if (!minecraft.startAttack() || hit == null) return;
        int id = hit.getEntity().getId();
        // Damage here is the attack damage attribute alone. The game's player attack also scales
        // it by attack cooldown and adds enchantment bonuses, critical hits, knockback and
        // sweeping.
        toServer.add(() -> {
            Entity target = host.level().getEntity(id);
            if (target != null) target.hurtServer(host.level(), host.damageSources().playerAttack(host), (float) host.getAttributeValue(net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_DAMAGE));
        });
    }

    /** One game tick: the server (with what the client sent), then the client (with what the server sent). */
    void tick() {
        // Both sides tick on one thread, the server first and then the client, in this fixed
        // order. In the game the integrated server runs on its own thread, and the two exchange
        // packets concurrently.
        movementToServer();
        drain(toServer);
        server.tickServer();
        pushesToClient();
        drain(toClient);
        // The whole overworld's blocks are copied every tick. The game instead sends chunk and
        // block update packets only for areas that are loaded or changed.
        minecraft.level.copyBlocksFrom(server.overworld());
        mirrorEntities();
        mirrorInventory();
        minecraft.tick();
        drain(toClient);
    }

    private static void drain(Deque<Runnable> queue) {
        Runnable task;
        while ((task = queue.poll()) != null) task.run();
    }

    /** The client moves its own player; the server takes the position and works out fall damage on landing, from the highest point. */
    private void movementToServer() {
        LocalPlayer player = minecraft.player;
        boolean wasOnGround = host.onGround();
        if (!player.onGround()) fallStartY = Math.max(Double.isNaN(fallStartY) ? host.getY() : fallStartY, player.getY());
        // The server takes the client's position, rotation and ground state as given. The game's
        // server checks each move, for example one that is too fast or goes into blocks, and may
        // send a correction back to the client.
        host.setPos(player.position());
        host.setDeltaMovement(player.getDeltaMovement());
        host.setYRot(player.getYRot());
        host.setXRot(player.getXRot());
        host.setShiftKeyDown(player.isShiftKeyDown());
        host.setOnGround(player.onGround());
        host.getInventory().setSelectedSlot(player.getInventory().getSelectedSlot());
        if (player.onGround() && !wasOnGround && !Double.isNaN(fallStartY)) {
            double fall = fallStartY - host.getY();
            fallStartY = Double.NaN;
            if (fall > 0) host.causeFallDamage(fall, 1.0F, host.damageSources().fall());
        }
    }

    private void pushesToClient() {
        if (host.hurtMarked) {
            host.hurtMarked = false;
            minecraft.player.setDeltaMovement(host.getDeltaMovement());
        }
        LocalPlayer player = minecraft.player;
        if (host.position().distanceToSqr(player.position()) > 1.0E-6) player.setPos(host.position());
        if (host.getYRot() != player.getYRot() || host.getXRot() != player.getXRot()) {
            player.setYRot(host.getYRot());
            player.setXRot(host.getXRot());
        }
    }

    private Entity mirror(Entity serverEntity) {
        if (serverEntity == host) return minecraft.player;
        return mirrors.get(serverEntity.getId());
    }

    /** The client's copies of the server's entities: made when they appear, moved and updated (health and what they hold and wear), dropped when they go. */
    private void mirrorEntities() {
        var level = minecraft.level;
        for (Entity e : server.overworld().getAllEntities()) {
            if (e == host) continue;
            Entity copy = mirrors.get(e.getId());
            if (copy == null) {
                copy = e instanceof Player p ? new RemotePlayer(level, p.getPlainTextName(), p.getUUID()) : e.getType().create(level, EntitySpawnReason.LOAD);
                if (copy == null) continue;
                copy.setId(e.getId());
                copy.setUUID(e.getUUID());
                copy.snapTo(e.position());
                mirrors.put(e.getId(), copy);
                level.addFreshEntity(copy);
                for (var entry : e.attachments().entrySet()) copyAttachment(e, copy, entry.getKey());
            }
            copy.setPos(e.position());
            copy.setDeltaMovement(e.getDeltaMovement());
            copy.setYRot(e.getYRot());
            copy.setXRot(e.getXRot());
            copy.setOnGround(e.onGround());
            copy.getEntityData().copyFrom(e.getEntityData());
            if (e instanceof LivingEntity living && copy instanceof LivingEntity mirror) {
                mirror.setHealth(living.getHealth());
                for (EquipmentSlot slot : EquipmentSlot.values()) mirror.setItemSlot(slot, living.getItemBySlot(slot).copy());
            }
        }
        for (Entity copy : List.copyOf(mirrors.values())) {
            Entity original = server.overworld().getEntity(copy.getId());
            if (original == null || original.isRemoved()) {
                mirrors.remove(copy.getId());
                copy.remove(Entity.RemovalReason.DISCARDED);
            }
        }
        if (minecraft.player.getHealth() != host.getHealth()) Main.OUT.println("[health] " + host.getHealth());   // the hearts the HUD shows
        minecraft.player.setHealth(host.getHealth());
    }

    private <A> void copyAttachment(Entity from, Entity to, AttachmentType<A> type) {
        if (type.syncCodec() != null && type.syncPredicate().test(from, host)) to.setAttached(type, pass(type.syncCodec(), from.getAttached(type), "attachment"));
    }

    /** The client's inventory and open menu show what the server's hold. */
    private void mirrorInventory() {
        LocalPlayer player = minecraft.player;
        // Every slot is copied every tick. The game sends slot updates only when the server's
        // contents change.
        for (int i = 0; i < host.getInventory().getContainerSize(); i++) player.getInventory().setItem(i, host.getInventory().getItem(i).copy());
        AbstractContainerMenu menu = player.containerMenu;
        AbstractContainerMenu serverMenu = host.containerMenu;
        if (menu != player.inventoryMenu && serverMenu.containerId == menu.containerId) {
            for (int i = 0; i < Math.min(menu.slots.size(), serverMenu.slots.size()); i++) menu.slots.get(i).container.setItem(menu.slots.get(i).getContainerSlot(), serverMenu.slots.get(i).getItem().copy());
            menu.setCarried(serverMenu.getCarried().copy());
        }
    }
}
