package com.cylatia.block.entity;

import com.cylatia.CylaTiaMod;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Block entity types registered under the "cylatia" namespace, each tied to exactly one block
 * from CylaTiaMod.
 */
public class ModBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = 
        DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "cylatia");
    
    /**
     * The supplier calls CylaTiaMod.BOOM_BOX.get(), so the blocks must be registered before
     * these suppliers run. Each entity constructor likewise reads its own RegistryObject here.
     */
    public static final RegistryObject<BlockEntityType<BoomBoxBlockEntity>> BOOM_BOX = 
        BLOCK_ENTITIES.register("boom_box", () -> 
            BlockEntityType.Builder.m_155273_(BoomBoxBlockEntity::new, CylaTiaMod.BOOM_BOX.get()).m_58966_(null));
    
    public static final RegistryObject<BlockEntityType<SuperBoomBoxBlockEntity>> SUPER_BOOM_BOX = 
        BLOCK_ENTITIES.register("super_boom_box", () -> 
            BlockEntityType.Builder.m_155273_(SuperBoomBoxBlockEntity::new, CylaTiaMod.SUPER_BOOM_BOX.get()).m_58966_(null));
    
    public static final RegistryObject<BlockEntityType<NetherBoomBoxBlockEntity>> NETHER_BOOM_BOX = 
        BLOCK_ENTITIES.register("nether_boom_box", () -> 
            BlockEntityType.Builder.m_155273_(NetherBoomBoxBlockEntity::new, CylaTiaMod.NETHER_BOOM_BOX.get()).m_58966_(null));
}
