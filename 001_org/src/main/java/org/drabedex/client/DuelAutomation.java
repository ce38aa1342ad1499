/*
 * Steps through a chain of container screens to send a duel request for one kit, one action per
 * call to tick(). start() arms a run, setGhostScreen() supplies each screen as it opens, and
 * tick() waits 10 ticks on each new screen before acting on its title and the current phase. Phase
 * 0 picks the kit on a "Mode Selection" screen, phase 1 clicks a fixed item on a "1v1" screen,
 * phase 2 sends the round count on a "# of Rounds" class_471 screen, and phase 3 clicks a second
 * item on the "1v1" screen and then stops. A step that finds nothing to click leaves the phase as
 * it is and retries on the next tick.
 */
package org.drabedex.client;

import net.minecraft.class_1713;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2855;
import net.minecraft.class_310;
import net.minecraft.class_465;
import net.minecraft.class_471;

public class DuelAutomation {
    private static boolean active = false;
    private static String kit = null;
    /**
     * Progress through the flow from 0 to 3; it only moves forward, and only after a successful
     * click or send.
     */
    private static int phase = 0;
    /**
     * Ticks spent on the current screen; reset whenever a screen is supplied or a step succeeds,
     * so each action follows a fresh 10-tick wait.
     */
    private static int waitTicks = 0;
    /**
     * The screen tick() acts on; without one, tick() does nothing.
     */
    private static class_465<?> ghostScreen = null;

    public static void start(String kit) {
        DuelAutomation.active = true;
        DuelAutomation.kit = kit;
        DuelAutomation.phase = 0;
        DuelAutomation.waitTicks = 0;
        DuelAutomation.ghostScreen = null;
    }

    /**
     * waitTicks is left as is here; start() resets it before the next run.
     */
    public static void stop() {
        active = false;
        kit = null;
        phase = 0;
        ghostScreen = null;
    }

    public static boolean isActive() {
        return active;
    }

    public static void setGhostScreen(class_465<?> screen) {
        ghostScreen = screen;
        // A new screen restarts the count, so nothing is clicked until 10 ticks after it arrives.
        waitTicks = 0;
    }

    private static void sendChatMessage(String message) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 != null) {
            client.field_1724.method_7353(class_2561.method_30163("§7[DuelAuto] " + message), false);
        }
    }

    public static void tick() {
        if (!active || kit == null) return;
        if (ghostScreen == null) return;

        class_310 client = class_310.method_1551();
        
        // Normalize title to avoid issues with colors/formatting
        String title = ghostScreen.method_25440().getString().replaceAll("§[0-9a-fk-or]", "");

        // For example, after setGhostScreen, calls 1 through 10 only count up and call 11 acts.
        if (waitTicks < 10) {
            waitTicks++;
            return;
        }

        // Because of the else-if chain, a "Mode Selection" title seen in a later phase falls
        // through to the "1v1" check.
        if (title.contains("Mode Selection") && phase == 0) {
            if (clickFirstMatchingSlot(ghostScreen)) {
                phase = 1;
                waitTicks = 0;
            }
        } else if (title.contains("1v1")) {
            if (phase == 1) {
                if (clickSlotWithItem(ghostScreen, class_1802.field_8557)) {
                    phase = 2;
                    waitTicks = 0;
                }
            } else if (phase == 3) {
                if (clickSlotWithItem(ghostScreen, class_1802.field_8371)) {
                    sendChatMessage("Duel request sent!");
                    stop();
                }
            }
        } else if (title.contains("# of Rounds")) {
            if (ghostScreen instanceof class_471 anvilScreen) {
                if (phase == 2) {
                    // Sword, Axe and Pot get 2 rounds; every other kit gets 1.
                    int rounds = kit.equals("Sword") || kit.equals("Axe") || kit.equals("Pot") ? 2 : 1;
                    String text = String.valueOf(rounds);
                    
                    // Nothing happens until method_1562 is non-null; then the text is sent as
                    // class_2855 and slot 2 is clicked in the same tick.
                    if (client.method_1562() != null) {
                        client.method_1562().method_52787(new class_2855(text));
                        client.field_1761.method_2906(anvilScreen.method_17577().field_7763, 2, 0, class_1713.field_7790, client.field_1724);
                        phase = 3;
                        waitTicks = 0;
                    }
                }
            }
        }
    }

    private static boolean clickFirstMatchingSlot(class_465<?> screen) {
        class_310 client = class_310.method_1551();
        // Scans slots in index order and clicks the first one whose stack passes matchesKit; false
        // leaves the phase unchanged.
        for (int i = 0; i < screen.method_17577().field_7761.size(); i++) {
            if (matchesKit(screen.method_17577().method_7611(i).method_7677())) {
                client.field_1761.method_2906(screen.method_17577().field_7763, i, 0, class_1713.field_7790, client.field_1724);
                return true;
            }
        }
        return false;
    }

    private static boolean clickSlotWithItem(class_465<?> screen, class_1792 item) {
        class_310 client = class_310.method_1551();
        for (int i = 0; i < screen.method_17577().field_7761.size(); i++) {
            if (screen.method_17577().method_7611(i).method_7677().method_31574(item)) {
                client.field_1761.method_2906(screen.method_17577().field_7763, i, 0, class_1713.field_7790, client.field_1724);
                return true;
            }
        }
        return false;
    }

    private static boolean matchesKit(class_1799 stack) {
        // Empty stacks never match; the display name is stripped of '§' codes and lowercased, so
        // the name checks ignore case.
        if (kit == null || stack.method_7960()) return false;
        String name = stack.method_7964().getString().replaceAll("§[0-9a-fk-or]", "").toLowerCase();
        
        // Kit names are matched case-sensitively; some kits accept either one specific item or a
        // name fragment, and an unknown kit matches nothing.
        return switch (kit) {
            case "Sword" -> stack.method_31574(class_1802.field_8802);
            case "Axe" -> stack.method_31574(class_1802.field_8556);
            case "Mace" -> stack.method_31574(class_1802.field_49814);
            case "UHC" -> stack.method_31574(class_1802.field_8463) || name.contains("uhc");
            case "NetheriteOP" -> stack.method_31574(class_1802.field_22027) || name.contains("neth op") || name.contains("netherite op");
            case "Pot" -> stack.method_31574(class_1802.field_8436) || name.contains("pot") || name.contains("nodebuff");
            case "SMP" -> stack.method_31574(class_1802.field_8255) || name.contains("smp");
            case "Crystal" -> stack.method_31574(class_1802.field_8301) || name.contains("crystal") || name.contains("vanilla");
            default -> false;
        };
    }
}
