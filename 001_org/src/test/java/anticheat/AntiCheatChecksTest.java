/*
 * Drives each anti-cheat check's static entry point against one game shared by the whole class,
 * with "Player" and Bob on its server. Each test first clears that check's per-player state, keyed
 * by method_5667(). It then feeds a run of calls that keep the rule, all of which must answer
 * false. A run that breaks the rule follows, and only its last call may answer true, which pins
 * the flag to an exact count. The players and world are shared, so several tests undo their block,
 * slot or movement settings before returning.
 */
package anticheat;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.client.main.Launcher;

import org.drabedex.Backend;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules of each check: input that breaks the rule flags (the last call of a streak answers true), input that keeps it does not. */
class AntiCheatChecksTest {
    /**
     * Being static, JUnit makes one directory for the whole class and it holds the single game's
     * files.
     */
    @TempDir
    static Path gameDir;
    /**
     * Created once in start() and used by every test, so whatever state one test leaves behind is
     * there for the next.
     */
    static Launcher game;
    /**
     * Looked up once, after Bob has joined; each test moves or rotates them itself rather than
     * relying on where an earlier test left them.
     */
    static class_3222 player, bob;

    @BeforeAll
    static void start() throws Exception {
        // Must come before Launcher.start, because Backend.start sets the system properties that
        // point the client at the backend.
        Backend.start();
        // Console output goes into a buffer that nothing reads; these tests judge only the checks'
        // answers.
        game = Launcher.start(gameDir, new PrintStream(new ByteArrayOutputStream(), true));
        // "Player" is the launcher's own player and needs no join, while Bob must join before he
        // can be looked up.
        game.run("join Bob");
        player = game.server().method_3760().method_14566("Player");
        bob = game.server().method_3760().method_14566("Bob");
    }

    @AfterAll
    static void stop() {
        game.stop();
    }

    /** Calls the check n times; true when only the last call answers true. */
    private static boolean flagsOnCall(int n, BooleanSupplier check) {
        // Runs n - 1 calls first and gives up with false at the first true, since a flag before
        // the last call means the threshold is too low. For n = 3, calls 1 and 2 must answer false
        // and call 3's answer is returned; with n = 1 the loop is skipped.
        for (int i = 1; i < n; i++) if (check.getAsBoolean()) return false;
        return check.getAsBoolean();
    }

    /**
     * Stops with false at the first true; n = 0 answers true without calling the check.
     */
    private static boolean neverFlags(int n, BooleanSupplier check) {
        for (int i = 0; i < n; i++) if (check.getAsBoolean()) return false;
        return true;
    }

    /**
     * Player always gets the same point and a pitch of 0, so only yaw and Bob's point vary between
     * setups.
     */
    private static void place(double bx, double by, double bz, float yaw) {
        player.method_5859(0.5, 100, 0.5);
        player.setRotation(yaw, 0);
        bob.method_5859(bx, by, bz);
    }

    @Test
    void cpsFlagsThreeHitsInARowOverTwentyTwoInOneSecond() {
        // Twenty-two calls in the same instant keep the rule. Calls 23 and 24 must not flag and
        // call 25 must, so the flag comes on the third call over the limit.
        CpsCheck.reset(player.method_5667());
        assertTrue(neverFlags(22, () -> CpsCheck.checkCps(player)));
        assertTrue(flagsOnCall(3, () -> CpsCheck.checkCps(player)));
    }

    @Test
    void reachFlagsThreeHitsBeyondTheRangeAndTolerance() {
        ReachDetector.clearFlags(player.method_5667());
        // Bob's point is 4.4 along z from Player's (4.9 - 0.5), and five hits there never flag.
        place(0.5, 100, 4.9, 0);
        assertTrue(neverFlags(5, () -> ReachDetector.checkReach(player, bob)));
        // At 5.5 the offset is 5.0, and the third hit flags.
        place(0.5, 100, 5.5, 0);
        assertTrue(flagsOnCall(3, () -> ReachDetector.checkReach(player, bob)));
    }

    @Test
    void killAuraFlagsFourHitsOnATargetOutOfView() {
        KillAuraDetector.clearFlags(player.method_5667());
        // With yaw 0, +3 along z counts as in view here, since six hits there do not flag.
        place(0.5, 100, 3.5, 0);
        assertTrue(neverFlags(6, () -> KillAuraDetector.checkKillAuraHit(player, bob)));
        // At -3 along z Bob is behind, and the fourth hit flags.
        place(0.5, 100, -2.5, 0);
        assertTrue(flagsOnCall(4, () -> KillAuraDetector.checkKillAuraHit(player, bob)));
    }

