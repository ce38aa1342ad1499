// Stand-in for the server end of a client's connection as the client sends to it: the server in the same process
// (ServerConnection) or one reached over a socket (SocketLink).
package net.minecraft.server;

import net.minecraft.class_2540;
import net.minecraft.class_8710;

public interface ServerEnd {
    /** A command typed on the client (without its slash). */
    void command(String command);

    /** A chat message from the client. */
    void chat(String message);

    /** A payload from the client, encoded with its client-to-server codec. */
    void receivePayload(class_8710.class_9154<?> id, class_2540 buf);

    /** What the player does in the world (a console action line, see MinecraftServer.act), on a server in another process. */
    default void act(String line) {
    }

    /** The player leaves (quits the world): the server lets them go. */
    default void leave() {
    }

    /** Once a client tick: a connection over a socket says it is still there now and then, as the game's does. */
    default void keepAlive() {
    }
}
