// The start command's example: does the host's part in the stand-in game on the game folder it is given
// (load the mods, start the server, a data reload, some ticks, a player login and one right-click), then
// prints what the mod did.
package example;

import com.github.ysbbbbbb.kaleidoscopecookery.blockentity.decoration.OilPotBlockEntity;
import com.github.ysbbbbbb.kaleidoscopecookery.item.TeacupItem;
import com.mafuyu404.oneenoughitem.init.ItemReplacementCache;
import com.meltevia.config.UnifyRuleApplier;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

/**
 * Runs one fixed scenario from main and then reports on it in four printed sections; the private
 * constructor means it is never instantiated.
 */
public final class ExampleMain {

    public static void main(String[] args) throws Exception {
        // args[0] must be the game folder; run with no argument, this line throws
        // ArrayIndexOutOfBoundsException before anything loads.
        Path game = Path.of(args[0]);
        // Loading with Dist.CLIENT takes the client path. CuisineTableTest expects 75 extra models
        // on that side, while BrokenConfigStartTest expects none on a dedicated server.
        ModLoader.load(game, Dist.CLIENT);
        MinecraftServer server = new MinecraftServer();
        server.start();
        // The mantou lookup is captured right after server.start() and before reload. The last
        // report line therefore shows the mapping as it stood at start, where ModStartTest expects
        // it, and not whatever a data reload adds.
        String mantou = ItemReplacementCache.matchItem("kaleidoscope_cookery:mantou");
        server.reload();
        for (int i = 0; i < 3; i++) server.tick();
        ServerPlayer player = server.login("Steve");
        BlockPos pos = new BlockPos(0, 64, 0);
        // The block is placed with flag 3 before the block entity is created and attached, the
        // same order OilPotTest.pot uses.
        server.overworld.m_7731_(pos, BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation("kaleidoscope_cookery:oil_pot")).defaultBlockState(), 3);
        OilPotBlockEntity pot = new OilPotBlockEntity(pos);
        // OilPotTest expects one click with Items.f_42590_ on a pot holding 3 to leave 2, and the
        // final line reads the count back from this same instance.
        pot.setOilCount(3);
        server.overworld.setBlockEntity(pot);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42590_));
        // The click goes through server.rightClick, the path WithoutPartnerModsTest checks with
        // isCanceled, not through a direct event post.
        server.rightClick(player, InteractionHand.MAIN_HAND, pos);

        System.out.println("== Files written under " + game);
        // Files.walk keeps directory handles open until its stream is closed, so it sits in
        // try-with-resources.
        try (Stream<Path> files = Files.walk(game)) {
            // Only regular files are listed, and anything under datapacks/example_recipes is left
            // out of the listing.
            files.filter(Files::isRegularFile).filter(f -> !f.startsWith(game.resolve("datapacks/example_recipes")))
                    .forEach(f -> System.out.println("  " + game.relativize(f)));
        }
        System.out.println("== Items the mod registered");
        for (Item item : BuiltInRegistries.f_257033_.values()) {
            ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(item);
            // A TeacupItem is printed whatever its namespace, so teacup items outside meltevia
            // still appear.
            if (id.m_135827_().equals("meltevia") || item instanceof TeacupItem) System.out.println("  " + id);
        }
        System.out.println("== Recipes migrated");
        for (Recipe<?> recipe : server.m_129894_().m_44051_()) {
            // Every recipe from m_44051_ is cast to RecipeManager.JsonRecipe, so a recipe of any
            // other class would throw ClassCastException here. Only ids whose path starts with
            // kdcompat_gen/ are printed, which is the prefix RecipeMigrationTest finds on migrated
            // recipes.
            RecipeManager.JsonRecipe r = (RecipeManager.JsonRecipe) recipe;
            if (r.id().m_135815_().startsWith("kdcompat_gen/")) System.out.println("  " + r.id() + " (" + r.type() + ")");
        }
        System.out.println("== Unification rules in the oneenoughitem cache");
        for (UnifyRuleApplier.Rule rule : UnifyRuleApplier.itemPresets()) {
            for (String source : rule.sources()) {
                // Each source of each preset rule is looked up in the cache, and a source with a
                // null result is skipped, so only sources the cache actually maps are printed.
                String target = ItemReplacementCache.matchItem(source);
                if (target != null) System.out.println("  " + source + " -> " + target);
            }
        }
        // This prints the value captured just after start, which is printed as "null" if no
        // mapping existed then.
        System.out.println("  (on server start) kaleidoscope_cookery:mantou -> " + mantou);
        System.out.println("== Right-click on an oil pot holding 3 oil with a glass bottle");
        // pot is the instance attached to the overworld, so its count reflects the click. The
        // inventory is printed through its toString.
        System.out.println("  pot now holds " + pot.getOilCount() + " oil; Steve's inventory: " + player.inventory);
    }

    private ExampleMain() {}
}
