// Stand-in for Forge 47's ForgeRegistries (Forge is not available here): views of the game's registries.
package net.minecraftforge.registries;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * Only items and mob effects, and the block and item keys, are kept of Forge's many registries.
 */
public final class ForgeRegistries {

    public static final IForgeRegistry<Item> ITEMS = BuiltInRegistries.f_257033_;
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = BuiltInRegistries.MOB_EFFECT;

    public static final class Keys {
        public static final ResourceKey<IForgeRegistry<Block>> BLOCKS = BuiltInRegistries.f_256975_.getRegistryKey();
        public static final ResourceKey<IForgeRegistry<Item>> ITEMS = BuiltInRegistries.f_257033_.getRegistryKey();

        private Keys() {}
    }

    private ForgeRegistries() {}
}
