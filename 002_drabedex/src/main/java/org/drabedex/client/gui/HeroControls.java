/*
 * A static catalogue of each hero's key binds and gestures, grouped into sections that each carry
 * a requirement checkable against a Player. sections() builds the whole map on its first call and
 * caches it in a static field; binds() and all() flatten the cached sections into bind lists.
 * Translation keys are assembled from the hero id plus section or gesture ids, so renaming an id
 * changes which keys are looked up.
 */
package org.drabedex.client.gui;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;

import org.drabedex.client.power.ConstructKeys;
import org.drabedex.client.power.ConstructPlacement;
import org.drabedex.client.power.SpiderSenseClient;
import org.drabedex.client.power.SuperJumpClient;
import org.drabedex.client.power.WallClingClient;
import org.drabedex.client.power.WebRopeController;
import org.drabedex.client.power.WebTornadoClient;
import org.drabedex.item.HeroItems;
import org.drabedex.power.lantern.ConstructLoadout;
import org.drabedex.power.lantern.Constructs;
import org.drabedex.power.spider.SpiderPowers;
import org.drabedex.power.web.WebRopes;

/**
 * What each hero can do, grouped into sections of key binds and gestures, each with what it needs.
 */
public final class HeroControls {
    /** A hero the controls can describe. */
    public enum Hero {
        /**
         * The id feeds every translation key for this hero, and the accent is an ARGB int.
         */
        SPIDER_MAN("spider_man", HeroItems.BRAND_NEW_DAY_MASK, 0xFFE03131),
        GREEN_LANTERN("green_lantern", HeroItems.GREEN_LANTERN_RING, 0xFF2FBF71);

        private final String id;
        private final Item icon;
        private final int accent;

        Hero(String id, Item icon, int accent) {
            this.id = id;
            this.icon = icon;
            this.accent = accent;
        }

        public String id() {
            return id;
        }

        public String translationKey() {
            return "screen.hero.controls.hero." + id;
        }

        public Item icon() {
            return icon;
        }

        public int accent() {
            return accent;
        }
    }

    /** What an ability needs before it does anything. */
    public enum Requirement {
        /**
         * Each constant overrides met with its own check. ALWAYS passes for any player.
         */
        ALWAYS("always") {
            @Override
            public boolean met(Player player) {
                return true;
            }
        },
        WEB_SHOOTER("web") {
            @Override
            public boolean met(Player player) {
                return WebRopes.wearingShooter(player);
            }
        },
        SPIDER("spider") {
            @Override
            public boolean met(Player player) {
                return SpiderPowers.has(player);
            }
        },
        RING("ring") {
            @Override
            public boolean met(Player player) {
                return Constructs.wearingRing(player);
            }
        };

        private final String id;

        Requirement(String id) {
            this.id = id;
        }

        /**
         * Each constant supplies its own check against the given player.
         */
        public abstract boolean met(Player player);

        public String translationKey() {
            // The key is built from the short id, for example "screen.hero.controls.needs.ring".
            return "screen.hero.controls.needs." + id;
        }
    }

    /** A group of a hero's binds and gestures under one requirement. */
    public record Section(
        Hero hero, String id, Requirement requirement, List<Bind> binds, List<Gesture> gestures) {
        public String translationKey() {
            // For example, SPIDER_MAN with "web" gives
            // "screen.hero.controls.section.spider_man.web", and the gesture "swing" gives
            // "screen.hero.controls.gesture.spider_man.swing", to which gestureHowKey adds ".how".
            return "screen.hero.controls.section." + hero.id() + "." + id;
        }

        public String gestureNameKey(Gesture gesture) {
            return "screen.hero.controls.gesture." + hero.id() + "." + gesture.id();
        }

        public String gestureHowKey(Gesture gesture) {
            return gestureNameKey(gesture) + ".how";
        }
    }

    /** A key, the item shown beside it, and the construct slot it summons (-1 when none). */
    public record Bind(KeyMapping mapping, Item icon, int constructSlot) {
        /**
         * This is the shorthand for binds that summon no construct slot; it sets constructSlot to
         * -1.
         */
        Bind(KeyMapping mapping, Item icon) {
            this(mapping, icon, -1);
        }
    }

