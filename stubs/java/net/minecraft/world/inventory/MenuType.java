// Stand-in for the game (Minecraft 1.20.1) in this mod's host: only what the mod and the console use.
package net.minecraft.world.inventory;

public class MenuType<T extends AbstractContainerMenu> {
}
