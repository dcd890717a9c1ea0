// Stand-in for Forge's ForgeConfigSpec: typed values read from a TOML file with night-config.
package net.minecraftforge.common;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
    }

    /**
     * Reads the file, correcting values as Forge does: a missing value or one of the wrong type reads
     * its default, a number out of range its nearest bound, and a list drops the entries its
     * validator refuses. A missing file is written with the defaults.
     */
    public void load(Path file) {
        try {
            if (!Files.exists(file)) {
                CommentedConfig defaults = TomlFormat.newConfig(LinkedHashMap::new);
                for (ConfigValue<?> value : values) {
                    defaults.set(value.path, value.defaultValue);
                    if (value.comment != null) {
                        defaults.setComment(value.path, value.comment);
                    }
                }
                Files.createDirectories(file.toAbsolutePath().getParent());
                try (Writer writer = Files.newBufferedWriter(file)) {
                    TomlFormat.instance().createWriter().write(defaults, writer);
                }
            }
            CommentedConfig config;
            // An existing file is only read: corrected values stay in memory and the file is left
            // as it is, whereas Forge writes the corrections back to it.
            try (Reader reader = Files.newBufferedReader(file)) {
                config = new TomlParser().parse(reader);
            }
            for (ConfigValue<?> value : values) {
                value.load(config.get(value.path));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static class Builder {
        private final List<String> section = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder push(String name) {
            section.add(name);
            return this;
        }

        public Builder pop() {
            // Popping with no section open throws IndexOutOfBoundsException here, while Forge's
            // builder throws IllegalArgumentException.
            section.remove(section.size() - 1);
            return this;
        }

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = null;
            return value;
        }

        private List<String> path(String key) {
            List<String> path = new ArrayList<>(section);
            path.add(key);
            return path;
        }

        public BooleanValue define(String key, boolean defaultValue) {
            return add(new BooleanValue(path(key), defaultValue, comment));
        }

        public IntValue defineInRange(String key, int defaultValue, int min, int max) {
            return add(new IntValue(path(key), defaultValue, comment, min, max));
        }

        public DoubleValue defineInRange(String key, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(key), defaultValue, comment, min, max));
        }

        @SuppressWarnings("unchecked")
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String key, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return add(new ConfigValue<List<? extends T>>(path(key), defaultValue, comment,
                    raw -> raw instanceof List<?> list ? (List<T>) list.stream().filter(elementValidator).toList() : null));
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(values);
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        final List<String> path;
        final T defaultValue;
        final String comment;
        /** The corrected value, or null where the default is read. */
        private final Function<Object, T> correct;
        private T value;

        ConfigValue(List<String> path, T defaultValue, String comment, Function<Object, T> correct) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.correct = correct;
        }

        /** The value read when the world started, or the default until then. */
        @Override
        public T get() {
            return value == null ? defaultValue : value;
        }

        public List<String> getPath() {
            return path;
        }

        void load(Object raw) {
            T corrected = raw == null ? null : correct.apply(raw);
            value = corrected == null ? defaultValue : corrected;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, String comment) {
            super(path, defaultValue, comment, raw -> raw instanceof Boolean bool ? bool : null);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, String comment, int min, int max) {
            super(path, defaultValue, comment, raw -> raw instanceof Number number
                    ? number.doubleValue() < min ? min : number.doubleValue() > max ? max : number.intValue() : null);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double defaultValue, String comment, double min, double max) {
            super(path, defaultValue, comment, raw -> raw instanceof Number number
                    ? Math.min(max, Math.max(min, number.doubleValue())) : null);
        }
    }
}
