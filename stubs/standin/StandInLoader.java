// Stand-in for the host's part of a start: Forge's mod loading and a dedicated server's console.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.SoundEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPostInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.event.FMLServerStartingEvent;
import net.minecraftforge.fml.common.eventhandler.EventBus;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.registries.ForgeRegistries;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.config.Configurator;

/**
 * Starts a {@code @Mod} class as Forge does (loaded mods, event-bus subscribers, the lifecycle
 * handlers in order, the sound registry event), then a server whose console runs typed commands.
 */
public final class StandInLoader {

    /** The server started by {@link #start}; null before. */
    public static MinecraftServer server;

    private StandInLoader() {
    }

    /** Starts the mod once per JVM; later calls return the server of the first start. */
    public static synchronized MinecraftServer start(Class<?> modClass, Side side, File gameDir)
            throws Exception {
        if (server != null) {
            return server;
        }
        Configurator.setRootLevel(Level.INFO);
        Mod mod = modClass.getAnnotation(Mod.class);
        // -Dstandin.hostMods=mantle,tconstruct starts the mod without Construct's Armory.
        Loader.setLoadedMods((System.getProperty("standin.hostMods", "mantle,tconstruct,conarm") + "," + mod.modid()).split(","));

        Object instance = modClass.newInstance();
        for (Field field : modClass.getDeclaredFields()) {
            if (field.isAnnotationPresent(Mod.Instance.class)) {
                field.setAccessible(true);
                field.set(null, instance);
            }
        }
        EventBus.dedicatedServer = !side.isClient();
        for (Class<?> subscriber : findSubscribers(modClass)) {
            MinecraftForge.EVENT_BUS.register(subscriber);
        }

        File configDir = new File(gameDir, "config");
        MinecraftServer started = new MinecraftServer(gameDir);
        callHandler(instance, new FMLPreInitializationEvent(configDir));
        // Only the sound registry event is posted, whereas Forge fires RegistryEvent.Register for
        // every registry, such as blocks and items.
        MinecraftForge.EVENT_BUS.post(new RegistryEvent.Register<SoundEvent>(ForgeRegistries.SOUND_EVENTS));
        callHandler(instance, new FMLInitializationEvent(side));
        callHandler(instance, new FMLPostInitializationEvent());
        callHandler(instance, new FMLServerStartingEvent(started));
        server = started;
        return started;
    }

    private static void callHandler(Object instance, Object event) throws Exception {
        for (Method method : instance.getClass().getMethods()) {
            if (method.isAnnotationPresent(Mod.EventHandler.class)
                    && method.getParameterCount() == 1
                    && method.getParameterTypes()[0] == event.getClass()) {
                method.invoke(instance, event);
            }
        }
    }

    /** The classes beside the mod class, in its code source, that carry {@code @Mod.EventBusSubscriber}. */
    private static List<Class<?>> findSubscribers(Class<?> modClass)
            throws IOException, URISyntaxException, ClassNotFoundException {
        Path root = Paths.get(modClass.getProtectionDomain().getCodeSource().getLocation().toURI());
        Path packageDir = root.resolve(modClass.getPackage().getName().replace('.', File.separatorChar));
        List<Class<?>> found = new ArrayList<>();
        try (Stream<Path> files = Files.walk(packageDir)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                String relative = root.relativize(file).toString();
                if (!relative.endsWith(".class")) {
                    continue;
                }
                String name = relative.substring(0, relative.length() - 6).replace(File.separatorChar, '.');
                Class<?> type = Class.forName(name, false, modClass.getClassLoader());
                // Every annotated class is registered whatever sides the annotation names, but
                // only if it lies under the mod class's package. Forge instead finds subscribers
                // through its annotation scan and skips those meant for the other side.
                if (type.isAnnotationPresent(Mod.EventBusSubscriber.class)) {
                    found.add(type);
                }
            }
        }
        return found;
    }

    /**
     * Starts the mod on a server (or, with {@code client} as the second argument, on the client
     * side) in the given game folder, then runs each line of standard input as a console command.
     */
    public static void main(String[] args) throws Exception {
        File gameDir = new File(args.length > 0 ? args[0] : "run");
        Side side = args.length > 1 && "client".equals(args[1]) ? Side.CLIENT : Side.SERVER;
        MinecraftServer started = start(Class.forName("ru.belmedex.tinkersmaster.TinkersMaster"), side, gameDir);
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = console.readLine()) != null) {
            if (!line.trim().isEmpty()) {
                started.executeCommand(started, line.trim());
            }
        }
    }
}
