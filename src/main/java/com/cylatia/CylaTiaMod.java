/*
 * Registers three boom box blocks and a block item for each, ties the mod's registers and setup
 * into the loading lifecycle, and builds the /src command tree. The constructor attaches every
 * DeferredRegister to the mod event bus and adds commonSetup. Registering the instance on
 * MinecraftForge.EVENT_BUS is what lets onRegisterCommands run. The commands keep a per-player
 * volume in ConfigManager and send play, stop and volume messages to clients through ModNetwork. A
 * later play command therefore sends whatever volume was last set for that player.
 */
package com.cylatia;

import com.cylatia.block.BoomBoxBlock;
import com.cylatia.block.NetherBoomBoxBlock;
import com.cylatia.block.SuperBoomBoxBlock;
import com.cylatia.block.entity.ModBlockEntities;
import com.cylatia.config.ConfigManager;
import com.cylatia.item.ModItems;
import com.cylatia.network.ModNetwork;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.Collection;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod("cylatia")
public class CylaTiaMod {
    public static final String MOD_ID = "cylatia";
    public static final Logger LOGGER = LoggerFactory.getLogger("CylaTia");

    // БЛОКИ
    public static final DeferredRegister<Block> BLOCKS = 
        DeferredRegister.create(ForgeRegistries.BLOCKS, MOD_ID);

    /**
     * Each supplier runs only when the block registry is filled. The three blocks differ only in
     * class, in the float passed to m_60978_ (1.0, 2.0 or 3.0) and in the SoundType.
     */
    public static final RegistryObject<Block> BOOM_BOX = BLOCKS.register("boom_box",
        () -> new BoomBoxBlock(BlockBehaviour.Properties.m_284310_()
            .m_60978_(1.0f)
            .m_60918_(SoundType.f_56736_)));
    
    public static final RegistryObject<Block> SUPER_BOOM_BOX = BLOCKS.register("super_boom_box",
        () -> new SuperBoomBoxBlock(BlockBehaviour.Properties.m_284310_()
            .m_60978_(2.0f)
            .m_60918_(SoundType.f_56743_)));

    public static final RegistryObject<Block> NETHER_BOOM_BOX = BLOCKS.register("nether_boom_box",
        () -> new NetherBoomBoxBlock(BlockBehaviour.Properties.m_284310_()
            .m_60978_(3.0f)
            .m_60918_(SoundType.f_56742_)));
    
    // ПРЕДМЕТЫ
    public static final DeferredRegister<Item> ITEMS = 
        DeferredRegister.create(ForgeRegistries.ITEMS, MOD_ID);

    /**
     * These suppliers call BOOM_BOX.get() and its siblings, so they rely on Forge filling blocks
     * before items. Each item reuses its block's id in the item registry.
     */
    public static final RegistryObject<Item> BOOM_BOX_ITEM = ITEMS.register("boom_box",
        () -> new BlockItem(BOOM_BOX.get(), new Item.Properties()));
    
    public static final RegistryObject<Item> SUPER_BOOM_BOX_ITEM = ITEMS.register("super_boom_box",
        () -> new BlockItem(SUPER_BOOM_BOX.get(), new Item.Properties()));

    public static final RegistryObject<Item> NETHER_BOOM_BOX_ITEM = ITEMS.register("nether_boom_box",
    () -> new BlockItem(NETHER_BOOM_BOX.get(), new Item.Properties()));
    
