// Stand-in for the game (Minecraft 1.20.1) in this mod's host: only what the mod and the console use.
package net.minecraft.core.particles;

public class ParticleTypes {
    public static final ParticleOptions f_123758_ = type(), f_123760_ = type(), f_123809_ = type(), f_123810_ = type(), f_123813_ = type();

    private static ParticleOptions type() { return new ParticleOptions() { }; }
}
