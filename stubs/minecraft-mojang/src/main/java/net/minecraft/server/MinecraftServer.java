// Stand-in for Minecraft's MinecraftServer (the integrated server): its levels and player list, ticked by the launcher.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRules;
import org.jetbrains.annotations.Nullable;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final GameRules gameRules = new GameRules();
    private int tickCount;
    public @Nullable SoundListener soundListener;

    public MinecraftServer() {
        // Only the overworld exists here; a Minecraft server also loads the nether and the end.
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, gameRules));
    }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }
    public PlayerList getPlayerList() { return playerList; }
    public int getTickCount() { return tickCount; }
    /**
     * Runs the task at once on the calling thread; Minecraft's server queues tasks sent from other
     * threads for its own tick.
     */
    public void execute(Runnable task) { task.run(); }

    /** One server tick: start events, every level, end events. */
    public void tickServer() {
        tickCount++;
        ServerTickEvents.START_SERVER_TICK.invoker().onStartTick(this);
        for (ServerLevel level : levels.values()) {
            ServerTickEvents.START_WORLD_TICK.invoker().onStartTick(level);
            level.tick();
            ServerTickEvents.END_WORLD_TICK.invoker().onEndTick(level);
        }
        for (ServerPlayer player : playerList.getPlayers()) player.connection.tick();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    public void soundPlayed(ServerLevel level, SoundEvent sound, double x, double y, double z) {
        if (soundListener != null) soundListener.played(sound, x, y, z);
    }

    /** Hears the sounds played in the server's levels. */
    public interface SoundListener {
        void played(SoundEvent sound, double x, double y, double z);
    }
}
