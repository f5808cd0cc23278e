// Stand-in for Youkai's Homecoming's TableItemManager (the mod is not available here): the cuisine table's
// steps, built once when the class initialises. Kelp on the table leads to the rolls, rice to sushi.
package dev.xkmc.youkaishomecoming.content.pot.table.item;

import dev.xkmc.youkaishomecoming.content.pot.table.model.FixedModelHolder;
import dev.xkmc.youkaishomecoming.content.pot.table.model.VariantModelHolder;
import dev.xkmc.youkaishomecoming.content.pot.table.model.VariantModelPart;
import dev.xkmc.youkaishomecoming.init.YoukaisHomecoming;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.Ingredient;

public final class TableItemManager {

    public static final TableItemManager MANAGER = new TableItemManager();
    public static final BaseTableItem TABLE = new BaseTableItem();
    public static final IngredientTableItem KELP;
    public static final VariantModelPart SUSHI_TOP;
    public static final VariantModelPart HOSOMAKI_INGREDIENT;
    public static final VariantModelPart FUTOMAKI_INGREDIENT;
    public static final VariantModelPart FUTOMAKI_SAUCE;

    static {
        TagKey<Item> rice = ItemTags.create(YoukaisHomecoming.loc("cuisine/cooked_rice"));
        KELP = TABLE.addChild(new IngredientTableItem(TABLE,
                () -> Ingredient.m_43929_(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("dried_kelp"))),
                new FixedModelHolder(MANAGER, YoukaisHomecoming.loc("fixed/kelp"))));
        IngredientTableItem hosomaki = KELP.with(new VariantModelHolder(MANAGER, YoukaisHomecoming.loc("open_hosomaki")), rice);
        HOSOMAKI_INGREDIENT = hosomaki.asBase(YoukaisHomecoming.loc("cuisine/hosomaki")).addPart("ingredient", 1);
        VariantTableItemBase futomaki = hosomaki.with(new VariantModelHolder(MANAGER, YoukaisHomecoming.loc("open_futomaki")), rice)
                .asBase(YoukaisHomecoming.loc("cuisine/futomaki"));
        FUTOMAKI_INGREDIENT = futomaki.addPart("ingredient", 4);
        FUTOMAKI_SAUCE = futomaki.addPart("sauce", 1);
        FUTOMAKI_SAUCE.addMapping("soy_sauce", ItemTags.create(YoukaisHomecoming.loc("soy_sauce")));
        IngredientTableItem sushiRice = TABLE.addChild(new IngredientTableItem(TABLE, () -> Ingredient.m_204132_(rice),
                new FixedModelHolder(MANAGER, YoukaisHomecoming.loc("fixed/rice"))));
        SUSHI_TOP = sushiRice.asBase(YoukaisHomecoming.loc("cuisine/sushi/base")).addPart("top", 1);
    }

    private TableItemManager() {}
}
