/*
 * Polls the server for notifications from the client tick loop and posts them to the player's chat
 * with a sound. On each tick it first shows notifications that arrived while no player existed.
 * Every 40th tick it starts a poll, whose results are handed to the client thread, recorded in a
 * bounded history, and then shown at once or queued. Nothing happens until register hooks the tick
 * event, and all state is static and shared.
 */
package org.drabedex.client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3417;

public class NotificationManager {
    private static final int POLL_INTERVAL_TICKS = 40; // ~2 seconds
    /**
     * Counts ticks since the last poll; because the increment comes before the test, the 40th tick
     * starts a poll and resets the counter.
     */
    private static int tickCounter = 0;
    /**
     * Holds notifications received while no player exists; it is filled on the client thread and
     * drained on a later tick.
     */
    private static final List<APIClient.Notification> pending =
        Collections.synchronizedList(new ArrayList<>());

    /** A received notification, kept in the local history. */
    public record Entry(String type, String from, String text, long receivedAt) {}
    /**
     * Bounded to 50 entries, and the oldest, at index 0, is dropped first.
     */
    private static final List<Entry> history = Collections.synchronizedList(new ArrayList<>());
    private static final int HISTORY_MAX = 50;

    /** Received notifications, newest first. */
    public static List<Entry> getHistory() {
        // Copying under the list's lock gives callers a snapshot they can iterate while new
        // entries arrive.
        synchronized (history) {
            List<Entry> out = new ArrayList<>(history);
            Collections.reverse(out);
            return out;
        }
    }

    /**
     * Stamps the entry with the local receive time, then trims from the front so only the newest
     * 50 remain.
     */
    private static void remember(APIClient.Notification n) {
        history.add(new Entry(n.type(), n.from(), n.text(), System.currentTimeMillis()));
        synchronized (history) {
            while (history.size() > HISTORY_MAX) history.remove(0);
        }
    }

    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Nothing to poll for without a logged-in session.
            if (client.method_1548() == null) return;

            if (client.field_1724 != null && !pending.isEmpty()) {
                List<APIClient.Notification> toShow;
                // Copy and clear happen under one lock so nothing added in between is lost;
                // display happens outside the lock.
                synchronized (pending) {
                    toShow = new ArrayList<>(pending);
                    pending.clear();
                }
                for (APIClient.Notification n : toShow) show(client, n);
            }

            if (++tickCounter < POLL_INTERVAL_TICKS) return;
            tickCounter = 0;
            APIClient.pollNotifications().thenAccept(notifs -> {
                // An empty poll does no work on the client thread.
                if (notifs.isEmpty()) return;
                client.execute(() -> {
                    for (APIClient.Notification n : notifs) {
                        remember(n);
                        // These two types also switch APIClient into the queuing state, whether or
                        // not a player is present.
                        if (n.type().equals("friendly_accept") ||
                            n.type().equals("party_match")) {
                            APIClient.setQueuing(true);
                        }
                        if (client.field_1724 != null) show(client, n);
                        else pending.add(n);
                    }
                });
            });
        });
    }

    private static void show(class_310 client, APIClient.Notification n) {
        if (client.field_1724 == null) return;
        // These three types get an extra hint line pointing to the Social menu.
        boolean actionable = n.type().equals("party_invite")
            || n.type().equals("friend_request")
            || n.type().equals("friendly_challenge");
        // The color groups the types: invites, promotions and party matches share one color,
        // friend events use another, kicks and disbands a third, and all other types the default.
        class_124 color =
            switch (n.type()) {
                case "party_invite", "party_promoted" -> class_124.field_1076;
                case "friend_request", "friend_accept" -> class_124.field_1060;
                case "party_kicked", "party_disband" -> class_124.field_1061;
                case "party_match" -> class_124.field_1076;
                default -> class_124.field_1054;
            };
        client.field_1724.method_7353(
            class_2561.method_43470("§6[Duels] ")
                .method_10852(class_2561.method_43470(n.text()).method_27692(color)),
            false);
        if (actionable) {
            client.field_1724.method_7353(
                class_2561.method_43470(
                    "  §7→ open the §fSocial§7 menu to respond."),
                false);
        }
        client.field_1724.method_5783(class_3417.field_14627, 0.6f, 1.4f);
    }
}
