// Stand-in for Minecraft's LocalPlayer: the client's own player, moved by the launcher's input; it crouches while sneak is down.
package net.minecraft.client.player;

import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.ScreenInput;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

public class LocalPlayer extends AbstractClientPlayer {
    public ClientInput input = new ClientInput();
    public boolean needsSync;

    public LocalPlayer(ClientLevel level, String name, UUID uuid) {
        super(level, name, uuid);
    }

    @Override
    public void tick() {
        super.tick();
        setShiftKeyDown(Minecraft.getInstance().options.keyShift.isDown());
        // Always travels by zero here, so input is never read; Minecraft's LocalPlayer moves from
        // its input and sends position.
        travel(Vec3.ZERO);
    }

    @Override
    public void closeContainer() {
        ScreenInput.closed(containerMenu);
        super.closeContainer();
        Minecraft mc = Minecraft.getInstance();
        if (mc.gui.screen() instanceof AbstractContainerScreen<?>) mc.setScreen(null);
    }
}
