/*
 * Runs the mod's common setup once at game start: onInitialize calls a static initialize or load
 * method on registry holders, network payload types and power systems in one fixed sequence, then
 * logs the equipment slot count. MOD_ID and LOGGER are shared state for the other classes;
 * HeroBlocks, for example, builds its registry identifiers from MOD_ID and logs through LOGGER.
 * HeroBlocks.initialize only logs, so its blocks are registered as a side effect of this method
 * loading that class.
 */
package org.drabedex;

import net.fabricmc.api.ModInitializer;

import org.drabedex.block.HeroBlocks;
import org.drabedex.entity.HeroEntities;
import org.drabedex.equipment.HeroAttachments;
import org.drabedex.equipment.HeroEquipment;
import org.drabedex.item.HeroComponents;
import org.drabedex.item.HeroItems;
import org.drabedex.network.BeginPlacementPayload;
import org.drabedex.network.BubblePayload;
import org.drabedex.network.CrashPayload;
import org.drabedex.network.DrillPayload;
import org.drabedex.network.FlightPayload;
import org.drabedex.network.ImpactPayload;
import org.drabedex.network.LanternReachPayload;
import org.drabedex.network.OathHoldPayload;
import org.drabedex.network.OathListeningPayload;
import org.drabedex.network.OpenWebShooterPayload;
import org.drabedex.network.PlaceStructurePayload;
import org.drabedex.network.RecitePayload;
import org.drabedex.network.RingAnswerPayload;
import org.drabedex.network.RingAskPayload;
import org.drabedex.network.SetConstructLoadoutPayload;
import org.drabedex.network.SetStructuresPayload;
import org.drabedex.network.SonicBoomPayload;
import org.drabedex.network.SpiderSenseTogglePayload;
import org.drabedex.network.SummonConstructPayload;
import org.drabedex.network.SuperJumpPayload;
import org.drabedex.network.WebBallPayload;
import org.drabedex.network.WebHangPayload;
import org.drabedex.network.WebLaunchPayload;
import org.drabedex.network.WebNetPayload;
import org.drabedex.network.WebRopeActionPayload;
import org.drabedex.network.WebTornadoPayload;
import org.drabedex.network.WillPayload;
import org.drabedex.network.WorldRulesPayload;
import org.drabedex.power.HeroAttributes;
import org.drabedex.power.lantern.Constructs;
import org.drabedex.power.lantern.OathText;
import org.drabedex.power.lantern.RingChoice;
import org.drabedex.power.web.WebRopes;
import org.drabedex.screen.HeroScreenHandlers;
import org.drabedex.sound.HeroSounds;
import org.drabedex.world.HeroGameRules;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Common (main) entrypoint of the Hero mod. */
public class Hero implements ModInitializer {

    /**
     * Namespace of the mod's registry identifiers and name of the shared logger; HeroBlocks joins
     * it with names such as power_battery to form hero:power_battery. HeroClient spells the same
     * value out as a literal, so a change here means changing those literals too.
     */
    public static final String MOD_ID = "hero";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Called once by the Fabric loader on both client and server, before any world loads. The
     * calls below run strictly in the listed order, which is also the order in which their
     * classes' static registrations take place.
     */
    @Override
    public void onInitialize() {
        HeroAttachments.initialize();
        HeroComponents.initialize();
        HeroItems.initialize();
        HeroEntities.initialize();
        HeroAttributes.initialize();
        HeroSounds.initialize();
        HeroScreenHandlers.initialize();
        OpenWebShooterPayload.initialize();
        SetConstructLoadoutPayload.initialize();
        SummonConstructPayload.initialize();
        // The first use of HeroBlocks loads the class, and its static fields register the blocks
        // and items at that point; the method body itself only writes a log line.
        HeroBlocks.initialize();
        OathText.load();
        SetStructuresPayload.initialize();
        BeginPlacementPayload.initialize();
        OathListeningPayload.initialize();
        FlightPayload.initialize();
        SonicBoomPayload.initialize();
        CrashPayload.initialize();
        BubblePayload.initialize();
        WillPayload.initialize();
        RecitePayload.initialize();
        OathHoldPayload.initialize();
        LanternReachPayload.initialize();
        DrillPayload.initialize();
        PlaceStructurePayload.initialize();
        WebRopeActionPayload.initialize();
        WebBallPayload.initialize();
        WebNetPayload.initialize();
        WebTornadoPayload.initialize();
        WebHangPayload.initialize();
        WebLaunchPayload.initialize();
        SpiderSenseTogglePayload.initialize();
        SuperJumpPayload.initialize();
        ImpactPayload.initialize();
        WebRopes.initialize();
        Constructs.initialize();
        HeroGameRules.initialize();
        RingChoice.initialize();
        WorldRulesPayload.initialize();
        RingAskPayload.initialize();
        RingAnswerPayload.initialize();
        // HeroEquipment.SIZE is read only for this message; reading it also loads HeroEquipment if
        // nothing earlier has.
        LOGGER.info("[Hero] Registered {} hero equipment slots.", HeroEquipment.SIZE);
    }

}
