/*
 * Registers the mod's two items, a blank and a recorded Nether disc, under the "cylatia" namespace
 * through a Forge DeferredRegister, each built with Properties.m_41487_(1).
 */
package com.cylatia.item;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModItems {
    /**
     * ITEMS only creates items once it is registered on the mod event bus; the get() calls in
     * ModNetwork need that to have happened.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "cylatia");

    // Disco de Nether en blanco
    public static final RegistryObject<Item> BLANK_NETHER_DISC = ITEMS.register("blank_nether_disc",
        () -> new BlankNetherDiscItem(new Item.Properties().m_41487_(1)));

    // Disco de Nether grabado
    public static final RegistryObject<Item> RECORDED_NETHER_DISC = ITEMS.register("recorded_nether_disc",
        () -> new RecordedNetherDiscItem(new Item.Properties().m_41487_(1)));
}
