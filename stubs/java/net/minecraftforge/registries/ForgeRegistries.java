// Stand-in for Forge 47 in this mod's host: only what the mod and the console use.
package net.minecraftforge.registries;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;

/** Each registry starts with the game's own entries that the console uses. */
public class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS = new ForgeRegistry<>();
    public static final IForgeRegistry<Item> ITEMS = new ForgeRegistry<>();
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = new ForgeRegistry<>();

    static {
        BLOCKS.register("minecraft:air", Blocks.AIR);
        ITEMS.register("minecraft:nether_star", Items.f_42686_);
    }
}
