/*
 * Item for a recorded Nether disc that adds one tooltip line, a note symbol followed by the title
 * stored on the stack under "MusicTitle".
 */
package com.cylatia.item;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class RecordedNetherDiscItem extends Item {

    public RecordedNetherDiscItem(Properties properties) {
        super(properties);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                        List<Component> tooltip, TooltipFlag flag) {
        // RecordDiscPacket.handle writes the "MusicTitle" key read here; when either check fails,
        // no tooltip line is added.
        if (stack.m_41782_() && stack.m_41783_().m_128441_("MusicTitle")) {
            tooltip.add(Component.m_237113_("🎵 " + stack.m_41783_().m_128461_("MusicTitle")));
        }
    }
}
