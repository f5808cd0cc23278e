/*
 * Registers cuisine-table sushi content against the youkaishomecoming table API in one pass driven
 * by register(). It first builds the banana-peel roll chain, which is kept even when
 * sushiUnification is off. If unification is on, it then adds ingredient mappings to the shared
 * sushi-top, hosomaki and futomaki model parts and hooks finished rolls onto the serving models.
 * Last, it fills the banana-peel mappings through BananaPeelStep. Ingredients are wrapped in
 * suppliers, so registry lookups are deferred until a supplier is called.
 */
package com.meltevia.compat;

import com.meltevia.config.CfgLog;
import com.meltevia.config.KaleConfig;

import dev.xkmc.youkaishomecoming.content.pot.table.food.FoodModelHelper;
import dev.xkmc.youkaishomecoming.content.pot.table.food.FoodTableItemHolder;
import dev.xkmc.youkaishomecoming.content.pot.table.item.IngredientTableItem;
import dev.xkmc.youkaishomecoming.content.pot.table.item.TableItemManager;
import dev.xkmc.youkaishomecoming.content.pot.table.item.VariantTableItemBase;
import dev.xkmc.youkaishomecoming.content.pot.table.model.FixedModelHolder;
import dev.xkmc.youkaishomecoming.content.pot.table.model.VariantModelHolder;
import dev.xkmc.youkaishomecoming.content.pot.table.model.VariantModelPart;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 料理台寿司变体注册。
 *
 * <ul>
 *   <li>主料（{@link TableItemManager#SUSHI_TOP}）/ 细卷辅料 / 太卷辅料的 modelPart 映射；</li>
 *   <li>成品外观：通过 {@link FoodModelHelper#map(ResourceLocation, FoodTableItemHolder)} 把成品卷挂到
 *       {@code hosomaki}/{@code futomaki} 出锅模型；</li>
 *   <li>香蕉皮外皮链 —— base id = {@code <modid>:banana_peel_roll}（跟随 YKHC/YKF 命名空间）。</li>
 * </ul>
 */
public final class SushiVariantRegistration {

    private static final Logger LOGGER = LoggerFactory.getLogger("meltevia");

    private SushiVariantRegistration() {}

    /**
     * Order matters: initBananaPeelStep runs first and unconditionally, so BananaPeelStep holds
     * its parts before fillMappings runs at the end. The early return for a disabled
     * sushiUnification also skips that fill, leaving the banana-peel base with no ingredient
     * mappings.
     */
    public static void register() {
        CfgLog.info(LOGGER,
                "开始注册料理台寿司变体（含香蕉皮外皮链）",
                "Registering cuisine-table sushi variants (incl. banana-peel skin chain)");
        // 香蕉皮外皮链的 base 不受 sushiUnification 开关影响，始终构建
        initBananaPeelStep();
        if (!KaleConfig.compat().otherCompat.sushiUnification) {
            CfgLog.info(LOGGER,
                    "sushiUnification=false：跳过主料映射与成品外观（香蕉皮链的 base 仍保留）",
                    "sushiUnification=false: skipping ingredient mappings and finished-item looks (banana-peel base is still registered)");
            return;
        }
        // These parts are static fields of the table API, so every mapping added here is shared by
        // all users of those parts; each key string is paired with the ingredient that selects it.
        VariantModelPart sushiTop = TableItemManager.SUSHI_TOP;
        VariantModelPart hosomakiIngredient = TableItemManager.HOSOMAKI_INGREDIENT;
        VariantModelPart futomakiIngredient = TableItemManager.FUTOMAKI_INGREDIENT;

        // 寿司主料。
        sushiTop.addMapping("burger_meat", item("immortalers_delight:pod_shell_burger_meat_cube"));
        sushiTop.addMapping("pitcher_plant", item("minecraft:pitcher_plant"));
        sushiTop.addMapping("tofu", item("immortalers_delight:fry_kwat_wheat_doufu"));
        sushiTop.addMapping("catfish", item("alexsmobsdelight:raw_catfish_slice"));
        sushiTop.addMapping("pupfish", item("alexsmobsdelight:raw_devils_hole_pupfish_slice"));
        sushiTop.addMapping("flying_fish", item("alexsmobsdelight:raw_flying_fish_slice"));
        sushiTop.addMapping("mudskipper", item("alexsmobsdelight:raw_mudskipper_slice"));
        sushiTop.addMapping("lobster", item("alexsmobs:cooked_lobster_tail"));
        sushiTop.addMapping("calamari_ing", item("rusticdelight:calamari_slice"));
        sushiTop.addMapping("cherry", item("trailandtales_delight:cherry_petal"));
        sushiTop.addMapping("tendril", item("sob:sculk_tendril"));
        sushiTop.addMapping("tofish", item("vegandelight:tofish"));
        sushiTop.addMapping("smoked_tofish", item("vegandelight:smoked_tofish"));
        sushiTop.addMapping("salt_fish", item("smc:raw_salt_fish_slice"));
        sushiTop.addMapping("pepper_black", item("rusticdelight:bell_pepper_slice_black"));
        sushiTop.addMapping("pepper_blue", item("rusticdelight:bell_pepper_slice_blue"));
        sushiTop.addMapping("pepper_green", item("rusticdelight:bell_pepper_slice_green"));
        sushiTop.addMapping("pepper_orange", item("rusticdelight:bell_pepper_slice_orange"));
        sushiTop.addMapping("pepper_pink", item("rusticdelight:bell_pepper_slice_pink"));
        sushiTop.addMapping("pepper_purple", item("rusticdelight:bell_pepper_slice_purple"));
        sushiTop.addMapping("pepper_red", item("rusticdelight:bell_pepper_slice_red"));
        sushiTop.addMapping("pepper_white", item("rusticdelight:bell_pepper_slice_white"));
        sushiTop.addMapping("pepper_yellow", item("rusticdelight:bell_pepper_slice_yellow"));
        sushiTop.addMapping("pufferfish", item("minecraft:pufferfish"));
        sushiTop.addMapping("tropical", item("minecraft:tropical_fish"));
        // A tag mapping accepts any item in forge:cooked_eggs; tag() only builds the key, and the
        // game's loaded tag data decides membership.
        sushiTop.addMapping("egg", tag("forge", "cooked_eggs"));
        sushiTop.addMapping("calamari", item("culturaldelights:raw_calamari"));
        sushiTop.addMapping("fish_fillet", item("aquaculture:fish_fillet_raw"));
        sushiTop.addMapping("perch", item("aquaculturedelight:crispy_fried_perch"));
        sushiTop.addMapping("trilocaris", item("cavedelight:raw_trilocaris_slice"));
        sushiTop.addMapping("radgill", item("cavedelight:radgill_slice"));

        // 细卷辅料。
        hosomakiIngredient.addMapping("cucumber", item(YkCompat.str("cucumber_slice")));
        hosomakiIngredient.addMapping("avocado", item("culturaldelights:cut_avocado"));

        // 太卷辅料。
        futomakiIngredient.addMapping("larva", item("alexsmobsdelight:cooked_tarantula_hawk_larva"));
        futomakiIngredient.addMapping("salad", tag("forge", "salad_ingredients"));
        futomakiIngredient.addMapping("tomato_sauce", item("farmersdelight:tomato_sauce"));
        futomakiIngredient.addMapping("chicken", tag("forge", "cooked_chicken"));
        futomakiIngredient.addMapping("beetroot", item("minecraft:beetroot"));
        futomakiIngredient.addMapping("banana", item("alexsmobs:banana"));
        futomakiIngredient.addMapping("chocolate", tag("meltevia", "chocolate"));
        // The apple key takes the whole meltevia:fruits tag, so every item in that tag selects the
        // same apple variant.
        futomakiIngredient.addMapping("apple", tag("meltevia", "fruits"));
        // 成品卷的出锅外观。
        registerCompleteRoll("alexsmobsdelight:banana_roll", "banana_roll", true);
        registerCompleteRoll("alexsmobsdelight:dried_kelp_rolled_tarantula_hawk_larva", "dried_kelp_rolled_tarantula_hawk_larva", true);
        registerCompleteRoll("culturaldelights:midori_roll", "midori_roll", false);
        registerCompleteRoll("culturaldelights:chicken_roll", "carrot_maki", true);

        // ---------- 香蕉皮外皮链：填充配料映射 ----------
        BananaPeelStep.fillMappings();
        CfgLog.info(LOGGER,
                "香蕉皮外皮链映射已填充：主料 {} 项",
                "Banana-peel skin chain mappings filled: {} ingredient(s)",
                BananaPeelStep.mappingCount());
    }

    /** 把成品物品 id 映射到细卷 / 太卷的出锅模型。 */
    private static void registerCompleteRoll(String itemId, String modelName, boolean futomaki) {
        FoodTableItemHolder holder = futomaki
                ? FoodModelHelper.futomaki(modelName)
                : FoodModelHelper.hosomaki(modelName);
        // The item id is parsed with new ResourceLocation, so an id with invalid characters throws
        // here and aborts the rest of register().
        FoodModelHelper.map(new ResourceLocation(itemId), holder);
    }

    // ---------- 香蕉皮外皮链构造 ----------

    /**
     * 构造香蕉皮外皮链：香蕉皮基片、细卷 / 太卷开口模型 holder 与 base 步，
     * 并把基片和部件登记到 {@link BananaPeelStep}。配料映射在 {@link #register()} 末尾填充。
     */
    private static void initBananaPeelStep() {
        // Returns early once BananaPeelStep reports a step, so a second call does not build a
        // second set of holders and base.
        if (BananaPeelStep.step() != null) return; // 单次构造保护
        try {
            FixedModelHolder peelModel = new FixedModelHolder(TableItemManager.MANAGER,
                    YkCompat.id("fixed/banana_peel"));
            // The peel slice's supplier looks up alexsmobs:banana_peel each time it is called, not
            // once here.
            IngredientTableItem peelKelp = new IngredientTableItem(TableItemManager.TABLE,
                    () -> Ingredient.m_43929_(new ItemLike[]{BuiltInRegistries.f_257033_
                            .m_7745_(new ResourceLocation("alexsmobs", "banana_peel"))}),
                    peelModel);
            VariantModelHolder hosoHolder = new VariantModelHolder(TableItemManager.MANAGER,
                    YkCompat.id("banana_peel_open_hosomaki"));
            // Both open-roll holders get the same default layers, kelp then rice.
            hosoHolder.putDefault(new String[]{"kelp", "rice"});
            VariantModelHolder futoHolder = new VariantModelHolder(TableItemManager.MANAGER,
                    YkCompat.id("banana_peel_open_futomaki"));
            futoHolder.putDefault(new String[]{"kelp", "rice"});
            // The chain runs from peelKelp to peelHoso to peelFuto through with(...), and each
            // step is paired with the cooked_rice tag in the current YK namespace. asBase then
            // turns the last step into the base with id <namespace>:banana_peel_roll.
            TagKey<Item> cookedRice = ItemTags.create(YkCompat.id("cuisine/cooked_rice"));
            IngredientTableItem peelHoso = peelKelp.with(hosoHolder, cookedRice);
            IngredientTableItem peelFuto = peelHoso.with(futoHolder, cookedRice);
            VariantTableItemBase peelBase = peelFuto.asBase(YkCompat.id("banana_peel_roll"));
            // The two parts get different numbers, 4 for ingredient and 1 for sauce. Only these
            // two part handles and peelKelp are handed to BananaPeelStep.
            VariantModelPart ingredient = peelBase.addPart("ingredient", 4);
            VariantModelPart sauce = peelBase.addPart("sauce", 1);
            peelBase.addNextStep(null);
            BananaPeelStep.set(peelKelp, ingredient, sauce);
            CfgLog.info(LOGGER,
                    "香蕉皮外皮链已建链（base id = {}），配料映射将在注册末尾填充",
                    "Banana-peel skin chain built (base id = {}), mappings filled at end of registration",
                    YkCompat.id("banana_peel_roll"));
        } catch (Throwable t) {
            // 构造失败不影响主流程
            CfgLog.warn(LOGGER,
                    "⚠️ 香蕉皮外皮链构造失败，将退回原版外观：{}",
                    "⚠️ Banana-peel skin chain FAILED, falling back to vanilla look: {}",
                    t.toString());
            // Catching Throwable means any failure here, including a linkage error from a changed
            // table API, is logged with its stack trace and register() continues with the sushi
            // mappings.
            t.printStackTrace();
        }
    }

    // ---------- 配料 helper ----------

    private static Supplier<Ingredient> item(String id) {
        // Each call of the returned supplier repeats the registry lookup by id, so the ingredient
        // reflects the registry at that moment, not at registration.
        return () -> Ingredient.m_43929_(new ItemLike[]{
                BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(id))});
    }

    /**
     * Ids whose lookup yields Items.f_41852_ are dropped. For example, items("a:x", "b:y") with
     * only b:y resolving gives an ingredient of that one item. If every id is dropped, the
     * supplier falls back to the tag meltevia:empty instead of building an empty item list.
     */
    private static Supplier<Ingredient> items(String... ids) {
        return () -> {
            List<ItemLike> list = new ArrayList<>();
            for (String id : ids) {
                Item it = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(id));
                if (it != Items.f_41852_) list.add(it);
            }
            if (list.isEmpty()) {
                // 没有可用物品时回退到空 tag
                return Ingredient.m_204132_(ItemTags
                        .create(new ResourceLocation("meltevia", "empty")));
            }
            return Ingredient.m_43929_(list.toArray(new ItemLike[0]));
        };
    }

    /**
     * Builds only a tag key and checks nothing here; which items belong to it depends on the tag
     * data the game loads.
     */
    private static TagKey<Item> tag(String namespace, String path) {
        return ItemTags.create(new ResourceLocation(namespace, path));
    }
}
