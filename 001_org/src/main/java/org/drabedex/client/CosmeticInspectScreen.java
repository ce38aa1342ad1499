/*
 * Shows one cosmetic in a square preview box with its name, style tag, category line, coin balance
 * and a status message, and lets the player rotate it, switch the weapon view and claim, equip or
 * buy it. Init builds the two player models once and lays out the buttons under the box. Each
 * frame advances the automatic spin and draws the preview through SwordShowcase on the model that
 * matches the player's skin. The same frame calls updateActionButton, so the button follows
 * CosmeticsManager state. A purchase takes two clicks in handleAction, then an asynchronous
 * APIClient call whose result is applied on the client thread. The press, drag and release
 * handlers share the dragging flag with render, so dragging suspends the spin.
 */
package org.drabedex.client;

import anticheat.CosmeticCatalog;

import net.minecraft.class_10444;
import net.minecraft.class_11909;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5599;
import net.minecraft.class_5601;
import net.minecraft.class_591;
import net.minecraft.class_7920;
import net.minecraft.class_8030;
import net.minecraft.class_811;
import net.minecraft.class_8685;

/**
 * Inspect view of one cosmetic. Click-and-drag rotates it, the view mode
 * swaps between the lone item and the in-hand view, and the action button
 * claims, equips or buys -- buying asks for confirmation first, the confirm
 * window closes itself after a few seconds.
 */
public class CosmeticInspectScreen extends class_437 {
    /** How long the Buy button stays armed after the first click. */
    private static final long CONFIRM_WINDOW_MS = 5000;

    private final class_437 parent;
    private final String id;
    /**
     * 0 shows the lone item and 1 the in-hand view; modeLabel names the view a click would switch
     * to.
     */
    private int mode = 0;

    /** Rotation persists while the screen is open; it spins on its own only while not dragging. */
    private float yaw = 35;
    private float pitch = 20;
    private boolean dragging = false;
    /**
     * Previous frame's time, so the spin advances by elapsed time rather than per frame.
     */
    private long lastFrameNanos = System.nanoTime();

    /**
     * Reused every frame: filled from the current preview stack just before it is handed to
     * SwordShowcase.
     */
    private final class_10444 itemRenderState = new class_10444();
    private class_591 wideModel;
    private class_591 slimModel;

    /** Trims are shown on armor -- there's no view mode to offer. */
    private final boolean isTrim;

    private class_4185 actionButton;
    private class_4185 modeButton;

    /** Two-step purchase: the first click arms the button. */
    private boolean confirming = false;
    /**
     * Wall-clock time the button was armed; updateActionButton disarms it once CONFIRM_WINDOW_MS
     * has passed.
     */
    private long confirmingSince = 0;
    /**
     * Set before the request and cleared on the client thread when a result arrives; while set the
     * button reads Purchasing... and is inactive.
     */
    private boolean purchaseInFlight = false;
    private String status = null;
    private int statusColor = -1;

    /** True once the player has rotated the model -- hides the drag hint. */
    private boolean hasDragged = false;

    public CosmeticInspectScreen(class_437 parent, String id) {
        super(class_2561.method_43470("Inspect"));
        this.parent = parent;
        this.id = id;
        this.isTrim = "trim".equals(CosmeticCatalog.category(id));
    }

    /**
     * Square side, capped at 250 and shrinking to leave 116 pixels of height for the header and
     * the rows below, e.g. height 300 gives 184.
     */
    private int boxSize() {
        return Math.min(250, this.field_22790 - 116);
    }

    private int boxX() {
        return this.field_22789 / 2 - boxSize() / 2;
    }

    private int boxY() {
        return 44;
    }

