/*
 * Renders a fixed-size leader card for a CardDefinition: a coloured frame, a header holding a
 * "Leader" tag and the registry label, the centred card name, a clipped player model, and a footer
 * row of hp, attack and defence. The player model is built once in the constructor from a constant
 * skin payload and reused on every draw. All other content is laid out from the card fields on
 * each frame, using the text renderer's widths and line height.
 */
package org.drabedex.client;

import com.google.common.collect.ImmutableMultimap;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.mojang.authlib.properties.PropertyMap;

import io.wispforest.owo.ui.base.BaseUIComponent;
import io.wispforest.owo.ui.component.EntityComponent;
import io.wispforest.owo.ui.core.OwoUIGraphics;
import io.wispforest.owo.ui.core.Sizing;

import java.util.Base64;
import java.util.UUID;

import net.minecraft.class_10799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_490;

import org.drabedex.CardDefinition;

public class LeaderCardComponent extends BaseUIComponent {

    private final CardDefinition card;
    private final EntityComponent.RenderablePlayerEntity renderablePlayer;
    private final int cardWidth;
    private final int cardHeight;

    /**
     * This skin JSON is Base64-encoded in the constructor and attached as the "textures" property
     * of the model's profile.
     */
    private static final String TEXTURE_JSON = "{\"textures\":{\"SKIN\":{\"url\":\"http://textures.minecraft.net/texture/31f477eb1a7beee631c2ca64d06f8f68fa93a3386d04452ab27f43acdf1b60cb\"}}}";

    public LeaderCardComponent(CardDefinition card, int width, int height) {
        this.card = card;
        this.cardWidth = width;
        this.cardHeight = height;

        sizing(Sizing.fixed(width), Sizing.fixed(height));

        String encoded = Base64.getEncoder().encodeToString(TEXTURE_JSON.getBytes());
        Property skinProperty = new Property("textures", encoded);
        ImmutableMultimap<String, Property> multimap = ImmutableMultimap.<String, Property>builder().put("textures", skinProperty).build();
        // Every card shares this one fixed profile, so all leader cards show the same skin
        // whatever the card.
        GameProfile profile = new GameProfile(new UUID(0, 0), "Steve", new PropertyMap(multimap));
        this.renderablePlayer = EntityComponent.createRenderablePlayer(profile);
    }

    @Override
    public void draw(OwoUIGraphics graphics, int mouseX, int mouseY, float partialTicks, float delta) {
        class_310 client = class_310.method_1551();
        class_327 textRenderer = client.field_1772;

        int x = x();
        int y = y();
        // Drawing uses the sizes given at construction, not the laid-out width and height.
        int w = cardWidth;
        int h = cardHeight;
        int border = 3;
        int borderColor = 0xFFFF0000;

        // Each of the four edge strips is border pixels thick, and the dark fill starts border
        // pixels in on every side.
        graphics.method_25294(x, y, x + w, y + border, borderColor);
        graphics.method_25294(x, y + h - border, x + w, y + h, borderColor);
        graphics.method_25294(x, y, x + border, y + h, borderColor);
        graphics.method_25294(x + w - border, y, x + w, y + h, borderColor);
        graphics.method_25294(x + border, y + border, x + w - border, y + h - border, 0xFF1A1A1A);

        int topBarY = y + border + 3;
        graphics.method_51439(textRenderer, class_2561.method_43470("Leader"), x + border + 3, topBarY, 0xFFFFFFFF, false);

        String registryLabel = card.getRegistryLabel();
        int registryWidth = textRenderer.method_1727(registryLabel);
        // The label is right-aligned: its left edge is the inner right edge minus the label width
        // and a 3 px margin, which mirrors the 3 px left margin of the "Leader" tag.
        graphics.method_51439(textRenderer, class_2561.method_43470(registryLabel), x + w - border - registryWidth - 3, topBarY, 0xFFFF4444, false);

        int nameY = topBarY + textRenderer.field_2000 + 3;
        int nameWidth = textRenderer.method_1727(card.name);
        // Centring halves the spare width, so w=100 and a 40 px name gives x+30. A name wider than
        // the card gives a negative offset and overflows both sides.
        graphics.method_51439(textRenderer, class_2561.method_43470(card.name), x + (w - nameWidth) / 2, nameY, 0xFFFFFFFF, false);

        int dividerY = nameY + textRenderer.field_2000 + 2;
        graphics.method_25294(x + border, dividerY, x + w - border, dividerY + 1, 0xFFFF0000);

        int renderTop = dividerY + 2;
        int statsHeight = 20;
        // The model area runs from just under the divider to above a 20 px stats strip plus a 4 px
        // gap. The scale is 1.15 times that height, so the model is larger than the area and
        // depends on the clip.
        int renderBottom = y + h - border - statsHeight - 4;
        int entityScale = (int)((renderBottom - renderTop) * 1.15f);
        float centerX = x + w / 2.0f;
        // The model centre is the card's horizontal middle, 15 px below the vertical middle of the
        // model area.
        float centerY = renderTop + (renderBottom - renderTop) * 0.5f + 15.0f;

        dividerY += 2;

        // The model area is shifted down so the player renders from the chest up
        int shift = 35;
        int innerTop = y + shift;
        int innerBottom = y + h + shift;

        // The clip is the inner card rectangle and is removed right after the model is drawn, so
        // the enlarged, shifted model cannot paint over the frame or outside the card. These two
        // calls must stay paired.
        graphics.method_44379(x + border, y + border, x + w - border, y + h - border);
        class_490.method_2486(graphics, x + border, innerTop, x + w - border, innerBottom, entityScale, 0.0625f, centerX, centerY, renderablePlayer);
        graphics.method_44380();

        // The stats row begins 4 px below the top of the 20 px stats strip.
        int statsY = y + h - border - statsHeight + 4;

        int hpIconX = x + border + 6;
        graphics.method_52706(
                class_10799.field_56883,
                class_2960.method_60654("hud/heart/full"),
                hpIconX, statsY, 9, 9
        );
        graphics.method_51439(textRenderer, class_2561.method_43470(String.valueOf(card.hp)), hpIconX + 11, statsY, 0xFFFFFFFF, false);

        String atkText = String.valueOf(card.attack);
        int atkTextWidth = textRenderer.method_1727(atkText);
        // The attack group is an 18 px item slot plus the number, centred as one unit. The item is
        // drawn 4 px higher than the text row.
        int atkGroupWidth = 18 + atkTextWidth;
        int atkIconX = x + (w - atkGroupWidth) / 2;
        graphics.method_51427(class_1802.field_8802.method_7854(), atkIconX, statsY - 4);
        graphics.method_51439(textRenderer, class_2561.method_43470(atkText), atkIconX + 18, statsY, 0xFFFFFFFF, false);

        String defText = String.valueOf(card.defense);
        int defValueWidth = textRenderer.method_1727(defText);
        // The defence group is right-aligned: a 9 px icon, a 2 px gap, then the number, leaving a
        // 6 px margin inside the border (17 = 9 + 2 + 6).
        int defIconX = x + w - border - defValueWidth - 17;
        graphics.method_52706(
                class_10799.field_56883,
                class_2960.method_60654("hud/armor_full"),
                defIconX, statsY, 9, 9
        );
        graphics.method_51439(textRenderer, class_2561.method_43470(defText), defIconX + 11, statsY, 0xFFFFFFFF, false);
    }
}
