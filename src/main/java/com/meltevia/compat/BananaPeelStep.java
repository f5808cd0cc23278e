/*
 * Keeps one cuisine-table ingredient step and its ingredient and sauce variant parts, all given
 * together through set(). fillMappings copies only the three allowed keys from the FUTOMAKI
 * ingredient map but every sauce entry, and does nothing when no ingredient part is set. matches
 * reports whether a stack is the alexsmobs banana_peel item, but only once a step exists.
 */
package com.meltevia.compat;

import dev.xkmc.youkaishomecoming.content.pot.table.item.IngredientTableItem;
import dev.xkmc.youkaishomecoming.content.pot.table.item.TableItemManager;
import dev.xkmc.youkaishomecoming.content.pot.table.model.VariantModelPart;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/* 香蕉皮步骤：挂到料理台的食材步骤。
 *
 * 食材与酱料映射从 FUTOMAKI 复制进来，本类不另造配方。
 */
public final class BananaPeelStep {
    /* alexsmobs:banana_peel */
    private static final ResourceLocation PEEL_ID = new ResourceLocation("alexsmobs", "banana_peel");

    /* 允许的三种食材，命名与 FUTOMAKI 映射键一致。子条目只暴露这三者。 */
    private static final String[] ALLOWED_INGREDIENTS = {"banana", "chocolate", "apple"};

    /**
     * Null until set() is called; volatile so that a later reader sees the latest set() call.
     */
    private static volatile IngredientTableItem step;
    /* 食材变体容器，供后续填映射用（可空） */
    private static volatile VariantModelPart ingredientPart;
    /* 酱料变体容器（可空） */
    private static volatile VariantModelPart saucePart;

    private BananaPeelStep() {}

    public static void set(IngredientTableItem s, VariantModelPart ingredient, VariantModelPart sauce) {
        step = s;
        ingredientPart = ingredient;
        saucePart = sauce;
    }

    public static IngredientTableItem step() {
        return step;
    }

    /**
     * 把 FUTOMAKI_INGREDIENT / FUTOMAKI_SAUCE 的映射条目复制进本步骤的变体容器。
     */
    public static void fillMappings() {
        VariantModelPart ing = ingredientPart;
        VariantModelPart sauce = saucePart;
        // A null sauce part only skips the sauce copy, while a null ingredient part skips
        // everything.
        if (ing == null) return;
        try {
            // 只复制允许的三种。
            for (String key : ALLOWED_INGREDIENTS) {
                VariantModelPart.Entry e = TableItemManager.FUTOMAKI_INGREDIENT.ingredients.get(key);
                // Keys missing from the source map are skipped, so afterwards mappingCount is
                // between 0 and 3.
                if (e != null) ing.ingredients.put(key, e);
            }
            // 酱料映射整组复制。
            if (sauce != null && !TableItemManager.FUTOMAKI_SAUCE.ingredients.isEmpty()) {
                sauce.ingredients.putAll(TableItemManager.FUTOMAKI_SAUCE.ingredients);
            }
        } catch (Throwable ignored) {
        }
    }

    /** @return 当前已挂上的食材映射条目数；未设置容器时为 -1 */
    public static int mappingCount() {
        VariantModelPart ing = ingredientPart;
        return ing == null ? -1 : ing.ingredients.size();
    }

    public static boolean matches(ItemStack stack) {
        if (step == null || stack == null || stack.m_41619_()) return false;
        // Looked up on every call; when the result is Items.f_41852_, no stack matches.
        Item peel = BuiltInRegistries.f_257033_.m_7745_(PEEL_ID);
        return peel != Items.f_41852_ && stack.m_150930_(peel);
    }
}