    @Override
    protected void method_25426() {
        class_310 client = class_310.method_1551();
        // Wide and slim player models; the skin picks which of the two the
        // preview wears. Built only on the first init.
        if (this.wideModel == null) {
            class_5599 models = client.method_31974();
            class_5601 wideId = new class_5601(class_2960.method_60656("player"), "main");
            class_5601 slimId = new class_5601(class_2960.method_60656("player_slim"), "main");
            this.wideModel = new class_591(models.method_32072(wideId), false);
            this.slimModel = new class_591(models.method_32072(slimId), true);
        }
        // Weapons flip between the lone item and the in-hand view; trims have
        // no view mode, so only the action button remains.
        int row = boxY() + boxSize() + 14;
        if (!this.isTrim) {
            // The mode button flips the mode and relabels itself in the same click.
            this.modeButton = class_4185.method_46430(modeLabel(), b -> {
                this.mode = (this.mode == 0) ? 1 : 0;
                b.method_25355(modeLabel());
            }).method_46434(this.field_22789 / 2 - 124, row, 120, 20).method_46431();
            method_37063(modeButton);
        }
        // Starts with an empty label; updateActionButton sets the real one every frame.
        this.actionButton = class_4185.method_46430(class_2561.method_43473(), b -> handleAction())
                .method_46434(this.isTrim ? this.field_22789 / 2 - 60 : this.field_22789 / 2 + 4, row, 120, 20).method_46431();
        method_37063(actionButton);
        // Returns to the screen this one was opened from.
        method_37063(new BackButton(10, this.field_22790 - 30, 80, 20, b -> {
            if (this.field_22787 != null) this.field_22787.method_1507(this.parent);
        }));
    }

    private class_2561 modeLabel() {
        return class_2561.method_43470(this.mode == 0 ? "View: In Hand" : "View: Sword");
    }

    /** One line telling what this cosmetic replaces and that others see it. */
    private String categoryDescription() {
        // Any category not listed, including an unknown one, gets the sword wording.
        String what = switch (CosmeticCatalog.category(this.id)) {
            case "trim" -> "Applies this trim to your kit armor";
            case "axe" -> "Replaces every axe you hold in matches";
            case "mace" -> "Replaces every mace you hold in matches";
            case "spear" -> "Replaces every spear you hold in matches";
            default -> "Replaces every sword you hold in matches";
        };
        // § codes set Minecraft text colours: grey for the text and dark grey for the bullet.
        return "§7" + what + " §8• §7visible to your opponents";
    }

    private void updateActionButton() {
        boolean owned = CosmeticsManager.isOwned(this.id);
        boolean equipped = CosmeticsManager.isEquippedAnywhere(this.id);
        int price = CosmeticsManager.getPrice(this.id);

        // Expiry is checked here because this runs every frame; a stale arm falls back to the Buy
        // label without any click.
        if (this.confirming && System.currentTimeMillis() - this.confirmingSince >= CONFIRM_WINDOW_MS) {
            this.confirming = false;
        }

        String label;
        boolean active = true;
        // Order matters: equipped beats owned, owned beats in-flight, and loading beats confirm.
        // An owned item can therefore be equipped before the shop loads.
        if (equipped) {
            label = "§aEquipped ✔"; active = false;
        } else if (owned) {
            label = "Equip";
        } else if (purchaseInFlight) {
            label = "Purchasing..."; active = false;
        } else if (!CosmeticsManager.isShopLoaded() || price < 0) {
            label = "Loading..."; active = false;
        } else if (this.confirming) {
            label = "§eConfirm?";
        } else if (price == 0) {
            label = "§aClaim — FREE";
        } else {
            label = "Buy — " + price + " coins";
        }
        this.actionButton.method_25355(class_2561.method_43470(label));
        // Inactive for the equipped, purchasing and loading states.
        this.actionButton.field_22763 = active;
    }

    private void handleAction() {
        String cosmeticName = CosmeticCatalog.displayName(this.id);
        // Owned items equip at once into every slot their category fits, with no confirmation.
        if (CosmeticsManager.isOwned(this.id)) {
            CosmeticsManager.setSelectedFamily(this.id);
            setStatus("Equipped " + cosmeticName + "!", 0xFF55FF55);
            return;
        }
        int price = CosmeticsManager.getPrice(this.id);
        // -1 means the shop isn't loaded or the item isn't for sale, so the click does nothing.
        if (price < 0) return;
        // Checked locally before arming; the server can still answer insufficient.
        if (CosmeticsManager.getCoins() < price) {
            setStatus("Not enough coins — costs " + price + ", you have " + CosmeticsManager.getCoins() + ".", 0xFFFF5555);
            return;
        }
        // Free items pass the coin check with price 0 and also need a second click to claim.
        if (!this.confirming) {
            this.confirming = true;
            this.confirmingSince = System.currentTimeMillis();
            return;
        }
        // Disarmed before sending so the next label after the result is not a stale Confirm?.
        this.confirming = false;
        this.purchaseInFlight = true;
        // The completion callback may run off the client thread, so every state change is posted
        // through execute.
        APIClient.buyCosmetic(this.id).thenAccept(result -> {
            class_310 mc = class_310.method_1551();
            mc.execute(() -> {
                this.purchaseInFlight = false;
                switch (result.status()) {
                    case "ok" -> {
                        // Updates local ownership and the returned coin balance without waiting
                        // for a refetch.
                        CosmeticsManager.noteOwned(id, result.coins());
                        // A purchase is equipped right away.
                        CosmeticsManager.setSelectedFamily(this.id);
                        setStatus("Unlocked & equipped " + cosmeticName + "!", 0xFF55FF55);
                        if (mc.field_1724 != null)
                            mc.field_1724.method_5783(class_3417.field_14709, 0.7f, 1.2f);
                    }
                    case "already_owned" -> {
                        // The server disagreed with local data, so the catalog and wallet are
                        // fetched again.
                        CosmeticsManager.refresh();
                        setStatus(cosmeticName + " is already unlocked.", 0xFFAAAAAA);
                    }
                    case "insufficient" -> setStatus("Not enough coins.", 0xFFFF5555);
                    // Any other status string shows the generic failure.
                    default -> setStatus("Purchase failed — try again later.", 0xFFFF5555);
                }
            });
        });
    }

