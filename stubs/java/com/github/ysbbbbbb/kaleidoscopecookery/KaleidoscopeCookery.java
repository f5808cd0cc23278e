// Stand-in for the Kaleidoscope Cookery mod (not available here): its creative tab, and the oil pot, millstone
// and chopping board blocks with the oil pot item.
package com.github.ysbbbbbb.kaleidoscopecookery;

import com.github.ysbbbbbb.kaleidoscopecookery.item.OilPotItem;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

public class KaleidoscopeCookery {

    public static final String MOD_ID = "kaleidoscope_cookery";

    public KaleidoscopeCookery(IEventBus bus) {
        BuiltInRegistries.CREATIVE_MODE_TAB.register(new ResourceLocation(MOD_ID, "cookery_food"), new CreativeModeTab());
        bus.addListener((RegisterEvent event) -> {
            for (String block : new String[]{"oil_pot", "millstone", "chopping_board"}) {
                event.register(ForgeRegistries.Keys.BLOCKS, new ResourceLocation(MOD_ID, block), Block::new);
            }
            event.register(ForgeRegistries.Keys.ITEMS, new ResourceLocation(MOD_ID, "oil_pot"),
                    () -> new OilPotItem(new Item.Properties()));
        });
    }
}