    @Test
    void autoCritFlagsFiveFallingHitsFromSolidGround() {
        AutoCritCheck.reset(player.method_5667());
        place(0.5, 100, 2.5, 0);
        // With field_6017 at 1.0 and nothing set under the player, six checks do not flag.
        player.field_6017 = 1.0;
        assertTrue(neverFlags(6, () -> AutoCritCheck.checkAutoCrit(player)));
        // Sets a field_10340 block one below the player's feet column at (0, 99, 0); together with
        // field_6017 = 1.0, the fifth check flags.
        player.method_51469().method_8501(new class_2338(0, 99, 0), class_2246.field_10340.method_9564());
        assertTrue(flagsOnCall(5, () -> AutoCritCheck.checkAutoCrit(player)));
        // With the block still there but field_6017 back at 0.0, nothing flags, so both conditions
        // are needed.
        player.field_6017 = 0.0;
        assertTrue(neverFlags(6, () -> AutoCritCheck.checkAutoCrit(player)));
        // Replaces the block with field_10124 so later tests do not find it under the player.
        player.method_51469().method_8501(new class_2338(0, 99, 0), class_2246.field_10124.method_9564());
    }

    @Test
    void aimSnapFlagsFiveHitsRightAfterAWideTurnOntoTheTarget() {
        AimSnapCheck.reset(player.method_5667());
        // Bob is 10 ahead along z, straight ahead at yaw 0.
        place(0.5, 100, 10.5, 0);
        // recordYaw must see the earlier rotation before the player turns to 0 and the check runs;
        // here that makes a turn of 40 degrees.
        BooleanSupplier smallTurn = () -> {
            player.setRotation(-40, 0);
            AimSnapCheck.recordYaw(player);
            player.setRotation(0, 0);
            return AimSnapCheck.checkAimSnap(player, bob);
        };
        assertTrue(neverFlags(6, smallTurn));
        // Records 180 and then turns to 0, a turn of 180 degrees that ends on Bob.
        BooleanSupplier snap = () -> {
            player.setRotation(180, 0);
            AimSnapCheck.recordYaw(player);
            player.setRotation(0, 0);
            return AimSnapCheck.checkAimSnap(player, bob);
        };
        assertTrue(flagsOnCall(5, snap));
    }

    @Test
    void autoPotFlagsThreeThrowsInARowOverFiveInOneSecond() {
        AutoPotCheck.reset(player.method_5667());
        // Five calls keep the rule; calls 6 and 7 must not flag and call 8 must.
        assertTrue(neverFlags(5, () -> AutoPotCheck.checkAutoPot(player)));
        assertTrue(flagsOnCall(3, () -> AutoPotCheck.checkAutoPot(player)));
    }

    @Test
    void autoTotemFlagsThreeTotemsBackInTheOffhandWithinSixTicks() {
        AutoTotemCheck.reset(player.method_5667());
        // The stack is placed in slot field_6171 once and stays there for the whole test.
        player.method_5673(class_1304.field_6171, new class_1799(class_1802.field_8288));
        assertTrue(neverFlags(4, () -> {
            AutoTotemCheck.recordOffhandDepletion(player, 100);
            // Seven ticks pass between depletion (100) and check (107); four such pairs never
            // flag.
            return AutoTotemCheck.checkAutoTotem(player, 107);
        }));
        assertTrue(flagsOnCall(3, () -> {
            AutoTotemCheck.recordOffhandDepletion(player, 100);
            // Six ticks pass (100 to 106), and the third such pair flags.
            return AutoTotemCheck.checkAutoTotem(player, 106);
        }));
        // Puts class_1799.field_8037 back into the slot.
        player.method_5673(class_1304.field_6171, class_1799.field_8037);
    }

