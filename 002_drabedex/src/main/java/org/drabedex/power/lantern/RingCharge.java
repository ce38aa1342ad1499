package org.drabedex.power.lantern;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.drabedex.equipment.HeroAttachments;
import org.drabedex.equipment.HeroEquipment;
import org.drabedex.equipment.HeroSlot;
import org.drabedex.item.GreenLanternRingItem;
import org.drabedex.item.HeroComponents;

/** The green light in a ring, kept by the ring itself rather than the wearer.
 *
 *  <p>The charge lives on the {@link HeroComponents#RING_CHARGE} component of the ring stack, so
 *  the ring keeps its remaining light wherever the stack goes.</p>
 *
 *  <p>Constructs cost light, and the most a ring can hold grows with every construct its wearer
 *  has made, from {@value #BASE_CAPACITY} up to {@value #MAX_CAPACITY} ticks.</p> */
public final class RingCharge
{
    /** Ticks in an in-game day. */
    public static final int DAY = 24000;

    /** What a ring holds before its wearer has made anything with it. */
    public static final int BASE_CAPACITY = DAY;

    /** What a ring can hold at most, however much its wearer has made. */
    public static final int MAX_CAPACITY = 2 * DAY;

    /** Constructs needed to reach {@link #MAX_CAPACITY}. */
    public static final int PRACTISED_AT = 300;

    /** How often, in ticks, a draining ring is written back for the client. */
    private static final int SYNC_INTERVAL = 200;

    private RingCharge()
    {}

    /** The green ring worn on a hand, right before left, or an empty stack when there is none. */
    public static ItemStack worn(Player player)
    {
        HeroEquipment equipment = player.getAttachedOrCreate(HeroAttachments.EQUIPMENT);
        // The right hand is checked first, so with a ring on each hand the right one is charged
        // and drained.
        ItemStack right = equipment.get(HeroSlot.RIGHT_HAND);
        if (right.getItem() instanceof GreenLanternRingItem)
            return right;
        ItemStack left = equipment.get(HeroSlot.LEFT_HAND);
        if (left.getItem() instanceof GreenLanternRingItem)
            return left;
        return ItemStack.EMPTY;
    }

    /** Ticks of green light left in the ring, or {@code 0} for an empty stack. */
    public static int charge(ItemStack ring)
    {
        if (ring.isEmpty())
            return 0;
        Integer charge = ring.get(HeroComponents.RING_CHARGE);
        // An untouched ring has no component yet, which means it is full.
        return charge == null ? BASE_CAPACITY : Math.max(0, charge);
    }

    /** The most light this ring can hold. */
    public static int held(ItemStack ring)
    {
        if (ring.isEmpty())
            return BASE_CAPACITY;
        Integer capacity = ring.get(HeroComponents.RING_CAPACITY);
        // A missing or non-positive recorded size falls back to the base, which also keeps
        // fraction from dividing by zero.
        return capacity == null || capacity <= 0 ? BASE_CAPACITY : capacity;
    }

    /** The most light a ring can hold for this wearer, growing with the constructs they have made. */
    public static int capacity(Player player)
    {
        int made = Math.min(player.getAttachedOrCreate(HeroAttachments.CONSTRUCTS_MADE), PRACTISED_AT);
        // Integer arithmetic, multiplied before dividing so small counts still count: 150
        // constructs give 24000 + 24000 * 150 / 300 = 36000 ticks. The count is clamped first, so
        // the result never passes MAX_CAPACITY.
        return BASE_CAPACITY + (MAX_CAPACITY - BASE_CAPACITY) * made / PRACTISED_AT;
    }

    /** Whether the ring on this player has any light left. */
    public static boolean lit(Player player)
    {
        return charge(worn(player)) > 0;
    }

    /** The portion of the ring that is lit, for the bar that draws it. */
    public static float fraction(Player player)
    {
        return fraction(worn(player));
    }

    /** The portion of the ring that is lit, for the bar that draws it. */
    public static float fraction(ItemStack ring)
    {
        int capacity = held(ring);
        // Clamped to 1 because the charge can sit above the recorded size, for instance an
        // untouched ring on a stack whose size was recorded lower.
        return capacity <= 0 ? 0.0F : Math.min(1.0F, (float) charge(ring) / capacity);
    }

    /** Draws light out of the ring to pay for a construct. False when it would run dry. */
    public static boolean spend(ServerPlayer player, int ticks)
    {
        if (ticks <= 0)
            return true;
        ItemStack ring = worn(player);
        if (ring.isEmpty())
            return false;
        int charge = charge(ring);
        // Spending is refused when it would leave exactly zero, so paying for a construct never
        // empties the ring; only drain can take it down to zero. With 50 left, a cost of 50 fails
        // and a cost of 49 leaves 1.
        if (charge <= ticks)
            return false;
        ring.set(HeroComponents.RING_CHARGE, charge - ticks);
        publish(player);
        return true;
    }

    /** Whether the worn ring has more light than the cost, without touching it. */
    public static boolean canAfford(Player player, int ticks)
    {
        // Mirrors the strict test in spend: a ring holding exactly the cost cannot afford it, so
        // this answer agrees with what spend would do.
        return ticks <= 0 || charge(worn(player)) > ticks;
    }

    /** Fills the ring back up, to the most it will hold. */
    public static void fill(ServerPlayer player)
    {
        ItemStack ring = worn(player);
        if (ring.isEmpty())
            return;
        int capacity = capacity(player);
        // Charge and recorded size are set together so the bar reads full straight after a fill.
        ring.set(HeroComponents.RING_CHARGE, capacity);
        ring.set(HeroComponents.RING_CAPACITY, capacity);
        publish(player);
    }

    /** Burns one tick of light from the worn ring. */
    public static void drain(ServerPlayer player, int ticks)
    {
        ItemStack ring = worn(player);
        if (ring.isEmpty())
            return;
        int charge = charge(ring);
        if (charge <= 0)
            return;
        // keep the recorded size in step with what the wearer can hold
        int capacity = capacity(player);
        // Written only on a change, so a steady drain does not rewrite the component every tick.
        if (held(ring) != capacity)
            ring.set(HeroComponents.RING_CAPACITY, capacity);
        // Only one tick is burned per call; ticks picks the sync moments and is not an amount.
        charge -= 1;
        ring.set(HeroComponents.RING_CHARGE, charge);
        // Publishing every tick would resend the equipment constantly, so the client hears about
        // it every SYNC_INTERVAL ticks, and at once when the ring goes dark.
        if (charge == 0 || ticks % SYNC_INTERVAL == 0)
            publish(player);
    }

    /** Records that a construct has been made - the ring holds more the more you have done. */
    public static void practise(ServerPlayer player)
    {
        int made = player.getAttachedOrCreate(HeroAttachments.CONSTRUCTS_MADE);
        // The count stops at PRACTISED_AT, since capacity ignores anything past it.
        if (made >= PRACTISED_AT)
            return;
        player.setAttached(HeroAttachments.CONSTRUCTS_MADE, made + 1);
    }

    /** Writes the equipment attachment back, so the changed ring is passed on. */
    private static void publish(ServerPlayer player)
    {
        // The stack was changed in place; setting the same attachment again is what marks it
        // changed so it is passed on.
        player.setAttached(HeroAttachments.EQUIPMENT, player.getAttachedOrCreate(HeroAttachments.EQUIPMENT));
    }
}
