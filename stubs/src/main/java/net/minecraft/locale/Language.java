// Stand-in for Minecraft's Language: en_us strings of every loaded namespace.
package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonObject;

import net.minecraft.server.packs.resources.ClassPathResources;
import net.minecraftforge.fml.ModLoader;

public final class Language {
    private static Language instance;

    private final Map<String, String> strings = new HashMap<>();

    private Language() {
        // Only these two vanilla names are built in; Minecraft's loads its full en_us file.
        strings.put("entity.minecraft.zombie", "Zombie");
        strings.put("entity.minecraft.ender_dragon", "Ender Dragon");
        for (String namespace : ModLoader.namespaces()) {
            for (JsonObject lang : ClassPathResources.allJson("assets/" + namespace + "/lang/en_us.json")) {
                lang.entrySet().forEach(entry -> strings.put(entry.getKey(), entry.getValue().getAsString()));
            }
        }
    }

    public static synchronized Language getInstance() {
        if (instance == null) {
            instance = new Language();
        }
        return instance;
    }

    /** Called when mods load, so their strings are read. */
    public static synchronized void reload() {
        instance = null;
    }

    public String getOrDefault(String key) {
        return strings.getOrDefault(key, key);
    }
}
