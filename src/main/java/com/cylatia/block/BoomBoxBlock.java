/*
 * Defines the plain boom box. Each placed block gets a BoomBoxBlockEntity and renders as a model.
 * Using it on the client opens BoomBoxScreen, filled from that entity's URL, volume and looping
 * flag. When the block is replaced on the server, every client is told to stop playback at its
 * position and the block's item drops.
 */
package com.cylatia.block;

import com.cylatia.CylaTiaMod;
import com.cylatia.block.entity.BoomBoxBlockEntity;
import com.cylatia.network.ModNetwork;
import com.cylatia.screen.BoomBoxScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

public class BoomBoxBlock extends BaseEntityBlock {
    public BoomBoxBlock(BlockBehaviour.Properties properties) { super(properties); }
    
    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new BoomBoxBlockEntity(pos, state);
    }
    
    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }
    
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, 
                                     Player player, InteractionHand hand, BlockHitResult hit) {
        // The screen is built from the client's copy of the block entity, so it shows the values
        // as the client last knew them. The server side only returns the result.
        if (level.f_46443_) {  // клиент
            BlockEntity be = level.m_7702_(pos);
            if (be instanceof BoomBoxBlockEntity boomBox) {
                Minecraft.m_91087_().m_91152_(new BoomBoxScreen(
                    pos, boomBox.getUrl(), boomBox.getVolume(), boomBox.isLooping()));
            }
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }
    
    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // This runs only when the block itself is replaced, not when its state changes within the
        // same block, and super is called only in that case.
        if (!state.m_60713_(newState.m_60734_())) {
            if (!level.f_46443_ && level.m_7654_() != null) {
                // The stop message goes to every player through PacketDistributor.ALL and carries
                // only pos.
                ModNetwork.CHANNEL.send(PacketDistributor.ALL.noArg(), 
                    new ModNetwork.StopBoomBoxPacket(pos));
                m_49840_(level, pos, new ItemStack(CylaTiaMod.BOOM_BOX_ITEM.get()));
            }
            super.m_6810_(state, level, pos, newState, isMoving);
        }
    }
}
