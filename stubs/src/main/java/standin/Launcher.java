// The stand-in launcher: does the host's part that Forge and the game do. It finds the mods, gives
// each its event bus and loading context, constructs its @Mod class, registers its
// @Mod.EventBusSubscriber classes, loads its configs, posts RegisterEvent for each registry, then
// the setup events, running the work they enqueue.
package standin;

import java.io.File;
import java.lang.reflect.Constructor;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.server.IntegratedServer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TagsUpdatedEvent;
import net.minecraftforge.eventbus.api.BusBuilder;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import standin.mixin.MixinHost;
import uk.sytezo.unbound.pantheonapi.client.screens.PantheonHubScreen;

public class Launcher {
    private static final Logger LOGGER = LoggerFactory.getLogger("Launcher");

    /** What a run is given: where the game lives, its side, mod files and other mod ids to count as loaded. */
    public static class Options {
        Path gameDir = Path.of("run");
        Dist dist = Dist.CLIENT;
        final List<Path> modFiles = new ArrayList<>();
        final List<String> otherMods = new ArrayList<>();

        public Options gameDir(Path dir) {
            gameDir = dir;
            return this;
        }

        public Options dist(Dist side) {
            dist = side;
            return this;
        }

        public Options modFile(Path file) {
            modFiles.add(file);
            return this;
        }

        public Options loaded(String... modIds) {
            otherMods.addAll(List.of(modIds));
            return this;
        }
    }

    /** One loaded mod: its id, bus, context and instance. */
    public record LoadedMod(String modId, IEventBus bus, ModLoadingContext context, Object instance) {
    }

    private final Options options;
    private final Map<String, LoadedMod> mods = new LinkedHashMap<>();
    private Client client;
    private MinecraftServer server;

    private Launcher(Options options) {
        this.options = options;
    }

    public Path gameDir() {
        return options.gameDir;
    }

    public Dist dist() {
        return options.dist;
    }

    /** The game's client; null on the dedicated server dist. */
    public Client client() {
        return client;
    }

    /** The running server, or null. */
    public MinecraftServer server() {
        return server;
    }

    /**
     * Starts the server on the world folder under the game directory: the client's integrated
     * server on saves/world, or the dedicated server on world.
     */
    public MinecraftServer startServer() {
        server = options.dist == Dist.CLIENT ? new IntegratedServer(options.gameDir.resolve("saves/world"))
                : new MinecraftServer(options.gameDir.resolve("world"));
        server.start();
        LOGGER.info("Server started on {}", server.m_129843_(LevelResource.f_78182_));
        return server;
    }

    /** Saves the world and stops the server. */
    public void stopServer() {
        server.stop();
        server = null;
        LOGGER.info("Server stopped, world saved");
    }

    public LoadedMod mod(String modId) {
        return mods.get(modId);
    }

    /** Loads the mods through every stage up to and including setup. */
    public static Launcher launch(Options options) throws Exception {
        Launcher launcher = new Launcher(options);
        launcher.load();
        return launcher;
    }

    private void load() throws Exception {
        FMLEnvironment.dist = options.dist;
        if (options.dist == Dist.CLIENT) {
            client = new Client();
        }
        Files.createDirectories(options.gameDir.resolve("config"));

        List<Path> files = options.modFiles.isEmpty() ? classPathModFiles() : options.modFiles;
        List<ModScanner.ModFile> modFiles = files.stream().map(ModScanner::scan).toList();
        ClassLoader loader = options.modFiles.isEmpty() ? Launcher.class.getClassLoader()
                : new URLClassLoader(urls(files), Launcher.class.getClassLoader());
        Thread.currentThread().setContextClassLoader(loader);

        Set<String> modIds = new LinkedHashSet<>();
        modFiles.forEach(file -> modIds.addAll(file.modIds()));
        modIds.addAll(options.otherMods);
        ModList.of(modIds);
        LOGGER.info("Loading {} mods on the {} dist: {}", modFiles.size(), options.dist, modIds);
        MixinHost.start(modFiles.stream().flatMap(file -> file.mixinConfigs().stream()).toList());
        registerGameContent();

        for (ModScanner.ModFile file : modFiles) {
            for (String modClass : file.modClasses()) {
                construct(file, Class.forName(modClass, true, loader), loader);
            }
        }

        for (LoadedMod mod : mods.values()) {
            for (ModConfig config : mod.context().getConfigs()) {
                if (config.getType() == ModConfig.Type.CLIENT && options.dist != Dist.CLIENT) {
                    continue;
                }
                config.load(options.gameDir.resolve("config"));
                mod.bus().post(new ModConfigEvent.Loading(config));
            }
        }

        for (IForgeRegistry<?> registry : ForgeRegistries.all()) {
            for (LoadedMod mod : mods.values()) {
                mod.bus().post(new RegisterEvent(registry));
            }
        }

        dispatch(FMLCommonSetupEvent::new);
        if (options.dist == Dist.CLIENT) {
            dispatch(FMLClientSetupEvent::new);
        }
        // The game posts TagsUpdatedEvent when tags are loaded or synced with a world, not at the
        // end of mod loading as done here.
        MinecraftForge.EVENT_BUS.post(new TagsUpdatedEvent());
        LOGGER.info("Loaded {} mods", mods.size());
    }

