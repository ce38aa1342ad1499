// Stand-in for Minecraft's client main class, the launcher of the stand-in host (Mojang names, for part 002). It does the
// host's part and no more: in the game's class loader that applies the mods' mixins (MixinHost), reads fabric.mod.json and
// applies the mixin configs it names (MixinCheck), creates the client with its run
// directory (--gameDir, config/ under it), calls the main then client entrypoints, starts an integrated server with one local
// player and fires the lifecycle and join events, then reads lines from standard input until it ends, ticking between them:
//   /command args       runs a command as the local player; other text is a chat message from them (sent from the chat
//                       screen when T has opened it, which then closes)
//   key NAME            presses the key bound to NAME (GLFW names: R, F9, KP_1, ...; MOUSE_1 attacks, MOUSE_2 uses)
//   hold NAME, release NAME   hold that key down over the ticks between the two lines
//   screen              prints the open screen's class and its widgets and components, numbered, with their text
//   click N|text        clicks that widget (click slot N clicks a menu slot; click X Y clicks that point of the screen)
//   type N text         sets the text of that text field
//   tick [n]            runs n ticks
//   join NAME           connects another player (server side only)
//   as NAME line        runs a line as that player
// It prints chat, command feedback, titles, screen changes and the sounds the server plays. Payloads pass through the codecs they were registered with.
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.KeyNames;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityRenderLayerRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.level.Level;
import org.drabedex.stubs.mixin.MixinHost;

public final class Main {
    static PrintStream OUT = System.out;
    private final Minecraft minecraft;
    private final MinecraftServer server = new MinecraftServer();
    private final LocalConnection connection;
    private final Commands commands;

    private Main(Path gameDir) {
        this.minecraft = new Minecraft(gameDir);
        this.connection = new LocalConnection(minecraft, server);
        this.commands = new Commands(server);
    }

