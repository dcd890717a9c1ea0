// Stand-in for Minecraft's LightningBolt: gone after a few ticks; it hurts nothing here.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    private int life = 3;
    private boolean visualOnly;
    private float damage = 5.0F;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
    }

    public void m_20874_(boolean visualOnly) {
        this.visualOnly = visualOnly;
    }

    public void setDamage(float damage) {
        this.damage = damage;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Only counts down; Minecraft's bolt also hurts and ignites unless visualOnly.
        if (--life < 0) {
            m_146870_();
        }
    }
}
