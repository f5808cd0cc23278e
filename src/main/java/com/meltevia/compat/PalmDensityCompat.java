package com.meltevia.compat;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lowers crabbersdelight palm density by overriding ONLY that mod's
 * {@code data/crabbersdelight/worldgen/placed_feature/palm_placed.json} via a generated datapack.
 *
 * <p>Gated on crabbersdelight actually being loaded — when it is not loaded the generated datapack is removed
 * so the palm density returns to the original value.
 */
public final class PalmDensityCompat {

    private static final Logger LOGGER = LoggerFactory.getLogger("meltevia/palm");

    private static final String CRAB_MOD = "crabbersdelight";
    private static final String PACK_NAME = "kaledelights_palm_density";
    private static final String TEMPLATE = "/meltevia/palm_density/palm_placed.json";
    private static final String TARGET_REL = "data/crabbersdelight/worldgen/placed_feature/palm_placed.json";

    private static final String MCMETA = """
            {
              "pack": {
                "pack_format": 15,
                "description": "Kaledelights Compat - palm density (crabbersdelight present only)"
              }
            }
            """;

    private PalmDensityCompat() {}

    /**
     * Never throws. Every failure, including a missing template or an I/O error, is logged and the
     * game carries on.
     */
    public static void install() {
        try {
            // The directory is named by PACK_NAME under the game's datapacks folder, and remove()
            // deletes everything beneath it, so that name must belong to this pack alone.
            Path root = FMLPaths.GAMEDIR.get().resolve("datapacks").resolve(PACK_NAME);
            // crabbersdelight not present -> remove our own datapack so palm density returns to the original value.
            if (!ModList.get().isLoaded(CRAB_MOD)) {
                // The reason text is used only in the removal log line.
                remove(root, "蟹农乐事不在场");
                return;
            }
            String json = readTemplate();
            if (json == null) {
                LOGGER.warn("[棕榈树] 内置模板缺失（{}），跳过降密",
                        TEMPLATE);
                return;
            }

            // Skip rewriting when the installed file already matches the template.
            Path target = root.resolve(TARGET_REL);
            // The check compares the whole text exactly, so any difference rewrites both
            // pack.mcmeta and the placed-feature file.
            if (Files.exists(target) && json.equals(Files.readString(target, StandardCharsets.UTF_8))) return;

            // This also creates the pack root, which the pack.mcmeta write on the next line needs
            // as its parent.
            Files.createDirectories(target.getParent());
            Files.writeString(root.resolve("pack.mcmeta"), MCMETA, StandardCharsets.UTF_8);
            Files.writeString(target, json, StandardCharsets.UTF_8);
            LOGGER.info("[棕榈树] 蟹农乐事在场 → 已投递降密数据包（{}）",
                    root);
        } catch (Throwable t) {
            // Must never break the game.
            LOGGER.warn("[棕榈树] 投递降密数据包失败（不影响游戏）：{}",
                    t.toString());
        }
    }

    /** Deletes the install directory entirely (contents + pack.mcmeta). No-op if absent. */
    private static void remove(Path root, String why) {
        if (!Files.exists(root)) return;
        try {
            try (Stream<Path> walk = Files.walk(root)) {
                // Reverse path order puts children before their parents, so each directory is
                // already empty when its turn comes. A path that fails to delete is skipped
                // silently and the walk goes on.
                walk.sorted(Comparator.reverseOrder())
                        .forEach(p -> { try { Files.deleteIfExists(p); } catch (Exception ignored) {} });
            }
            LOGGER.info("[棕榈树] {} → 已移除降密数据包，密度回到原值",
                    why);
        } catch (Throwable t) {
            LOGGER.warn("[棕榈树] 移除降密数据包失败：{}",
                    t.toString());
        }
    }

    private static String readTemplate() {
        // The leading slash resolves from the classpath root. An absent resource and a read error
        // both return null, which install() treats as "skip".
        try (InputStream in = PalmDensityCompat.class.getResourceAsStream(TEMPLATE)) {
            if (in == null) return null;
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Throwable t) {
            return null;
        }
    }
}
