/*
 * Sets up everything the mod draws or reads on the client: menu screens, entity renderers,
 * per-feature client handlers, HUD elements, resource reload listeners and extra render layers on
 * living entities. onInitializeClient runs once; it first ties HeroEquipmentSlot's visibility to
 * the hero panel state, then registers everything else in a fixed order. The render layer callback
 * runs later, once for each living entity renderer the game builds, and it adds the player-only
 * layers before the webbing layers that all living renderers share. KEY_CATEGORY is registered
 * when the class loads, so it already exists when any call below runs.
 */
package org.drabedex.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityRenderLayerRegistrationCallback;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;

import org.drabedex.client.gear.GearLoader;
import org.drabedex.client.gear.HeroGearFeatureRenderer;
import org.drabedex.client.gear.HeroWornItemFeatureRenderer;
import org.drabedex.client.gui.HeroPanelState;
import org.drabedex.client.gui.MicConsentScreen;
import org.drabedex.client.gui.RingTooltip;
import org.drabedex.client.gui.WebShooterScreen;
import org.drabedex.client.gui.WorldRulesClient;
import org.drabedex.client.power.ConstructKeys;
import org.drabedex.client.power.ConstructPlacement;
import org.drabedex.client.power.ControlsKey;
import org.drabedex.client.power.DrillClient;
import org.drabedex.client.power.FlightClient;
import org.drabedex.client.power.LanternSiphon;
import org.drabedex.client.power.OathHold;
import org.drabedex.client.power.OathVoice;
import org.drabedex.client.power.SpiderSenseClient;
import org.drabedex.client.power.SuperJumpClient;
import org.drabedex.client.power.WallClingClient;
import org.drabedex.client.power.WebPinClient;
import org.drabedex.client.power.WebRopeController;
import org.drabedex.client.power.WebTornadoClient;
import org.drabedex.client.power.WillGestures;
import org.drabedex.client.render.ChargeGlowFeatureRenderer;
import org.drabedex.client.render.ChargeGlowHud;
import org.drabedex.client.render.ConstructBlockRenderer;
import org.drabedex.client.render.ConstructBlockTint;
import org.drabedex.client.render.ConstructGhost;
import org.drabedex.client.render.ConstructHud;
import org.drabedex.client.render.DrillRenderer;
import org.drabedex.client.render.FirstPersonAim;
import org.drabedex.client.render.FlightTrail;
import org.drabedex.client.render.GiantMaceRenderer;
import org.drabedex.client.render.GiantSwordRenderer;
import org.drabedex.client.render.GiantTntRenderer;
import org.drabedex.client.render.HeldLampGlow;
import org.drabedex.client.render.LanternGlow;
import org.drabedex.client.render.LanternReach;
import org.drabedex.client.render.LanternSwing;
import org.drabedex.client.render.OathHud;
import org.drabedex.client.render.RadioactiveSpiderEntityRenderer;
import org.drabedex.client.render.RingSeekerRenderer;
import org.drabedex.client.render.SpiderSenseFeatureRenderer;
import org.drabedex.client.render.SpiderSenseHud;
import org.drabedex.client.render.WebBallEntityRenderer;
import org.drabedex.client.render.WebNetEntityRenderer;
import org.drabedex.client.render.WebPinFeatureRenderer;
import org.drabedex.client.render.WebRopeEntityRenderer;
import org.drabedex.client.render.WebTornadoEntityRenderer;
import org.drabedex.client.render.WebbedFeatureRenderer;
import org.drabedex.client.render.WillBoltRenderer;
import org.drabedex.client.suit.HeroSuitFeatureRenderer;
import org.drabedex.client.suit.SuitLoader;
import org.drabedex.entity.HeroEntities;
import org.drabedex.equipment.HeroEquipmentSlot;
import org.drabedex.screen.HeroScreenHandlers;

/** Client-side entrypoint of the Hero mod. */
public class HeroClient implements ClientModInitializer {

    /**
     * The hero:hero identifier names the group under which the controls screen lists any key
     * binding created with this category.
     */
    public static final KeyMapping.Category KEY_CATEGORY = KeyMapping.Category.register(Identifier.fromNamespaceAndPath("hero", "hero"));