    /** The game's own registry entries, under the minecraft namespace. */
    private static void registerGameContent() {
        for (String fluid : List.of("empty", "water", "lava")) {
            ForgeRegistries.FLUIDS.register(new ResourceLocation("minecraft", fluid), new Fluid());
        }
        Map<String, EntityType<?>> entityTypes = Map.of("zombie", EntityType.ZOMBIE, "wither", EntityType.WITHER,
                "cow", EntityType.COW, "wolf", EntityType.WOLF, "arrow", EntityType.ARROW, "player", EntityType.PLAYER);
        entityTypes.forEach((name, type) -> ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("minecraft", name), type));
    }

    private void construct(ModScanner.ModFile file, Class<?> modClass, ClassLoader loader) throws Exception {
        String modId = modClass.getAnnotation(net.minecraftforge.fml.common.Mod.class).value();
        IEventBus bus = BusBuilder.builder().build();
        FMLJavaModLoadingContext javaContext = new FMLJavaModLoadingContext(bus);
        ModLoadingContext context = new ModLoadingContext(modId);
        FMLJavaModLoadingContext.setCurrent(javaContext);
        ModLoadingContext.setCurrent(context);
        Object instance;
        try {
            Constructor<?> withContext = modClass.getDeclaredConstructor(FMLJavaModLoadingContext.class);
            instance = withContext.newInstance(javaContext);
        } catch (NoSuchMethodException e) {
            instance = modClass.getDeclaredConstructor().newInstance();
        }
        mods.put(modId, new LoadedMod(modId, bus, context, instance));

        for (ModScanner.Subscriber subscriber : file.subscribers()) {
            String owner = subscriber.modId().isEmpty() ? modId : subscriber.modId();
            if (!owner.equals(modId) || !subscriber.dists().contains(options.dist.name())) {
                continue;
            }
            Class<?> subscriberClass = Class.forName(subscriber.className(), true, loader);
            (subscriber.bus().equals("MOD") ? bus : MinecraftForge.EVENT_BUS).register(subscriberClass);
        }
        FMLJavaModLoadingContext.setCurrent(null);
        ModLoadingContext.setCurrent(null);
    }

    private void dispatch(java.util.function.Supplier<ParallelDispatchEvent> stage) {
        List<ParallelDispatchEvent> events = new ArrayList<>();
        for (LoadedMod mod : mods.values()) {
            ParallelDispatchEvent event = stage.get();
            mod.bus().post(event);
            events.add(event);
        }
        // FML hands lifecycle events like these to mods on worker threads in parallel. Here each
        // mod's bus gets its event in turn on the calling thread, and only then does the queued
        // work of every mod run, in mod order.
        events.forEach(ParallelDispatchEvent::runQueuedWork);
    }

    private static List<Path> classPathModFiles() {
        return Arrays.stream(System.getProperty("java.class.path").split(File.pathSeparator))
                .map(Path::of).filter(ModScanner::isModFile).toList();
    }

    private static URL[] urls(List<Path> files) throws MalformedURLException {
        URL[] urls = new URL[files.size()];
        for (int i = 0; i < urls.length; i++) {
            urls[i] = files.get(i).toUri().toURL();
        }
        return urls;
    }

    /** Arguments: [--gameDir DIR] [--dist client|server] [--loaded id,id] mod jars… */
    public static void main(String[] args) throws Exception {
        Options options = new Options();
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--gameDir" -> options.gameDir(Path.of(args[++i]));
                case "--dist" -> options.dist(args[++i].equals("server") ? Dist.DEDICATED_SERVER : Dist.CLIENT);
                case "--loaded" -> options.loaded(args[++i].split(","));
                default -> options.modFile(Path.of(args[i]));
            }
        }
        Launcher launcher = launch(options);
        launcher.startServer();
        if (launcher.client() != null) {
            launcher.client().logIn();
            launcher.client().minecraft().m_91152_(new PantheonHubScreen());
            for (int tick = 0; tick < 3; tick++) {
                launcher.client().tick();
            }
            LOGGER.info("The hub screen shows: {}", launcher.client().render().shownText());
            launcher.client().logOut();
            LOGGER.info("Local player left the game");
        }
        launcher.stopServer();
    }
}
