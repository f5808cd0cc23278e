// Stand-in for Minecraft 1.20.1's BuiltInRegistries (the game is not available here).
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {

    /** ITEM */
    public static final MappedRegistry<Item> f_257033_ = new MappedRegistry<>("item", "minecraft:air");
    /** BLOCK */
    public static final MappedRegistry<Block> f_256975_ = new MappedRegistry<>("block", "minecraft:air");
    public static final MappedRegistry<MobEffect> MOB_EFFECT = new MappedRegistry<>("mob_effect", null);
    public static final MappedRegistry<CreativeModeTab> CREATIVE_MODE_TAB = new MappedRegistry<>("creative_mode_tab", null);

    static {
        f_256975_.register(new ResourceLocation("air"), new Block());
        for (String effect : new String[]{"speed", "regeneration", "jump_boost"}) {
            MOB_EFFECT.register(new ResourceLocation(effect), new MobEffect());
        }
        CREATIVE_MODE_TAB.register(CreativeModeTabs.f_256839_.m_135782_(), new CreativeModeTab());
        // Items registers air and the glass bottle; it runs here so lookups always find them.
        Items.f_41852_.getClass();
    }

    private BuiltInRegistries() {}
}