    public static void main(String[] args) throws Throwable {
        if (MixinHost.boot() != Main.class.getClassLoader()) {
            MixinHost.launch(Main.class.getName(), args);
            return;
        }
        Path gameDir = Path.of(".");
        String name = "Player";
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--gameDir")) gameDir = Path.of(args[++i]);
            else if (args[i].equals("--username")) name = args[++i];
        }
        Main main = start(gameDir, name, System.out);
        main.run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
    }

    /** Starts the host as main does, printing to out, for callers that feed it lines through {@link #run(String)} (tests). */
    public static Main start(Path gameDir, String name, PrintStream out) throws Exception {
        OUT = out;
        Files.createDirectories(gameDir.resolve("config"));
        FabricLoader.getInstance().setGameDir(gameDir);
        Main main = new Main(gameDir);
        main.start(name);
        return main;
    }

    public Minecraft minecraft() { return minecraft; }

    public MinecraftServer server() { return server; }

    /** Runs one console line as main does with each line it reads, then ticks. */
    public void run(String line) {
        OUT.println("> " + line);
        try {
            handle(line, null);
        } catch (RuntimeException e) {
            OUT.println("[error] " + e);
            e.printStackTrace(OUT);
        }
        connection.tick();
    }

    private void start(String name) throws Exception {
        ClassLoader loader = Main.class.getClassLoader();
        if (loader != MixinHost.boot()) throw new IllegalStateException("the game must be loaded through the mixin host");
        List<String> mains = new ArrayList<>();
        List<String> clients = new ArrayList<>();
        MixinCheck mixins = new MixinCheck(loader);
        Enumeration<URL> mods = loader.getResources("fabric.mod.json");
        while (mods.hasMoreElements()) {
            URL url = mods.nextElement();
            JsonObject mod;
            try (var reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                mod = JsonParser.parseReader(reader).getAsJsonObject();
            }
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            if (entrypoints != null && entrypoints.has("main")) entrypoints.getAsJsonArray("main").forEach(e -> mains.add(e.getAsString()));
            if (entrypoints != null && entrypoints.has("client")) entrypoints.getAsJsonArray("client").forEach(e -> clients.add(e.getAsString()));
            if (mod.has("mixins")) {
                for (JsonElement config : mod.getAsJsonArray("mixins")) {
                    mixins.checkConfig(config.isJsonObject() ? config.getAsJsonObject().get("config").getAsString() : config.getAsString());
                }
            }
            OUT.println("[launcher] mod " + mod.get("id").getAsString() + " " + mod.get("version").getAsString());
        }
        OUT.println("[launcher] mixins: " + mixins.mixins + " checked, " + mixins.targets + " targets loaded (applied)");
        if (!mixins.errors.isEmpty()) {
            mixins.errors.forEach(e -> OUT.println("[launcher] mixin error: " + e));
            throw new IllegalStateException("Mixin configs name missing classes or members");
        }

        // The host's bootstrap: the vanilla registries are filled before any mod runs.
        for (Class<?> vanilla : List.of(Blocks.class, Items.class, EntityType.class, Attributes.class, SoundEvents.class, DataComponents.class)) {
            Class.forName(vanilla.getName(), true, loader);
        }
        for (String main : mains) {
            ((ModInitializer) Class.forName(main).getConstructor().newInstance()).onInitialize();
            OUT.println("[launcher] main entrypoint " + main);
        }
        for (String client : clients) {
            ((ClientModInitializer) Class.forName(client).getConstructor().newInstance()).onInitializeClient();
            OUT.println("[launcher] client entrypoint " + client);
        }
        minecraft.options.keyMappings = KeyMapping.all().toArray(new KeyMapping[0]);
        minecraft.options.load();
        buildRenderers();
        for (SimpleSynchronousResourceReloadListener listener : ResourceManagerHelper.get(PackType.CLIENT_RESOURCES).listeners()) {
            listener.onResourceManagerReload(new ClasspathResources(loader));
        }
        for (String namespace : namespaces()) {
            OUT.println("[launcher] registered by " + namespace + ": " + count(BuiltInRegistries.ITEM.keySet(), namespace) + " items, "
                    + count(BuiltInRegistries.BLOCK.keySet(), namespace) + " blocks, " + count(BuiltInRegistries.ENTITY_TYPE.keySet(), namespace)
                    + " entity types, " + count(BuiltInRegistries.MENU.keySet(), namespace) + " menus, " + count(BuiltInRegistries.SOUND_EVENT.keySet(), namespace)
                    + " sounds, " + count(BuiltInRegistries.GAME_RULE.keySet(), namespace) + " game rules, " + connection.payloadSummary(namespace));
        }

        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(server);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        minecraft.level = new ClientLevel(Level.OVERWORLD);
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer host = connection.join(name, id);
        host.setPermissions(Permissions.Set.GAMEMASTER);
        LocalPlayer player = new LocalPlayer(minecraft.level, name, id);
        player.setId(host.getId());
        player.snapTo(host.position());
        minecraft.level.addFreshEntity(player);
        minecraft.player = player;
        minecraft.screenListener = screen -> OUT.println("[screen] " + (screen == null ? "none" : screen.getClass().getName()));
        minecraft.gui.hud.overlayListener = message -> OUT.println("[actionbar] " + message.getString());
        server.soundListener = (sound, x, y, z) -> OUT.println("[sound] " + sound.location());
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(host.connection, connection.clientSender(), server);
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(new ClientPacketListener(), connection.serverSender(), minecraft);
        OUT.println("[launcher] " + name + " joined the integrated server");
    }

    private static java.util.Set<String> namespaces() {
        java.util.Set<String> namespaces = new java.util.TreeSet<>();
        for (var id : BuiltInRegistries.ITEM.keySet()) if (!id.getNamespace().equals("minecraft")) namespaces.add(id.getNamespace());
        return namespaces;
    }

    private static long count(java.util.Set<net.minecraft.resources.Identifier> ids, String namespace) {
        return ids.stream().filter(id -> id.getNamespace().equals(namespace)).count();
    }

    /** Makes each registered entity renderer and lets mods add their layers, as the host does when it loads resources. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void buildRenderers() {
        var dispatcher = minecraft.getEntityRenderDispatcher();
        dispatcher.options = minecraft.options;
        dispatcher.camera = minecraft.gameCamera();
        var context = new EntityRendererProvider.Context(dispatcher, new ItemModelResolver(), minecraft.font);
        EntityRendererRegistry.providers().forEach((type, provider) -> dispatcher.renderers().put(type, provider.create(context)));
        List<LivingEntityRenderer<?, ?, ?>> living = new ArrayList<>();
        for (EntityRenderer<?, ?> r : dispatcher.renderers().values()) if (r instanceof LivingEntityRenderer<?, ?, ?> l) living.add(l);
        living.add(dispatcher.playerRenderer(false));
        living.add(dispatcher.playerRenderer(true));
        for (LivingEntityRenderer renderer : living) {
            LivingEntityRenderLayerRegistrationCallback.EVENT.invoker().registerRenderLayers(
                    (EntityType<? extends LivingEntity>) null, renderer, renderer::addLayer, context);
        }
    }

    private void run(BufferedReader in) throws Exception {
        String line;
        while ((line = in.readLine()) != null) {
            line = line.strip();
            if (!line.isEmpty()) run(line);
        }
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new ClientPacketListener(), minecraft);
        OUT.println("[launcher] input ended; stopped");
    }

    private void handle(String line, ServerPlayer as) {
        String[] words = line.split(" ", 2);
        String rest = words.length > 1 ? words[1] : "";
        ServerPlayer self = as != null ? as : connection.host();
        if (line.startsWith("/")) {
            connection.onServer(() -> commands.run(self, line.substring(1)));
        } else if (as == null && words[0].equals("key")) {
            key(rest.strip(), null);
        } else if (as == null && (words[0].equals("hold") || words[0].equals("release"))) {
            key(rest.strip(), words[0].equals("hold"));
        } else if (as == null && words[0].equals("screen")) {
            printScreen();
        } else if (as == null && words[0].equals("click")) {
            click(rest.strip());
        } else if (as == null && words[0].equals("type")) {
            String[] parts = rest.split(" ", 2);
            if (widgets().get(Integer.parseInt(parts[0]) - 1) instanceof EditBox box) box.setValue(parts.length > 1 ? parts[1] : "");
            else OUT.println("[error] widget " + parts[0] + " is not a text field");
        } else if (as == null && words[0].equals("tick")) {
            int n = rest.isBlank() ? 1 : Integer.parseInt(rest.strip());
            for (int i = 1; i < n; i++) connection.tick();
        } else if (as == null && words[0].equals("join")) {
            ServerPlayer joined = connection.join(rest.strip(), UUID.nameUUIDFromBytes(("OfflinePlayer:" + rest.strip()).getBytes(StandardCharsets.UTF_8)));
            ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(joined.connection, connection.clientSender(), server);
            OUT.println("[launcher] " + rest.strip() + " joined");
        } else if (as == null && words[0].equals("as")) {
            String[] parts = rest.split(" ", 2);
            ServerPlayer other = server.getPlayerList().getPlayerByName(parts[0]);
            if (other == null) OUT.println("[error] no player " + parts[0]);
            else handle(parts.length > 1 ? parts[1] : "", other);
        } else {
            connection.chat(self, line);
            if (as == null && minecraft.gui.screen() instanceof ChatScreen) minecraft.setScreen(null);
        }
    }

    /** Presses the key (hold null), or holds it down until it is released (hold true, then false). */
    private void key(String name, Boolean hold) {
        Integer code = name.startsWith("MOUSE_") ? null : KeyNames.code(name);
        InputConstants.Key key = name.startsWith("MOUSE_") ? InputConstants.Type.MOUSE.getOrCreate(Integer.parseInt(name.substring(6)) - 1)
                : code == null ? null : InputConstants.Type.KEYSYM.getOrCreate(code);
        if (key == null) {
            OUT.println("[error] unknown key " + name);
            return;
        }
        Screen screen = minecraft.gui.screen();
        if (screen != null && key.getType() == InputConstants.Type.KEYSYM && hold == null) {
            screen.keyPressed(new KeyEvent(key.getValue(), 0, 0));
            return;
        }
        List<KeyMapping> bound = new ArrayList<>();
        for (KeyMapping mapping : minecraft.options.keyMappings) if (mapping.getKey() == key) bound.add(mapping);
        if (bound.isEmpty()) OUT.println("[key] nothing is bound to " + name);
        if (hold != null) {
            bound.forEach(mapping -> mapping.hold(hold));
            if (!hold) return;
        } else {
            bound.forEach(KeyMapping::press);
        }
        if (screen == null && bound.contains(minecraft.options.keyInventory)) minecraft.setScreen(new InventoryScreen(minecraft.player));
        if (screen == null && bound.contains(minecraft.options.keyChat)) minecraft.setScreen(new ChatScreen());
        if (screen == null && bound.contains(minecraft.options.keyAttack)) connection.attack();
        if (screen == null && bound.contains(minecraft.options.keyUse)) connection.use();
    }

    private List<GuiEventListener> widgets() {
        Screen screen = minecraft.gui.screen();
        return screen == null ? List.of() : new ArrayList<>(screen.children());
    }

    private void printScreen() {
        Screen screen = minecraft.gui.screen();
        if (screen == null) {
            OUT.println("[screen] none");
            return;
        }
        OUT.println("[screen] " + screen.getClass().getName() + " \"" + screen.getTitle().getString() + "\"");
        List<GuiEventListener> widgets = widgets();
        for (int i = 0; i < widgets.size(); i++) {
            GuiEventListener w = widgets.get(i);
            String text = w instanceof EditBox box ? "[" + box.getValue() + "]" : w instanceof AbstractWidget a ? a.getMessage().getString() : "";
            OUT.println("  " + (i + 1) + ". " + w.getClass().getSimpleName() + " " + text + (w instanceof AbstractWidget a && !a.active ? " (inactive)" : ""));
        }
        if (screen instanceof AbstractContainerScreen<?> menu) {
            List<Slot> slots = menu.getMenu().slots;
            for (int i = 0; i < slots.size(); i++) {
                if (slots.get(i).hasItem()) OUT.println("  slot " + i + ": " + slots.get(i).getItem());
            }
        }
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        screen.extractRenderState(graphics, -1, -1, 1.0F);
        for (int i = 0; i < graphics.texts().size(); i++) {
            if (!graphics.texts().get(i).isBlank()) OUT.println("  | " + graphics.texts().get(i) + "  @" + graphics.places().get(i));
        }
    }

    private void click(String target) {
        Screen screen = minecraft.gui.screen();
        if (screen == null) {
            OUT.println("[error] no screen is open");
            return;
        }
        if (target.startsWith("slot ") && screen instanceof AbstractContainerScreen<?> menu) {
            Slot slot = menu.getMenu().slots.get(Integer.parseInt(target.substring(5).strip()));
            screen.mouseClicked(new MouseButtonEvent(menu.leftPos() + slot.x + 8, menu.topPos() + slot.y + 8, 0), false);
            return;
        }
        if (target.matches("\\d+ \\d+")) {
            String[] at = target.split(" ");
            MouseButtonEvent event = new MouseButtonEvent(Integer.parseInt(at[0]), Integer.parseInt(at[1]), 0);
            screen.extractRenderState(new GuiGraphicsExtractor(), (int) event.x(), (int) event.y(), 1.0F);  // the frame the player clicks on
            screen.mouseClicked(event, false);
            if (minecraft.gui.screen() != null) minecraft.gui.screen().mouseReleased(event);
            return;
        }
        List<GuiEventListener> widgets = widgets();
        GuiEventListener chosen = null;
        if (target.matches("\\d+")) {
            int n = Integer.parseInt(target);
            if (n >= 1 && n <= widgets.size()) chosen = widgets.get(n - 1);
        } else {
            for (GuiEventListener w : widgets) if (w instanceof AbstractWidget a && a.getMessage().getString().equalsIgnoreCase(target)) chosen = w;
        }
        if (!(chosen instanceof AbstractWidget widget)) {
            OUT.println("[error] no widget " + target);
            return;
        }
        screen.mouseClicked(new MouseButtonEvent(widget.getX() + widget.getWidth() / 2.0, widget.getY() + widget.getHeight() / 2.0, 0), false);
    }
}
