// Stand-in for Forge's ForgeSpawnEggItem: used on a block, it puts its entity type there.
package net.minecraftforge.common;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

public class ForgeSpawnEggItem extends Item {
    private final Supplier<? extends EntityType<? extends Mob>> type;

    public ForgeSpawnEggItem(Supplier<? extends EntityType<? extends Mob>> type, int backgroundColor, int highlightColor, Item.Properties properties) {
        super(properties);
        this.type = type;
    }

    public EntityType<? extends Mob> getType() {
        return type.get();
    }

    /** Spawns on the clicked face, or inside the clicked block where that has no collision. */
    public boolean useOn(Level level, BlockPos clicked, Direction face) {
        if (level.f_46443_) {
            return false;
        }
        BlockPos at = level.m_8055_(clicked).m_60812_(level, clicked).m_83281_() ? clicked : clicked.relative(face);
        Entity entity = type.get().m_20615_(level);
        entity.m_7678_(at.m_123341_() + 0.5D, at.m_123342_(), at.m_123343_() + 0.5D, 0.0F, 0.0F);
        return level.m_7967_(entity);
    }
}
