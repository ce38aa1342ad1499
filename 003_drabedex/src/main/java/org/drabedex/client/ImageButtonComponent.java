/*
 * A fixed-size clickable image: the constructor pins the layout size to the display dimensions and
 * subscribes a mouse-down listener that runs the supplied action. draw stretches the whole texture
 * into the current bounds through a pushed transform.
 */
package org.drabedex.client;

import io.wispforest.owo.ui.base.BaseUIComponent;
import io.wispforest.owo.ui.core.OwoUIGraphics;
import io.wispforest.owo.ui.core.Sizing;

import net.minecraft.class_10799;
import net.minecraft.class_2960;

public class ImageButtonComponent extends BaseUIComponent {

    private final class_2960 texture;
    private final int texW;
    private final int texH;

    public ImageButtonComponent(class_2960 texture, int texW, int texH, int displayW, int displayH, Runnable onPress) {
        this.texture = texture;
        this.texW = texW;
        this.texH = texH;

        // The layout size is independent of the texture's own size, and draw rescales between the
        // two.
        sizing(Sizing.fixed(displayW), Sizing.fixed(displayH));

        mouseDown().subscribe((click, i) -> {
            // Only button 0 runs the action and consumes the event; other buttons return false and
            // are left unhandled.
            if (click.method_74245() == 0) {
                onPress.run();
                return true;
            }
            return false;
        });
    }

    @Override
    public void draw(OwoUIGraphics g, int mouseX, int mouseY, float partialTicks, float delta) {
        int x = x();
        int y = y();
        int w = width();
        int h = height();

        // Draw the full texture at its native size, scaled to the component's bounds
        g.method_51448().pushMatrix();
        g.method_51448().translate(x, y);
        // For example, a 64x32 texture shown at 32x16 scales by 0.5 on both axes.
        g.method_51448().scale(w / (float) texW, h / (float) texH);

        g.method_25302(
                class_10799.field_56883,
                texture,
                0, 0,
                0.0F, 0.0F,
                texW, texH,
                texW, texH,
                texW, texH
        );

        g.method_51448().popMatrix();
    }
}