    /**
     * The registers must be attached here, before the registry events fire, or their entries are
     * never created. ModItems.ITEMS and ModBlockEntities.BLOCK_ENTITIES are separate from this
     * class's ITEMS and are attached alongside it.
     */
    public CylaTiaMod() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
        ModItems.ITEMS.register(modEventBus);
ModBlockEntities.BLOCK_ENTITIES.register(modEventBus);
        modEventBus.addListener(this::commonSetup);
        // onRegisterCommands is an instance method marked @SubscribeEvent, so registering this
        // object is what delivers RegisterCommandsEvent to it.
        MinecraftForge.EVENT_BUS.register(this);
    }
    
    /**
     * ModNetwork.register runs before ConfigManager.load, and both run at common setup.
     */
    private void commonSetup(FMLCommonSetupEvent event) { 
        ModNetwork.register(); 
        ConfigManager.load(); 
    }
    
    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        
        // Each dispatcher.register call below adds a branch under the same literal "src", and
        // Brigadier merges nodes with the same name into one tree: src stop [target], src volume
        // [target] value, src target url and src url. Every branch repeats the same requires
        // check, m_6761_(2) on the source.
        dispatcher.register(Commands.m_82127_("src")
            .requires(source -> source.m_6761_(2))
            .then(Commands.m_82127_("stop")
                .executes(ctx -> {
                    // Only the source's own player, taken from m_81375_, is stopped, and no
                    // feedback is sent.
                    ServerPlayer player = ctx.getSource().m_81375_();
                    ModNetwork.sendStopMusicToClient(player);
                    return 1;
                })));
                
        dispatcher.register(Commands.m_82127_("src")
            .requires(source -> source.m_6761_(2))
            .then(Commands.m_82127_("stop")
                .then(Commands.m_82129_("target", EntityArgument.m_91470_())
                    .executes(ctx -> {
                        // The selector may resolve to several players. Each gets its own stop
                        // message, and the reply counts them: @a with three players online reports
                        // 3.
                        Collection<ServerPlayer> targets = EntityArgument.m_91477_(ctx, "target");
                        for (ServerPlayer target : targets) {
                            ModNetwork.sendStopMusicToClient(target);
                        }
                        ctx.getSource().m_288197_(() -> Component.m_237113_("§aОстановлено у " + targets.size()), false);
                        return 1;
                    }))));
                    
        dispatcher.register(Commands.m_82127_("src")
            .requires(source -> source.m_6761_(2))
            .then(Commands.m_82127_("volume")
                .then(Commands.m_82129_("value", FloatArgumentType.floatArg(0.0f, 1.0f))
                    .executes(ctx -> {
                        // Brigadier rejects values outside 0.0–1.0 before this runs, so volumes
                        // set through this command stay in that range.
                        float volume = FloatArgumentType.getFloat(ctx, "value");
                        ServerPlayer player = ctx.getSource().m_81375_();
                        // The volume is stored under the player's m_20148_() before it is sent, so
                        // later play commands read it back from ConfigManager.
                        ConfigManager.setVolume(player.m_20148_(), volume);
                        ModNetwork.sendVolumeToClient(player, volume);
                        // The percentage truncates: 0.555 gives (int)55.5, shown as 55%.
                        ctx.getSource().m_288197_(() -> Component.m_237113_(
                            "§aГромкость: " + (int)(volume*100) + "%"), false);
                        return 1;
                    }))));
                    
        dispatcher.register(Commands.m_82127_("src")
            .requires(source -> source.m_6761_(2))
            .then(Commands.m_82127_("volume")
                .then(Commands.m_82129_("target", EntityArgument.m_91470_())
                    .then(Commands.m_82129_("value", FloatArgumentType.floatArg(0.0f, 1.0f))
                        .executes(ctx -> {
                            float volume = FloatArgumentType.getFloat(ctx, "value");
                            Collection<ServerPlayer> targets = EntityArgument.m_91477_(ctx, "target");
                            // This is the same store-then-send step as the self form, done with
                            // one value for each resolved target.
                            for (ServerPlayer target : targets) {
                                ConfigManager.setVolume(target.m_20148_(), volume);
                                ModNetwork.sendVolumeToClient(target, volume);
                            }
                            ctx.getSource().m_288197_(() -> Component.m_237113_(
                                "§aГромкость " + (int)(volume*100) + "% для " + targets.size()), false);
                            return 1;
                        })))));
                        
        dispatcher.register(Commands.m_82127_("src")
            .requires(source -> source.m_6761_(2))
            .then(Commands.m_82129_("target", EntityArgument.m_91470_())
                .then(Commands.m_82129_("url", StringArgumentType.greedyString())
                    .executes(ctx -> {
                        // Each target gets the URL with its own stored volume, so one command can
                        // play at different volumes for different players.
                        Collection<ServerPlayer> targets = EntityArgument.m_91477_(ctx, "target");
                        // greedyString takes the rest of the input, spaces included, so the URL
                        // must be the last argument.
                        String url = StringArgumentType.getString(ctx, "url");
                        for (ServerPlayer target : targets) {
                            ModNetwork.sendPlayMusicToClient(target, url, ConfigManager.getVolume(target.m_20148_()));
                        }
                        ctx.getSource().m_288197_(() -> Component.m_237113_(
                            "§aОтправлено " + targets.size() + " игрокам"), false);
                        return 1;
                    }))));
                    
        dispatcher.register(Commands.m_82127_("src")
            .requires(source -> source.m_6761_(2))
            .then(Commands.m_82129_("url", StringArgumentType.greedyString())
                .executes(ctx -> {
                    String url = StringArgumentType.getString(ctx, "url");
                    ServerPlayer player = ctx.getSource().m_81375_();
                    ModNetwork.sendPlayMusicToClient(player, url, ConfigManager.getVolume(player.m_20148_()));
                    return 1;
                })));
    }
}