    private void setStatus(String message, int color) {
        this.status = message;
        this.statusColor = color;
    }

    // --- input ---

    @Override
    public boolean method_25402(class_11909 click, boolean doubleClick) {
        // Widgets get the press first, so clicking a button never starts a drag.
        if (super.method_25402(click, doubleClick)) return true;
        int size = boxSize();
        // A drag starts only when the press lands inside the preview box, edges included.
        if (click.comp_4798() >= boxX() && click.comp_4798() <= boxX() + size
                && click.comp_4799() >= boxY() && click.comp_4799() <= boxY() + size) {
            this.dragging = true;
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25403(class_11909 click, double dx, double dy) {
        if (this.dragging) {
            this.hasDragged = true;
            // Yaw turns 1.5 per pixel without limit, and pitch is clamped to ±85, e.g. 80 plus a
            // 10-pixel drag gives 95, stored as 85.
            this.yaw += (float) dx * 1.5f;
            this.pitch = Math.max(-85f, Math.min(85f, this.pitch + (float) dy * 1.5f));
            return true;
        }
        return super.method_25403(click, dx, dy);
    }

    @Override
    public boolean method_25406(class_11909 click) {
        // Any release ends the drag, wherever the pointer is.
        this.dragging = false;
        return super.method_25406(click);
    }

    // --- render ---

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25394(ctx, mouseX, mouseY, delta);

        long now = System.nanoTime();
        // Elapsed seconds, capped at 0.1: after a 2-second stall the spin advances 2.5 instead of
        // 50 at 25 per second.
        float dt = Math.min(0.1f, (now - this.lastFrameNanos) / 1_000_000_000f);
        this.lastFrameNanos = now;
        // Armor and the lone item spin on their own; the in-hand view stays put.
        if (!this.dragging && (this.isTrim || this.mode == 0)) {
            this.yaw += dt * 25f;
        }

        CosmeticCatalog.CosmeticStyle style = CosmeticCatalog.style(this.id);
        String name = CosmeticCatalog.displayName(this.id);

        // Title band: the name up large with a rule under it, then the style's
        // tag in its own colour.
        ctx.method_51448().pushMatrix();
        ctx.method_51448().translate(this.field_22789 / 2f, 12);
        ctx.method_51448().scale(1.5f, 1.5f);
        ctx.method_27534(this.field_22793, class_2561.method_43470(name), 0, 0, style.color);
        ctx.method_51448().popMatrix();

        // Half the name's drawn width at 1.5× plus a 4-pixel margin, e.g. width 60 gives 49, a
        // 98-pixel rule.
        int nameHalf = (int) (this.field_22793.method_1727(name) * 1.5f) / 2 + 4;
        ctx.method_25294(this.field_22789 / 2 - nameHalf, 26, this.field_22789 / 2 + nameHalf, 27, style.color);

        String tag = style.label.toUpperCase();
        // Tag text width plus 12 pixels of padding.
        int tagW = this.field_22793.method_1727(tag) + 8 + 4;
        int tagX = this.field_22789 / 2 - tagW / 2;
        int tagY = 30;
        // & binds before |, so the style's RGB is kept and alpha becomes 0x40, e.g. 0xFF55FF55
        // gives 0x4055FF55.
        ctx.method_25294(tagX, tagY, tagX + tagW, tagY + 12, style.color & 0x00FFFFFF | 0x40000000);
        // One-pixel top and bottom borders in the full style colour frame the translucent fill.
        ctx.method_25294(tagX, tagY, tagX + tagW, tagY + 1, style.color);
        ctx.method_25294(tagX, tagY + 11, tagX + tagW, tagY + 12, style.color);
        ctx.method_27534(this.field_22793, class_2561.method_43470(tag), this.field_22789 / 2, tagY + 2, style.color);
        if (CosmeticsManager.isOwned(this.id)) {
            // Owned badge drawn 8 pixels right of the tag.
            ctx.method_27535(this.field_22793, class_2561.method_43470("§a✔ Owned"), tagX + tagW + 8, tagY + 2, 0xFFFFFFFF);
        }

        // The preview box, on the player model matching the player's skin.
        int size = boxSize();
        int x = boxX();
        int y = boxY();
        class_310 mc = class_310.method_1551();
        class_8685 skin = SkinManager.getSkin(mc.method_1548().method_1676());
        // One skin model type selects the slim model and any other the wide one.
        class_591 model = skin.comp_1629() == class_7920.field_41122 ? this.slimModel : this.wideModel;
        class_8030 viewport = new class_8030(x, y, size, size);
        if (this.isTrim) {
            // Armor is drawn at a fixed 0.42 of the box size, the same as the in-hand weapon.
            ctx.field_59826.method_70922(SwordShowcase.State.ofArmor(model, skin.comp_1626().comp_3626(),
                    this.id, this.yaw, this.pitch, x, y, x + size, y + size, size * 0.42f, viewport));
        } else {
            boolean viewInHand = this.mode == 1;
            // The stack this cosmetic gives in its own category.
            class_1799 weapon = CosmeticsManager.previewStack(
                    CosmeticCatalog.category(this.id), this.id);
            // Fills the reused render state with the stack for the chosen display context before
            // SwordShowcase draws it.
            mc.method_65386().method_65598(this.itemRenderState, weapon,
                    viewInHand ? class_811.field_4320 : class_811.field_4319, mc.field_1687, null, 0);
            // The in-hand view is scaled smaller than the lone item.
            float heldScale = viewInHand ? size * 0.42f : size * 0.62f;
            ctx.field_59826.method_70922(SwordShowcase.State.of(this.itemRenderState, model,
                    skin.comp_1626().comp_3626(), this.mode, this.yaw, this.pitch, x, y, x + size, y + size, heldScale, viewport));
        }

        // A soft shadow under the model, and a drag hint until the player
        // first drags.
        int half = size / 3;
        // Two bands make the shadow, a darker one across two thirds of the box and a fainter one
        // 10 pixels narrower on each side beneath it.
        ctx.method_25294(this.field_22789 / 2 - half, y + size - 8, this.field_22789 / 2 + half, y + size - 5, 0x33000000);
        ctx.method_25294(this.field_22789 / 2 - half + 10, y + size - 5, this.field_22789 / 2 + half - 10, y + size - 3, 0x22000000);
        if (!this.hasDragged) {
            ctx.method_27534(this.field_22793, class_2561.method_43470("§8⟲ Drag to rotate"), this.field_22789 / 2, y + size - 20, 0xFFFFFFFF);
        }

        // What kind of thing this is, and the promise that it shows.
        ctx.method_27534(this.field_22793, class_2561.method_43470(categoryDescription()), this.field_22789 / 2, boxY() + size + 38, 0xFFFFFFFF);

        // Placeholder until shop data arrives, since getCoins returns 0 without it.
        String coinsLabel = CosmeticsManager.isShopLoaded() ? "Coins: " + CosmeticsManager.getCoins() : "Coins: ...";
        // Right-aligned 10 pixels from the screen edge.
        ctx.method_27535(this.field_22793, class_2561.method_43470("§6" + coinsLabel), this.field_22789 - this.field_22793.method_1727(coinsLabel) - 10, 14, 0xFFFFFFFF);

        // Run from render so the label follows ownership, purchase state and confirm expiry
        // without any events.
        updateActionButton();
        if (this.status != null)
            ctx.method_27534(this.field_22793, class_2561.method_43470(this.status), this.field_22789 / 2, this.field_22790 - 50, this.statusColor);
    }

    @Override public boolean method_25421() { return false; }
}
