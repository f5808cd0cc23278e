/*
 * Turns teaSystem off in compat.json before start-up, then checks that the youkaisfeasts drinks
 * are left alone. green_tea is still registered but is not a TeacupItem, and no item uses the
 * meltevia namespace of the tea bags.
 */
package com.meltevia.tea;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.ysbbbbbb.kaleidoscopecookery.item.TeacupItem;
import com.meltevia.Game;

import java.nio.file.Path;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 14 and 15 with teaSystem=false: no tea bags, youkai's drinks stay plain items. */
class TeaSystemOffTest {

    @TempDir
    static Path game;

    @Test
    void noTeaBagsNoTeacups() throws Exception {
        Game.write(game.resolve("config/KaledelightsCompat/compat.json"), "{\"otherCompat\": {\"teaSystem\": false}}");
        Game.start(game, Dist.DEDICATED_SERVER, "kaleidoscope_cookery", "youkaisfeasts");
        assertTrue(BuiltInRegistries.f_257033_.m_7804_(new ResourceLocation("youkaisfeasts:green_tea")));
        assertFalse(TeaTest.item("youkaisfeasts:green_tea") instanceof TeacupItem);
        // Scans every registered item, so it also catches a single bag that slips through.
        assertTrue(BuiltInRegistries.f_257033_.values().stream()
                .noneMatch(i -> BuiltInRegistries.f_257033_.m_7981_(i).m_135827_().equals("meltevia")));
    }
}
