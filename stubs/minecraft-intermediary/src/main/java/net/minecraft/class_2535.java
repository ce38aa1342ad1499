// Stand-in for Minecraft's network connection, the client's end: a netty channel in the same process (there is no
// socket) whose pipeline every message from the server passes through before the client handles it, so handlers a
// mod adds to the pipeline see and may hold back what arrives.
package net.minecraft;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.embedded.EmbeddedChannel;

public class class_2535 {
    private final EmbeddedChannel channel = new EmbeddedChannel(new ChannelInboundHandlerAdapter() {
        @Override
        public void channelRead(ChannelHandlerContext ctx, Object message) {
            ((Runnable) message).run();
        }
    });

    /** A message from the server arrives; the client handles it at the end of the pipeline. */
    public void receive(Runnable handling) {
        if (channel.isOpen()) channel.pipeline().fireChannelRead(handling);
    }

    /** Runs the channel's tasks that are due (pipeline changes, messages held back until now). */
    public void tick() {
        channel.runPendingTasks();
        channel.runScheduledPendingTasks();
    }

    public void close() {
        channel.close();
    }
}
