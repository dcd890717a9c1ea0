// Stand-in for Forge's ModLoadingContext: the mod being constructed.
package net.minecraftforge.fml;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;

public final class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    private String activeModId;
    private IEventBus activeModBus;

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    void setActive(String modId, IEventBus modBus) {
        this.activeModId = modId;
        this.activeModBus = modBus;
    }

    public IEventBus getActiveModBus() {
        return activeModBus;
    }

    /**
     * Keeps only the active mod id; Forge attaches the config to the mod container.
     */
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        ConfigTracker.INSTANCE.add(new ModConfig(type, spec, activeModId));
    }
}
