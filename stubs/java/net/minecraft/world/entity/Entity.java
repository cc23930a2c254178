// Stand-in for the game (Minecraft 1.20.1) in this mod's host: only what the mod and the console use.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public abstract class Entity {
    private final Level level;
    protected UUID uuid = UUID.randomUUID();
    private double x, y, z, dx, dy, dz;

    protected Entity(Level level) { this.level = level; }

    public BlockPos m_20183_() { return BlockPos.containing(x, y, z); }
    public UUID m_20148_() { return uuid; }
    public Level m_9236_() { return level; }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void m_20334_(double dx, double dy, double dz) {
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
    }

    /** What the console prints of the entity, before its position. */
    protected abstract String kind();

    @Override
    public String toString() { return kind() + " at " + x + " " + y + " " + z; }
}
