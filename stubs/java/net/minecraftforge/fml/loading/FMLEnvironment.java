// Stand-in for Forge 47's FMLEnvironment (Forge is not available here): the side the loader runs.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public final class FMLEnvironment {

    public static Dist dist = Dist.CLIENT;

    private FMLEnvironment() {}
}
