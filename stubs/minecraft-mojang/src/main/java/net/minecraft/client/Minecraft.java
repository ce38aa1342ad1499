// Stand-in for Minecraft's Minecraft (the client): its player, level, open screen, options and tick; rendering does nothing.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.Consumer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.HitResult;
import org.jetbrains.annotations.Nullable;

public class Minecraft {
    private static @Nullable Minecraft instance;
    public @Nullable LocalPlayer player;
    public @Nullable ClientLevel level;
    public final Gui gui = new Gui();
    public @Nullable HitResult hitResult;
    public final Options options;
    public final Font font = new Font();
    private final DeltaTracker deltaTracker = new DeltaTracker.Fixed(1.0F);
    private final ItemModelResolver itemModelResolver = new ItemModelResolver();
    private final SoundManager soundManager = new SoundManager();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final Camera camera = new Camera();
    private final Window window = new Window();
    public Consumer<Screen> screenListener = screen -> {};
    private final Deque<Runnable> tasks = new ArrayDeque<>();

    public Minecraft(Path gameDirectory) {
        this.options = new Options(gameDirectory.toFile());
        instance = this;
    }

    public static Minecraft getInstance() { return instance; }

    public void setScreen(@Nullable Screen screen) {
        Screen previous = gui.screen();
        if (screen == null && previous == null) return;
        if (previous != null) previous.removed();
        if (screen == null && player != null && player.containerMenu != player.inventoryMenu) player.closeContainer();
        gui.setScreen(screen);
        if (screen != null) screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        screenListener.accept(screen);
    }

    public void setScreenAndShow(@Nullable Screen screen) { setScreen(screen); }

    public DeltaTracker getDeltaTracker() { return deltaTracker; }
    public ItemModelResolver getItemModelResolver() { return itemModelResolver; }
    public SoundManager getSoundManager() { return soundManager; }
    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }
    public Window getWindow() { return window; }
    public Camera gameCamera() { return camera; }
    /**
     * Always false here; Minecraft reports paused while a pausing screen is open in single player.
     */
    public boolean isPaused() { return false; }
    /**
     * Always the player here; Minecraft returns whichever entity the camera is set to, such as one
     * being spectated.
     */
    public @Nullable Entity getCameraEntity() { return player; }
    /**
     * Always queued until runTasks or tick here; in Minecraft a call on the client thread outside
     * task running runs the task at once.
     */
    public void execute(Runnable task) { tasks.add(task); }

    public void runTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
    }

    /** One client tick: start events, the screen, the level, end events. */
    public void tick() {
        runTasks();
        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(this);
        if (gui.screen() != null) gui.screen().tick();
        for (int i = 0; i < 9; i++) {
            while (options.keyHotbarSlots[i].consumeClick()) if (player != null) player.getInventory().setSelectedSlot(i);
        }
        if (level != null) level.tick();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
        for (KeyMapping key : options.keyMappings) key.release();
    }

    /** Left click on what the player looks at. */
    public boolean startAttack() {
        // Only reports whether an entity is targeted, and nothing is attacked; Minecraft also
        // swings and hits.
        return hitResult != null && hitResult.getType() == HitResult.Type.ENTITY;
    }
}
