package com.meltevia;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

/** Boots the stand-in game on a test's own game folder, as the example does. */
public final class Game {

    private Game() {}

    /** Writes mods.txt, loads the mods and starts the server. */
    public static MinecraftServer start(Path gameDir, Dist dist, String... modsTxt) throws Exception {
        Files.write(gameDir.resolve("mods.txt"), List.of(modsTxt));
        ModLoader.load(gameDir, dist);
        MinecraftServer server = new MinecraftServer();
        server.start();
        return server;
    }

    public static void write(Path file, String text) throws Exception {
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
    }
}