    /** A gesture, named so it can be described. */
    public record Gesture(String id) {
    }

    /**
     * Null until the first call to sections(); build() then fills it.
     */
    private static Map<Hero, List<Section>> sections;

    private HeroControls() {
    }

    public static List<Section> sections(Hero hero) {
        // If the map has no entry for a hero, an empty list is returned.
        if (sections == null) sections = build();
        return sections.getOrDefault(hero, List.of());
    }

    /** Every bind shown for this hero. */
    public static List<Bind> binds(Hero hero) {
        // The lists are flattened in section order, then in the order the binds appear within each
        // section.
        List<Bind> out = new ArrayList<>();
        for (Section section : sections(hero)) out.addAll(section.binds());
        return out;
    }

    /** Every bind of every hero. */
    public static List<Bind> all() {
        List<Bind> out = new ArrayList<>();
        // Heroes are taken in declaration order.
        for (Hero hero : Hero.values()) out.addAll(binds(hero));
        return out;
    }

    private static Map<Hero, List<Section>> build() {
        // An EnumMap keeps its keys in the enum's declaration order.
        Map<Hero, List<Section>> map = new EnumMap<>(Hero.class);

        map.put(Hero.SPIDER_MAN, List.of(
            new Section(Hero.SPIDER_MAN, "web", Requirement.WEB_SHOOTER,
                List.of(
                    new Bind(WebRopeController.FIRE_RIGHT, HeroItems.WEB_SHOOTER),
                    new Bind(WebRopeController.FIRE_LEFT, HeroItems.WEB_SHOOTER),
                    new Bind(WebRopeController.THROW_BALL, HeroItems.WEB_CARTRIDGE),
                    new Bind(WebRopeController.FIRE_NET, HeroItems.WEB_CARTRIDGE),
                    new Bind(WebTornadoClient.DIVE, HeroItems.WEB_SHOOTER),
                    new Bind(WebRopeController.OPEN_BAYS, HeroItems.WEB_CARTRIDGE)),
                List.of(new Gesture("swing"), new Gesture("climb"), new Gesture("let_go"))),
            new Section(Hero.SPIDER_MAN, "powers", Requirement.SPIDER,
                List.of(
                    new Bind(SpiderSenseClient.TOGGLE, HeroItems.BRAND_NEW_DAY_MASK),
                    new Bind(SuperJumpClient.LEAP, HeroItems.BRAND_NEW_DAY_BOOTS),
                    new Bind(WallClingClient.CLING, HeroItems.BRAND_NEW_DAY_SUIT)),
                List.of(new Gesture("crawl")))));

        // One summon bind per loadout slot, then use and commit.
        List<Bind> constructs = new ArrayList<>(7);
        for (int slot = 0; slot < ConstructLoadout.SLOTS; slot++) {
            // Summon binds carry a null icon and record their slot index instead.
            constructs.add(new Bind(ConstructKeys.summon(slot), null, slot));
        }
        // After the per-slot summons come the use and commit binds, which take the default slot of
        // -1.
        constructs.add(new Bind(ConstructKeys.USE, HeroItems.DRILL_CONSTRUCT));
        constructs.add(new Bind(ConstructPlacement.COMMIT, HeroItems.CONSTRUCT));
        // All three Green Lantern sections require the ring. The flight section has only gestures.
        // List.copyOf makes the constructs list unmodifiable, like the other section lists.
        map.put(Hero.GREEN_LANTERN, List.of(
            new Section(Hero.GREEN_LANTERN, "ring", Requirement.RING,
                List.of(new Bind(ConstructKeys.OPEN, HeroItems.GREEN_LANTERN_RING)),
                List.of(new Gesture("bolt"), new Gesture("wave"), new Gesture("shield"))),
            new Section(Hero.GREEN_LANTERN, "constructs", Requirement.RING, List.copyOf(constructs),
                List.of(new Gesture("dismiss"))),
            new Section(Hero.GREEN_LANTERN, "flight", Requirement.RING, List.of(),
                List.of(new Gesture("take_off"), new Gesture("speed"), new Gesture("station")))));
        return map;
    }
}
