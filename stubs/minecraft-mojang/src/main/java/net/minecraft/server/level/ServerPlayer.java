// Stand-in for Minecraft's ServerPlayer: a player on the server, with its connection to the client.
package net.minecraft.server.level;

import java.util.OptionalInt;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import org.jetbrains.annotations.Nullable;

public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl connection;
    private final MinecraftServer server;
    private int containerCounter;
    private Permissions.Set permissions = Permissions.Set.NONE;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name, UUID uuid) {
        super(level, name, uuid);
        this.server = server;
        this.connection = new ServerGamePacketListenerImpl(server, this);
    }

    @Override public ServerLevel level() { return (ServerLevel) super.level(); }
    public MinecraftServer getServer() { return server; }
    @Override public Permissions.Set permissions() { return permissions; }
    public void setPermissions(Permissions.Set permissions) { this.permissions = permissions; }

    @Override
    public void sendSystemMessage(Component message) {
        connection.send(new ClientboundSystemChatPacket(message, false));
    }

    public void sendSystemMessage(Component message, boolean overlay) {
        connection.send(new ClientboundSystemChatPacket(message, overlay));
    }

    @Override
    public OptionalInt openMenu(@Nullable MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        // Minecraft also initializes the menu here, syncing its slots to the client; this stub
        // only sets it.
        containerMenu = menu;
        connection.send(new ClientboundOpenScreenPacket(containerCounter, menu.getType(), provider.getDisplayName(), menu));
        return OptionalInt.of(containerCounter);
    }

    @Override
    public void closeContainer() {
        // Sends no close packet to the client, unlike Minecraft.
        containerMenu.removed(this);
        super.closeContainer();
    }

    @Override
    public void tick() {
        super.tick();
        getInventory().tick(this);
    }

    /** The client moves its player; the server only takes the position it reports. */
    @Override
    public void aiStep() {
    }
}
