// Stand-in for the game's resource and data pack loading: reads files from every class-path root.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class ClassPathResources {
    private ClassPathResources() {
    }

    private static ClassLoader loader() {
        return ClassPathResources.class.getClassLoader();
    }

    public static boolean exists(String path) {
        return loader().getResource(path) != null;
    }

    /** The first file at this path, or null. */
    public static JsonObject json(String path) {
        List<JsonObject> all = allJson(path);
        return all.isEmpty() ? null : all.get(0);
    }

    /** The file at this path in every root that has one. */
    public static List<JsonObject> allJson(String path) {
        List<JsonObject> result = new ArrayList<>();
        for (URL url : urls(path)) {
            try (InputStream in = url.openStream()) {
                result.add(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return result;
    }

    public static List<URL> urls(String path) {
        try {
            return Collections.list(loader().getResources(path));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