    @Test
    void flySpeedFlagsThreeFastTicksAndARiseOfMoreThanNineTicks() {
        FlySpeedCheck.reset(player.method_5667());
        player.method_5859(0, 100, 0);
        player.setMovement(true, false, false);
        // One-element array so the lambdas can advance the x coordinate from call to call.
        double[] x = {0};
        // Ten steps of 0.35 along x keep the rule.
        assertTrue(neverFlags(10, () -> {
            player.method_5859(x[0] += 0.35, 100, 0);
            return FlySpeedCheck.checkFlySpeed(player, "Sword");
        }));
        // Steps of 0.8: calls 11 and 12 must not flag and call 13 must.
        assertTrue(flagsOnCall(3, () -> {
            player.method_5859(x[0] += 0.8, 100, 0);
            return FlySpeedCheck.checkFlySpeed(player, "Sword");
        }));
        // Under the effect added here, ten steps of 0.5 do not flag.
        player.method_6092(new class_1293(class_1294.field_5904, 200, 1));
        assertTrue(neverFlags(10, () -> {
            player.method_5859(x[0] += 0.5, 100, 0);
            return FlySpeedCheck.checkFlySpeed(player, "Sword");
        }));
        player.method_6012();

        FlySpeedCheck.reset(player.method_5667());
        // With setMovement(false, false, false), y rises 0.2 each call. The first ten rises keep
        // the rule; rises 11 and 12 must not flag and rise 13 must.
        player.setMovement(false, false, false);
        double[] y = {100};
        assertTrue(neverFlags(10, () -> {
            player.method_5859(0, y[0] += 0.2, 0);
            return FlySpeedCheck.checkFlySpeed(player, "Sword");
        }));
        assertTrue(flagsOnCall(3, () -> {
            player.method_5859(0, y[0] += 0.2, 0);
            return FlySpeedCheck.checkFlySpeed(player, "Sword");
        }));
        FlySpeedCheck.reset(player.method_5667());
        // After a reset and with this effect, fourteen rises do not flag.
        player.method_6092(new class_1293(class_1294.field_5902, 200, 0));
        assertTrue(neverFlags(14, () -> {
            player.method_5859(0, y[0] += 0.2, 0);
            return FlySpeedCheck.checkFlySpeed(player, "Sword");
        }));
        player.method_6012();
        FlySpeedCheck.reset(player.method_5667());
        // With the kit argument "Crystal" instead of "Sword", fourteen rises do not flag either,
        // so the rise rule depends on the kit passed in.
        assertTrue(neverFlags(14, () -> {
            player.method_5859(0, y[0] += 0.2, 0);
            return FlySpeedCheck.checkFlySpeed(player, "Crystal");
        }));
        // Restores the setMovement(true, false, false) that this test started with.
        player.setMovement(true, false, false);
    }

    @Test
    void inventoryFlagsAnItemThatWasNotInTheKit() {
        player.method_31548().method_5448();
        player.method_31548().method_5447(0, new class_1799(class_1802.field_8802));
        // Slot 0's stack is present when the "Sword" kit is snapshotted, so it counts as part of
        // the kit.
        InventoryCheck.snapshotKit(player, "Sword");
        assertFalse(InventoryCheck.checkInventory(player));
        // Slot 1 gets a stack absent from the snapshot, and a single call is enough to flag.
        player.method_31548().method_5447(1, new class_1799(class_1802.field_8288));
        assertTrue(InventoryCheck.checkInventory(player));
        // A fresh snapshot takes in what is held now, slot 1 included, so nothing flags.
        InventoryCheck.snapshotKit(player, "Crystal");
        assertFalse(InventoryCheck.checkInventory(player));
        player.method_31548().method_5448();
    }

    @Test
    void noClipFlagsThirtyTicksWithFeetAndHeadInSolidBlocks() {
        NoClipDetector.clearFlags(player.method_5667());
        // The player is moved to (20.5, 100, 20.5), clear of the other tests' blocks; forty checks
        // there never flag.
        player.method_5859(20.5, 100, 20.5);
        assertTrue(neverFlags(40, () -> NoClipDetector.checkNoClip(player)));
        // Fills (20, 100, 20) and (20, 101, 20), the feet and head blocks per the test's name, and
        // the thirtieth check flags.
        player.method_51469().method_8501(new class_2338(20, 100, 20), class_2246.field_10340.method_9564());
        player.method_51469().method_8501(new class_2338(20, 101, 20), class_2246.field_10340.method_9564());
        assertTrue(flagsOnCall(30, () -> NoClipDetector.checkNoClip(player)));
        // Clears both blocks again with field_10124.
        player.method_51469().method_8501(new class_2338(20, 100, 20), class_2246.field_10124.method_9564());
        player.method_51469().method_8501(new class_2338(20, 101, 20), class_2246.field_10124.method_9564());
    }

    @Test
    void knockbackFlagsFourPushesThePlayerDidNotMoveWith() {
        KnockbackDetector.clearState(player.method_5667());
        // `moved` follows the push by 0.2 while `stood` does not move; five moved rounds never
        // flag, and the fourth stood round flags.
        BooleanSupplier moved = () -> knockback(0.2);
        BooleanSupplier stood = () -> knockback(0.0);
        assertTrue(neverFlags(5, moved));
        assertTrue(flagsOnCall(4, stood));
    }

    /** A push of 0.4 away from +x (as the host applies it when hit from there), then the player moves dx along it over four ticks. */
    private static boolean knockback(double dx) {
        // Every round starts from the same point, so only dx differs between rounds.
        player.method_5859(0.5, 100, 0.5);
        KnockbackDetector.recordKnockback(player, 0.4, 1.0, 0.0);
        // The server is never ticked here; the four ticks reach the check only through the tick +
        // 4 argument.
        int tick = game.server().method_3780();
        boolean flagged = KnockbackDetector.checkKnockback(player, tick);
        player.method_5859(0.5 - dx, 100, 0.5);
        // The non-short-circuit | makes sure the tick + 4 check runs even when the first check
        // already flagged.
        return flagged | KnockbackDetector.checkKnockback(player, tick + 4);
    }
}
