// Stand-in for Minecraft's ThrowableItemProjectile: drawn as its default item.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

public abstract class ThrowableItemProjectile extends ThrowableProjectile implements ItemSupplier {
    protected ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    protected abstract Item m_7881_();

    /**
     * Returns the default item each time, while Minecraft's returns an ItemStack that can be set
     * and falls back to that item.
     */
    @Override
    public Item getItem() {
        return m_7881_();
    }
}
