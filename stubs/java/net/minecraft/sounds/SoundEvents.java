// Stand-in for the game (Minecraft 1.20.1) in this mod's host: only what the mod and the console use.
package net.minecraft.sounds;

public class SoundEvents {
    public static final SoundEvent f_12090_ = new SoundEvent(), f_144243_ = new SoundEvent();
}
