/*
 * Starts with kaleidoscope_cookery and youkaishomecoming but without farmersdelight, then checks
 * tea bags, teacup effects and the preset namespace filter. It uses the static helpers of TeaTest
 * from the same package, without that class's server start. Effects are compared as
 * "id/duration/amplifier/chance" strings.
 */
package com.meltevia.tea;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.ysbbbbbb.kaleidoscopecookery.item.TeacupItem;
import com.meltevia.Game;
import com.meltevia.config.UnifyRuleApplier;
import com.meltevia.item.CompatTeaBags;

import java.nio.file.Path;
import java.util.List;

import net.minecraftforge.api.distmarker.Dist;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 14, 15 and the namespace filter of job 3 under youkaishomecoming, without farmersdelight. */
class TeaHomecomingTest {

    @TempDir
    static Path game;

    @Test
    void homecomingProfile() throws Exception {
        Game.start(game, Dist.DEDICATED_SERVER, "kaleidoscope_cookery", "youkaishomecoming");
        // Here scarlet_tea has a bag, which makes 15, while under youkaisfeasts TeaTest expects no
        // scarlet tea bag.
        assertEquals(15, CompatTeaBags.all().size());
        assertEquals(16, CompatTeaBags.bagOf("scarlet_tea").getMaxStackSize());
        assertEquals(List.of("youkaishomecoming:tea_polyphenols/1200/1/1.0", "youkaishomecoming:sober/1200/0/1.0"),
                TeaTest.effects((TeacupItem) TeaTest.item("youkaishomecoming:green_tea")));
        assertEquals(List.of("youkaishomecoming:thick/1200/0/1.0", "youkaishomecoming:youkaifying/1200/0/1.0"),
                TeaTest.effects((TeacupItem) TeaTest.item("youkaishomecoming:scarlet_tea")));
        // Under youkaisfeasts the tea_mocha effect is farmersdelight:nourishment; farmersdelight
        // is not loaded here, so the teacup has no effects at all.
        assertTrue(((TeacupItem) TeaTest.item("youkaishomecoming:tea_mocha")).getEffects().isEmpty(), "missing effect dropped");

        for (UnifyRuleApplier.Rule r : UnifyRuleApplier.itemPresets()) {
            // Joining target and sources into one string lets a single contains check cover both.
            assertFalse((r.target() + r.sources()).contains("youkaisfeasts:"), r.toString());
        }
        assertTrue(UnifyRuleApplier.itemPresets().stream().anyMatch(r -> r.target().equals("youkaishomecoming:tofu")));
    }
}
