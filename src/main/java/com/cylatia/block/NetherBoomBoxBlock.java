/*
 * Defines the Nether boom box, whose NetherBoomBoxBlockEntity holds three disc slots. Using it
 * with a RECORDED_NETHER_DISC puts a copy of the disc into the first empty slot. Any other use, or
 * a use when all slots are full, opens NetherBoomBoxScreen on the client. When the block is
 * replaced, the server spawns every stored disc at the block's centre, broadcasts a stop for the
 * position and drops the block's item.
 */
package com.cylatia.block;

import com.cylatia.CylaTiaMod;
import com.cylatia.block.entity.NetherBoomBoxBlockEntity;
import com.cylatia.item.ModItems;
import com.cylatia.network.ModNetwork;
import com.cylatia.screen.NetherBoomBoxScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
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

public class NetherBoomBoxBlock extends BaseEntityBlock {
    public NetherBoomBoxBlock(BlockBehaviour.Properties properties) { super(properties); }
    
    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new NetherBoomBoxBlockEntity(pos, state);
    }
    
    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }
    
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, 
                                     Player player, InteractionHand hand, BlockHitResult hit) {
        // A recorded disc in hand goes into the first free slot, and no screen opens.
        ItemStack held = player.m_21120_(hand);
        // The block entity is read on both sides. The client uses its own copy to decide that no
        // screen opens, and only the server writes the slot. Example: if slot 0 holds a disc and
        // slot 1 is empty, the disc goes to slot 1 and the loop returns.
        if (held.m_41720_() == ModItems.RECORDED_NETHER_DISC.get() && level.m_7702_(pos) instanceof NetherBoomBoxBlockEntity nb) {
            for (int i = 0; i < 3; i++) {
                if (nb.getDisc(i).m_41619_()) {
                    if (!level.f_46443_) nb.setDisc(i, held.m_41777_());
                    // held.m_41774_(1) runs on both sides, and is skipped when player.m_7500_() is
                    // true.
                    if (!player.m_7500_()) held.m_41774_(1);
                    return InteractionResult.m_19078_(level.f_46443_);
                }
            }
        }
        // Reached with no recorded disc in hand, or when all three slots are filled.
        if (level.f_46443_) {
            Minecraft.m_91087_().m_91152_(new NetherBoomBoxScreen(pos));
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }
    
    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        if (!state.m_60713_(newState.m_60734_())) {
            if (!level.f_46443_) {
                BlockEntity be = level.m_7702_(pos);
                if (be instanceof NetherBoomBoxBlockEntity nb) {
                    // Each non-empty slot becomes its own ItemEntity at x+0.5, y+0.5, z+0.5,
                    // carrying a copy of the slot's stack. The slots are read here, before super
                    // runs on the removed block.
                    for (int i = 0; i < 3; i++) {
                        if (!nb.getDisc(i).m_41619_()) {
                            ItemEntity ie = new ItemEntity(
                                level, pos.m_123341_()+0.5, pos.m_123342_()+0.5, pos.m_123343_()+0.5, nb.getDisc(i).m_41777_());
                            level.m_7967_(ie);
                        }
                    }
                }
                ModNetwork.CHANNEL.send(PacketDistributor.ALL.noArg(),
                    new ModNetwork.StopBoomBoxPacket(pos));
                m_49840_(level, pos, new ItemStack(CylaTiaMod.NETHER_BOOM_BOX_ITEM.get()));
            }
            super.m_6810_(state, level, pos, newState, moving);
        }
    }
}
