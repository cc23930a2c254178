// Stand-in for the game (Minecraft 1.20.1) in this mod's host: only what the mod and the console use.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class Blocks {
    /** minecraft:air */
    public static final Block AIR = new Block(BlockBehaviour.Properties.m_284310_());
}
