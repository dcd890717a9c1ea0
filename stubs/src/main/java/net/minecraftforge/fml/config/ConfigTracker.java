// Stand-in for Forge's ConfigTracker: registered configs, loaded when a world starts.
package net.minecraftforge.fml.config;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public final class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();

    private final List<ModConfig> configs = new ArrayList<>();

    public synchronized void add(ModConfig config) {
        configs.add(config);
    }

    public synchronized List<ModConfig> configs(ModConfig.Type type) {
        return configs.stream().filter(config -> config.type() == type).toList();
    }

    /** Reads (folder)/(modid)-(type).toml for each config of this type, writing missing files with defaults. */
    public void loadConfigs(ModConfig.Type type, Path folder) {
        for (ModConfig config : configs(type)) {
            config.spec().load(folder.resolve(config.getFileName()));
        }
    }
}
