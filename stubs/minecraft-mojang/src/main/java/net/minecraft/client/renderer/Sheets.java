// Stand-in for Minecraft's Sheets.
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.rendertype.RenderType;

public final class Sheets {
    private Sheets() {}

    public static RenderType translucentItemSheet() { return new RenderType("translucent_item_sheet", null); }
    public static RenderType translucentBlockItemSheet() { return new RenderType("translucent_block_item_sheet", null); }
}
