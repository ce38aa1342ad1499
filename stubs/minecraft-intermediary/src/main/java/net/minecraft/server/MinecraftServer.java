// Stand-in for Minecraft's server: its players, its world, its scoreboard, its commands and its tick (which fires
// Fabric's server tick events around the world's tick).
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.io.PrintStream;
import java.util.List;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.TaskQueue;
import net.minecraft.class_11560;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1511;
import net.minecraft.class_1684;
import net.minecraft.class_1747;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_269;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_5219;
import net.minecraft.class_9892;

public class MinecraftServer extends TaskQueue {
    private final PlayerList playerList = new PlayerList();
    private final class_2170 commands = new class_2170();
    private final class_5219 properties = new class_5219("world");
    private final class_3218 overworld = new class_3218(this, 0L);
    private final class_269 scoreboard = new class_269();
    private int ticks;

    /** Starts the server: the mods add their commands. */
    public void start() {
        for (CommandRegistrationCallback listener : CommandRegistrationCallback.EVENT.listeners()) {
            // Fabric hands listeners a registry access and a registration environment; this stub
            // passes null for both.
            listener.register(commands.dispatcher(), null, null);
        }
    }

    public PlayerList method_3760() {
        return playerList;
    }

    public class_3218 method_30002() {
        return overworld;
    }

    public class_5219 method_27728() {
        return properties;
    }

    public class_269 method_3845() {
        return scoreboard;
    }

    public class_2170 method_3734() {
        return commands;
    }

    /** The server's own command source (the console: every permission, feedback to the log). */
    public class_2168 method_3739() {
        return new class_2168(this, null);
    }

    /** The number of ticks run so far. */
    public int method_3780() {
        return ticks;
    }

    public int method_3788() {
        return playerList.method_14571().size();
    }

    /** Whether the player is the host of this server (a dedicated server has none). */
    public boolean method_19466(class_11560 player) {
        return false;
    }

    /** A player connects into the overworld; everyone's player list learns of them and the join event fires. */
    public ServerConnection connect(GameProfile profile, int permissionLevel, RemoteClient remote) {
        class_3222 player = new class_3222(this, profile, permissionLevel);
        ServerConnection connection = new ServerConnection(this, player, remote);
        player.field_13987 = connection;
        overworld.method_8649(player);
        playerList.method_14571().add(player);
        for (class_3222 other : playerList.method_14571()) {
            other.field_13987.remote().playerListAdd(profile);
            if (other != player) remote.playerListAdd(other.profile());
        }
        for (ServerPlayConnectionEvents.Join listener : ServerPlayConnectionEvents.JOIN.listeners()) {
            listener.onPlayReady(connection, connection, this);
        }
        return connection;
    }

    /** A player leaves; the disconnect event fires and everyone's player list drops them. */
    public void disconnect(class_3222 player) {
        if (!playerList.method_14571().contains(player)) return;
        player.markDisconnected();
        for (ServerPlayConnectionEvents.Disconnect listener : ServerPlayConnectionEvents.DISCONNECT.listeners()) {
            listener.onPlayDisconnect(player.field_13987, this);
        }
        playerList.method_14571().remove(player);
        if (player.method_51469() != null) player.method_31472();
        for (class_3222 other : playerList.method_14571()) other.field_13987.remote().playerListRemove(player.method_5667());
    }

    /** One server tick: queued tasks, the start-tick event, the world, the end-tick event. */
    public void tick() {
        ticks++;
        runTasks();
        for (ServerTickEvents.StartTick listener : ServerTickEvents.START_SERVER_TICK.listeners()) listener.onStartTick(this);
        overworld.tick();
        for (ServerTickEvents.EndTick listener : ServerTickEvents.END_SERVER_TICK.listeners()) listener.onEndTick(this);
    }

    /**
     * A player attacks an entity with the main hand: the attack listeners may take over (anything but PASS ends
     * it); otherwise a living target takes the hit (one point of damage) and is knocked back the way the attacker looks.
     * A spectator neither attacks nor is hit.
     */
    public void attack(class_3222 attacker, class_1297 target) {
        if (attacker.method_7325() || target instanceof class_3222 player && player.method_7325()) return;
        for (AttackEntityCallback listener : AttackEntityCallback.EVENT.listeners()) {
            if (listener.interact(attacker, attacker.method_51469(), class_1268.field_5808, target, null) != class_1269.field_5811) return;
        }
        if (target instanceof class_1511 crystal) {
            // An end crystal that is hit blows up.
            crystal.method_31472();
            new class_9892(attacker.method_51469(), class_9892.DestructionType.DESTROY, crystal.method_24515(), 6).explode();
            return;
        }
        // A hit always does one point here, while the game works the damage out from the
        // attacker's attack damage attribute and weapon.
        if (target instanceof class_1309 living && living.damage(attacker.method_48923().method_48802(attacker), 1.0f)) {
            double yaw = Math.toRadians(attacker.method_36454());
            living.method_6005(0.4, Math.sin(yaw), -Math.cos(yaw));
        }
    }