    /**
     * Fabric calls this only on the physical client, after the common Hero initializer has already
     * run.
     */
    @Override
    public void onInitializeClient() {
        // Equipment slots are visible only while the hero panel is open.
        HeroEquipmentSlot.visibility = HeroPanelState::isOpen;

        // Both menu types open the same WebShooterScreen class, so one screen serves whichever of
        // the two menus the server sends.
        MenuScreens.register(HeroScreenHandlers.WEB_SHOOTER, WebShooterScreen::new);
        MenuScreens.register(HeroScreenHandlers.WEB_SHOOTERS, WebShooterScreen::new);

        // Each mod entity type is paired with a renderer factory here; an entity type with no
        // factory cannot be drawn on the client.
        EntityRendererRegistry.register(HeroEntities.WEB_ROPE, WebRopeEntityRenderer::new);
        EntityRendererRegistry.register(HeroEntities.WEB_BALL, WebBallEntityRenderer::new);
        EntityRendererRegistry.register(HeroEntities.WEB_NET, WebNetEntityRenderer::new);
        EntityRendererRegistry.register(HeroEntities.WEB_TORNADO, WebTornadoEntityRenderer::new);
        // The bolt and the wave share a single renderer factory, WillBoltRenderer.Blank.
        EntityRendererRegistry.register(HeroEntities.WILL_BOLT, WillBoltRenderer.Blank::new);
        EntityRendererRegistry.register(HeroEntities.WILL_WAVE, WillBoltRenderer.Blank::new);
        EntityRendererRegistry.register(HeroEntities.RADIOACTIVE_SPIDER, RadioactiveSpiderEntityRenderer::new);
        EntityRendererRegistry.register(HeroEntities.RING_SEEKER, RingSeekerRenderer::new);

        // These feature handlers are set up one at a time in the listed order, once per client
        // start; LanternSwing is set up through register rather than initialize.
        WorldRulesClient.initialize();
        MicConsentScreen.initialize();
        WebRopeController.initialize();
        WebPinClient.initialize();
        WebTornadoClient.initialize();
        SpiderSenseClient.initialize();
        SuperJumpClient.initialize();
        WallClingClient.initialize();
        ConstructKeys.initialize();
        ConstructPlacement.initialize();
        OathVoice.initialize();
        OathHold.initialize();
        LanternReach.initialize();
        HeldLampGlow.initialize();
        DrillClient.initialize();
        LanternSiphon.initialize();
        LanternGlow.initialize();
        DrillRenderer.initialize();
        GiantMaceRenderer.initialize();
        GiantSwordRenderer.initialize();
        GiantTntRenderer.initialize();
        WillBoltRenderer.initialize();
        FirstPersonAim.initialize();
        FlightClient.initialize();
        ControlsKey.initialize();
        FlightTrail.initialize();
        LanternSwing.register();
        ConstructBlockTint.initialize();
        ConstructBlockRenderer.initialize();
        ConstructGhost.initialize();
        // addLast places each element after the HUD layers already registered, and the four are
        // drawn in the order added, so the charge glow is drawn over the oath, construct and
        // spider sense overlays.
        HudElementRegistry.addLast(Identifier.fromNamespaceAndPath("hero", "spider_sense"), SpiderSenseHud::render);
        HudElementRegistry.addLast(Identifier.fromNamespaceAndPath("hero", "constructs"), ConstructHud::render);
        HudElementRegistry.addLast(Identifier.fromNamespaceAndPath("hero", "oath"), OathHud::render);
        HudElementRegistry.addLast(Identifier.fromNamespaceAndPath("hero", "charge_glow"), ChargeGlowHud::render);
        RingTooltip.initialize();
        WillGestures.initialize();
        // Both loaders run on every client resource reload, including the first load at startup,
        // so suit and gear data follow the active resource packs.
        ResourceManagerHelper.get(PackType.CLIENT_RESOURCES)
                .registerReloadListener(new SuitLoader());
        ResourceManagerHelper.get(PackType.CLIENT_RESOURCES)
                .registerReloadListener(new GearLoader());

        // Fires once for each living entity renderer as the game builds its renderers, so a layer
        // added here applies to every entity that renderer draws.
        LivingEntityRenderLayerRegistrationCallback.EVENT.register(
                (entityType, renderer, registrationHelper, context) -> {
                    // Player renderers get the suit, gear, worn item, spider
                    // sense and charge glow layers.
                    if (renderer instanceof AvatarRenderer<?> playerRenderer) {
                        // The raw AvatarRenderer cast lets the same renderer be passed to each
                        // constructor whatever its generic arguments are. Layers are drawn in the
                        // order they are registered, so the suit comes first and the charge glow
                        // last.
                        registrationHelper.register(new HeroSuitFeatureRenderer(
                                (AvatarRenderer) playerRenderer));
                        registrationHelper.register(new HeroGearFeatureRenderer(
                                (AvatarRenderer) playerRenderer));
                        registrationHelper.register(new HeroWornItemFeatureRenderer(
                                (AvatarRenderer) playerRenderer));
                        registrationHelper.register(new SpiderSenseFeatureRenderer(
                                (AvatarRenderer) playerRenderer));
                        registrationHelper.register(new ChargeGlowFeatureRenderer((AvatarRenderer) playerRenderer));
                    }
                    // Every living renderer gets the webbing layers.
                    registerWebbing(registrationHelper, renderer);
                });
    }

    /**
     * Adds the webbed and web pin layers to a living renderer. The helper's
     * generics can't be satisfied from the wildcard entity type, so the
     * renderer is forced through a raw type.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void registerWebbing(
            LivingEntityRenderLayerRegistrationCallback.RegistrationHelper
                    helper,
            LivingEntityRenderer<?, ?, ?> renderer) {
        // Webbing layers are added after any player layers from the callback, so on players they
        // are drawn over the suit, gear and glow.
        helper.register(new WebbedFeatureRenderer(renderer));
        helper.register(new WebPinFeatureRenderer<
                net.minecraft.client.renderer.entity.state.LivingEntityRenderState,
                net.minecraft.client.model.HumanoidModel<net.minecraft.client.renderer.entity.state.LivingEntityRenderState>>(
                (LivingEntityRenderer) renderer));
    }

}
