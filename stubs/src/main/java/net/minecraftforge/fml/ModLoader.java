// Stand-in for Forge's mod loader: finds each mod through META-INF/mods.toml and its @Mod class,
// constructs it, joins its event subscribers, then posts the loading events.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.packs.resources.ClassPathResources;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegisterEvent;

public final class ModLoader {
    private static ModLoader loaded;

    private final Dist dist;
    private final Map<String, IEventBus> modBuses = new LinkedHashMap<>();
    private final Map<ResourceKey<CreativeModeTab>, List<Item>> tabContents = new LinkedHashMap<>();

    private ModLoader(Dist dist) {
        this.dist = dist;
    }

    /** Loads every mod on the class path once per run; later calls return the same result. */
    public static synchronized ModLoader load(Dist dist) {
        if (loaded == null) {
            ModLoader loader = new ModLoader(dist);
            loader.run();
            loaded = loader;
            Language.reload();
        } else if (loaded.dist != dist) {
            throw new IllegalStateException("Mods are already loaded for " + loaded.dist);
        }
        return loaded;
    }

    /** minecraft and the id of every loaded mod. */
    public static synchronized List<String> namespaces() {
        List<String> namespaces = new ArrayList<>(List.of("minecraft"));
        if (loaded != null) {
            namespaces.addAll(loaded.modBuses.keySet());
        }
        return namespaces;
    }

    public Dist dist() {
        return dist;
    }

    public List<Item> tabContents(ResourceKey<CreativeModeTab> tab) {
        return tabContents.getOrDefault(tab, List.of());
    }

    private void run() {
        for (URL url : ClassPathResources.urls("META-INF/mods.toml")) {
            List<String> classes = classNames(url);
            for (Config mod : modsOf(url)) {
                construct(mod.get("modId"), classes);
            }
        }
        // Only these three registries get a RegisterEvent, each posted once at load, whereas Forge
        // posts one for every registry.
        post(new RegisterEvent(BuiltInRegistries.SOUND_EVENT));
        post(new RegisterEvent(BuiltInRegistries.ITEM));
        post(new RegisterEvent(BuiltInRegistries.f_256780_));
        post(new EntityAttributeCreationEvent());
        // Every tab's contents are built once here and then frozen, whereas Forge posts this event
        // whenever a tab's contents are built, which can happen again later.
        for (ResourceKey<CreativeModeTab> tab : CreativeModeTabs.allTabs()) {
            BuildCreativeModeTabContentsEvent event = new BuildCreativeModeTabContentsEvent(tab);
            post(event);
            tabContents.put(tab, List.copyOf(event.getEntries()));
        }
        if (dist == Dist.CLIENT) {
            post(new EntityRenderersEvent.RegisterRenderers());
        }
    }

    private void post(Event event) {
        modBuses.values().forEach(bus -> bus.post(event));
    }

    private void construct(String modId, List<String> classes) {
        IEventBus modBus = new EventBus();
        modBuses.put(modId, modBus);
        ModLoadingContext.get().setActive(modId, modBus);
        try {
            // Subscribers are registered before the @Mod constructor runs, whereas Forge
            // constructs the mod first and injects its subscribers after.
            for (String name : classes) {
                Class<?> type = Class.forName(name, false, ModLoader.class.getClassLoader());
                Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
                // A subscriber joins only when its modid equals this mod's id, so one left at the
                // default empty modid is never registered, whereas Forge takes the owning file's
                // mod for an empty modid.
                if (subscriber != null && subscriber.modid().equals(modId) && Arrays.asList(subscriber.value()).contains(dist)) {
                    (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
                }
            }
            for (String name : classes) {
                Class<?> type = Class.forName(name, false, ModLoader.class.getClassLoader());
                Mod mod = type.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(modId)) {
                    type.getDeclaredConstructor().newInstance();
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not load mod " + modId, e);
        } finally {
            ModLoadingContext.get().setActive(null, null);
        }
    }

    private static List<Config> modsOf(URL modsToml) {
        try (var reader = new InputStreamReader(modsToml.openStream(), StandardCharsets.UTF_8)) {
            List<Config> mods = new TomlParser().parse(reader).get("mods");
            return mods == null ? List.of() : mods;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Every class in the directory or jar that holds this mods.toml. */
    private static List<String> classNames(URL modsToml) {
        try {
            if (modsToml.getProtocol().equals("jar")) {
                JarURLConnection connection = (JarURLConnection) modsToml.openConnection();
                connection.setUseCaches(false);
                try (JarFile jar = connection.getJarFile()) {
                    return Collections.list(jar.entries()).stream().map(entry -> entry.getName())
                            .filter(ModLoader::isClass).map(ModLoader::className).toList();
                }
            }
            Path root = Paths.get(modsToml.toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                return files.map(file -> root.relativize(file).toString().replace('\\', '/'))
                        .filter(ModLoader::isClass).map(ModLoader::className).sorted().toList();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isClass(String file) {
        return file.endsWith(".class") && !file.contains("-");
    }

    private static String className(String file) {
        return file.substring(0, file.length() - ".class".length()).replace('/', '.');
    }
}
