// Stand-in for the game (Minecraft 1.20.1) in this mod's host: only what the mod and the console use.
package net.minecraft.world.item;

public class Items {
    /** minecraft:nether_star */
    public static final Item f_42686_ = new Item(new Item.Properties());
}