    /** A player uses the item in a hand: the use-item listeners answer in turn until one does not PASS; then an ender pearl is thrown. */
    public class_1269 useItem(class_3222 player, class_1268 hand) {
        for (UseItemCallback listener : UseItemCallback.EVENT.listeners()) {
            class_1269 result = listener.interact(player, player.method_51469(), hand);
            if (result != class_1269.field_5811) return result;
        }
        class_1799 stack = player.method_5998(hand);
        // Only an ender pearl does anything here; in the game each item's own use runs.
        if (!stack.method_31574(class_1802.field_8634)) return class_1269.field_5811;
        // An ender pearl is thrown the way the player looks.
        class_1684 pearl = new class_1684(player);
        class_243 eyes = player.method_33571(), look = player.method_5828(1.0f).method_1021(1.5);
        pearl.method_5859(eyes.field_1352, eyes.field_1351, eyes.field_1350);
        pearl.method_18800(look.field_1352, look.field_1351, look.field_1350);
        player.method_51469().method_8649(pearl);
        stack.method_7934(1);
        return class_1269.field_5812;
    }

    /** A player uses the item in a hand against a block: the use-block listeners answer in turn. */
    public class_1269 useBlock(class_3222 player, class_1268 hand, class_2338 pos) {
        for (UseBlockCallback listener : UseBlockCallback.EVENT.listeners()) {
            class_1269 result = listener.interact(player, player.method_51469(), hand, new class_3965(pos));
            if (result != class_1269.field_5811) return result;
        }
        // A block item places its block on top of the block used.
        if (!(player.method_5998(hand).method_7909() instanceof class_1747 item)) return class_1269.field_5811;
        // The block always goes on top here, while the game places it against the face that was
        // clicked.
        return item.method_7712(new class_1750(player, player.method_51469(), pos.method_10069(0, 1, 0)));
    }

    /** A player breaks a block: any before-break listener may refuse; after the break the after-break ones run. */
    public boolean breakBlock(class_3222 player, class_2338 pos) {
        class_3218 world = player.method_51469();
        class_2680 state = world.method_8320(pos);
        for (PlayerBlockBreakEvents.Before listener : PlayerBlockBreakEvents.BEFORE.listeners()) {
            // The block entity is always null here; Fabric passes the one at the position, if
            // there is one.
            if (!listener.beforeBlockBreak(world, player, pos, state, null)) return false;
        }
        world.method_8651(pos, true, player);
        for (PlayerBlockBreakEvents.After listener : PlayerBlockBreakEvents.AFTER.listeners()) {
            listener.afterBlockBreak(world, player, pos, state, null);
        }
        return true;
    }

    /** Runs a command typed by a player (without the leading slash). */
    public void runCommand(class_3222 player, String command) {
        commands.execute(new class_2168(this, player), command);
    }

    /** A player's chat message goes to every player. */
    public void chat(class_3222 player, String message) {
        class_2561 line = class_2561.method_43470("<" + player.method_5477().getString() + "> " + message);
        for (class_3222 other : List.copyOf(playerList.method_14571())) other.method_64398(line);
    }

    /** Stops the server, disconnecting everyone (the last to join first). */
    public void stop() {
        List<class_3222> players = List.copyOf(playerList.method_14571());
        for (int i = players.size() - 1; i >= 0; i--) disconnect(players.get(i));
        runTasks();
    }

    /**
     * What a player does in the world, as their client would report it to the server: {@code attack NAME},
     * {@code use [offhand]}, {@code useblock X Y Z}, {@code break X Y Z}, {@code move X Y Z [YAW PITCH]}.
     * Returns false when the line is none of these. What it prints goes to that player's console. (For the console.)
     */
    public boolean act(class_3222 player, String line, PrintStream out) {
        String[] w = line.strip().split("\\s+");
        try {
            switch (w[0]) {
                case "attack" -> {
                    class_3222 target = playerList.method_14566(w[1]);
                    if (target == null) out.println("[error] no player " + w[1]);
                    else attack(player, target);
                }
                case "use" -> {
                    class_1268 hand = w.length > 1 && w[1].equals("offhand") ? class_1268.field_5810 : class_1268.field_5808;
                    out.println("[use] " + useItem(player, hand));
                }
                case "useblock" -> out.println("[use] " + useBlock(player, class_1268.field_5808, blockPos(w)));
                case "break" -> {
                    if (!breakBlock(player, blockPos(w))) out.println("[break] refused");
                }
                case "move" -> {
                    player.method_5859(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]));
                    if (w.length > 5) player.setRotation(Float.parseFloat(w[4]), Float.parseFloat(w[5]));
                }
                default -> {
                    return false;
                }
            }
        } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
            out.println("[error] " + w[0] + ": bad arguments");
        }
        return true;
    }

    private static class_2338 blockPos(String[] w) {
        return new class_2338(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]));
    }
}
