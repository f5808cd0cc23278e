// Stand-in for Forge 47's FMLPaths (Forge is not available here): the game folder comes from the setting
// fml.gameDir (a system property the stand-in loader sets), the config folder is its config/.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR(""),
    CONFIGDIR("config");

    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public Path get() {
        return Path.of(System.getProperty("fml.gameDir", ".")).toAbsolutePath().normalize().resolve(relative);
    }
}
