package anticheat;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.util.ReferenceCountUtil;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.concurrent.TimeUnit;

import net.minecraft.class_2535;
import net.minecraft.class_310;

/**
 * Installs a client-side inbound-packet delay on the local connection.
 *
 * Design:
 *  - We attach ONE pipeline handler at match start and keep it alive for
 *    the entire match. The delay value is mutated live from guest RTT
 *    samples, so the handler is never removed and re-added mid-match.
 *  - The delay is capped at MAX_DELAY_MS.
 *  - The netty Channel is located by reflection on field types.
 */
public class PingEqualizer {

    private static final String HANDLER_NAME = "mcpvpr_ping_eq";

    /** Hard ceiling on injected delay in milliseconds. */
    private static final int MAX_DELAY_MS = 250;

    /** Pipeline handler that defers inbound reads by delayMs. */
    public static final class DelayHandler extends ChannelInboundHandlerAdapter {
        /** Volatile so the scheduler thread and net-pool thread agree. */
        public volatile int delayMs;
        /** Last reported guest RTT in ms. */
        public volatile int guestRtt;
        /** Smoothed guest RTT (EMA), ms. */
        public volatile double rttEma = 0.0;

        /** Release time (System.nanoTime) of the latest deferred read; event loop only. */
        private long lastDueNanos = System.nanoTime();
        /** Deferred reads, oldest first: each timer forwards the oldest one, so order is kept; event loop only. */
        private final ArrayDeque<Object> held = new ArrayDeque<>();

        DelayHandler(int delayMs) { this.delayMs = delayMs; }

        @Override
        public void channelRead(ChannelHandlerContext ctx, Object msg) {
            int d = this.delayMs;
            long now = System.nanoTime();
            // Reads pass straight through only when no delay is set and nothing is held. Once
            // anything is queued, even a zero delay must wait behind it to keep the order.
            if ((d <= 0 && held.isEmpty()) || !ctx.channel().isOpen()) {
                ctx.fireChannelRead(msg);
                return;
            }
            // never release before an earlier deferred read, so order is kept
            long due = now + TimeUnit.MILLISECONDS.toNanos(Math.max(d, 0));
            // Comparing by difference stays correct if nanoTime wraps. Clamping to the last due
            // time stops a lowered delay from letting a new read overtake older held ones.
            if (due - lastDueNanos < 0) due = lastDueNanos;
            lastDueNanos = due;
            // this handler keeps ownership of msg until it is forwarded or released
            held.add(msg);
            // The task polls the oldest held message instead of capturing msg. Due times never
            // decrease, so the tasks fire in arrival order and each one takes one message.
            ctx.executor().schedule(() -> {
                Object oldest = held.poll();
                // If the channel closed while the message was held, it is released instead of
                // forwarded, so its reference count still drops.
                if (ctx.channel().isOpen()) ctx.fireChannelRead(oldest);
                else ReferenceCountUtil.release(oldest);
            }, due - now, TimeUnit.NANOSECONDS);
        }
    }

    /**
     * Install the handler with an initial delay of 0. Returns the handle
     * (or null if no channel was found); pass it to updateDelay() as RTTs arrive.
     */
    public static DelayHandler installClientDelay() {
        Channel ch = findClientChannel();
        if (ch == null) {
            System.err.println("[PingEq] Could not find host client-side channel");
            return null;
        }
        System.out.println("[PingEq] Installing client-side delay on " + ch.getClass().getSimpleName());
        // The handler starts at 0, so reads pass through untouched until the first RTT sample
        // arrives.
        DelayHandler handler = new DelayHandler(0);
        // register on the netty event loop so pipeline mutations are ordered correctly
        ch.eventLoop().submit(() -> {
            try {
                // Removing any handler already registered under this name first keeps addFirst
                // from failing on a duplicate name.
                safeRemove(ch);
                // addFirst puts the delay ahead of every other inbound handler, so all later
                // handlers see the delayed reads in order.
                ch.pipeline().addFirst(HANDLER_NAME, handler);
                System.out.println("[PingEq] Client-side handler installed.");
            } catch (Exception e) {
                System.err.println("[PingEq] Failed to install: " + e);
            }
        });
        return handler;
    }

    /**
     * Update the DelayHandler from a fresh guest RTT sample. Delay is set to:
     *
     *     delay = smoothedGuestRtt / 2 − 10, clamped to [0, MAX_DELAY_MS]
     */
    public static void updateDelay(DelayHandler h, int guestRttMs) {
        // Negative samples are ignored and leave the EMA, delay and guestRtt unchanged.
        if (h == null || guestRttMs < 0) return;

        // Smooth the RTT sample with a simple EMA so single-packet jitter
        // doesn't flap the handler.
        double ema = h.rttEma <= 0 ? guestRttMs : (h.rttEma * 0.75 + guestRttMs * 0.25);
        h.rttEma = ema;

        // Example: EMA 120 gives 60 − 10 = 50 ms. Any EMA below 20 gives 0, and an EMA of 520 or
        // more hits the 250 ms cap.
        int target = (int) Math.max(0, Math.min(ema / 2.0 - 10.0, MAX_DELAY_MS));

        // Only log when the delay changes meaningfully (avoid log spam)
        if (Math.abs(h.delayMs - target) >= 20) {
            System.out.println("[PingEq] Delay → " + target + " ms (guestRTT=" +
                    guestRttMs + ", smoothed=" + (int) ema + ")");
        }
        h.delayMs    = target;
        // store guest RTT separately
        h.guestRtt = guestRttMs;
    }

    /** Cleanly remove the handler at match end. */
    public static void removeClientDelay() {
        Channel ch = findClientChannel();
        if (ch == null) return;
        ch.eventLoop().submit(() -> safeRemove(ch));
    }

    private static void safeRemove(Channel ch) {
        // Netty throws when no handler has this name; that case is expected here and ignored.
        try { ch.pipeline().remove(HANDLER_NAME); } catch (Exception ignored) {}
    }

    /** Walk the client network handler to its connection, then to our own
     *  netty Channel, matching fields by type. */
    private static Channel findClientChannel() {
        try {
            class_310 mc = class_310.method_1551();
            if (mc == null || mc.method_1562() == null) return null;
            Object conn = findFieldByType(mc.method_1562(), class_2535.class);
            if (conn == null) return null;
            return (Channel) findFieldByType(conn, Channel.class);
        } catch (Exception e) {
            System.err.println("[PingEq] findClientChannel error: " + e);
            return null;
        }
    }

    /** Reflection helper: walks the superclass chain looking for a field of the
     *  given type and returns its value. */
    private static Object findFieldByType(Object target, Class<?> type) throws Exception {
        for (Class<?> cls = target.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (Field f : cls.getDeclaredFields()) {
                // Subclass fields are checked before superclass fields, and the first assignable
                // match is returned even when its value is null.
                if (type.isAssignableFrom(f.getType())) {
                    f.setAccessible(true);
                    return f.get(target);
                }
            }
        }
        return null;
    }
}
