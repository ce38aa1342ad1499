/*
 * Holds the two web-shooter menu types and registers them under the hero namespace when initialize
 * runs. One type builds menus with the single-shooter constructor and the other with the
 * two-shooter factory, and both are allowed under the vanilla feature flags.
 */
package org.drabedex.screen;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;

public final class HeroScreenHandlers {
    public static final MenuType<WebShooterScreenHandler> WEB_SHOOTER =
            new MenuType<>(WebShooterScreenHandler::new, FeatureFlags.VANILLA_SET);
    public static final MenuType<WebShooterScreenHandler> WEB_SHOOTERS =
            new MenuType<>(WebShooterScreenHandler::both, FeatureFlags.VANILLA_SET);

    private HeroScreenHandlers() {}

    public static void initialize() {
        Registry.register(BuiltInRegistries.MENU, Identifier.fromNamespaceAndPath("hero", "web_shooter"), WEB_SHOOTER);
        Registry.register(BuiltInRegistries.MENU, Identifier.fromNamespaceAndPath("hero", "web_shooters"), WEB_SHOOTERS);
    }
}
