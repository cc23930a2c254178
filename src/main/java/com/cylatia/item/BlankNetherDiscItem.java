/*
 * An item whose handler takes the stack in the given hand with m_21120_, opens a DiscRecordScreen
 * around that stack when level.f_46443_ is set, and on either side returns the same stack through
 * InteractionResultHolder.m_19092_ with f_46443_ as its flag.
 */
package com.cylatia.item;

import com.cylatia.screen.DiscRecordScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class BlankNetherDiscItem extends Item {

    public BlankNetherDiscItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // The screen is given this exact stack rather than a copy, and the same stack is handed
        // back in the result.
        ItemStack stack = player.m_21120_(hand);
        // The recording screen opens on the client only; the server makes the swap when it is sent.
        if (level.f_46443_) {
            Minecraft.m_91087_().m_91152_(new DiscRecordScreen(stack));
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }
}
