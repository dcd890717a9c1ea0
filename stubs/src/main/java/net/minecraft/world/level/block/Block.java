// Stand-in for Minecraft's Block: a full solid cube or not, with one state and its item.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public class Block implements ItemLike {
    private final String name;
    private final boolean solid;
    private final BlockState defaultState;
    private Item item;

    Block(String name, boolean solid, FluidState fluid) {
        this.name = name;
        this.solid = solid;
        this.defaultState = new BlockState(this, fluid);
    }

    public boolean isSolid() {
        return solid;
    }

    public BlockState m_49966_() {
        return defaultState;
    }

    /**
     * Creates and registers an item on the first call, while Minecraft's looks up the block's
     * registered item and gives air when there is none.
     */
    @Override
    public synchronized Item m_5456_() {
        if (item == null) {
            item = new Item(new Item.Properties());
            BuiltInRegistries.ITEM.register(new ResourceLocation(name), item);
        }
        return item;
    }

    @Override
    public String toString() {
        return "minecraft:" + name;
    }
}
