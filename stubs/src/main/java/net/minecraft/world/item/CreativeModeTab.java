// Stand-in for Minecraft's CreativeModeTab.
package net.minecraft.world.item;

import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    /**
     * Accepts only items, not stacks.
     */
    public interface Output {
        void m_246326_(ItemLike item);
    }
}
