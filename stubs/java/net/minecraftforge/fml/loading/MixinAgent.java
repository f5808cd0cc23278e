// Stand-in for Forge's mod launcher (not available here): a Java agent that boots Mixin, adds the mod's mixin
// config and passes every class the application loads through Mixin's transformer, as the launcher does in
// the game. Classes Mixin generates (the Args of @ModifyArgs) are defined as the woven code names them. A
// class that fails to transform stops the JVM, since the JVM would otherwise load it unwoven.
package net.minecraftforge.fml.loading;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Opens java.lang to the agent's module so ClassLoader.defineClass can be called reflectively,
 * then steps Mixin through INIT and DEFAULT before building a transformer from the factory
 * AgentMixinService captured. A per-thread flag skips classes loaded during a transform. Args
 * names are found by scanning the output bytes as Latin-1 text, and each is defined once.
 */
public final class MixinAgent {

    private static final Pattern GENERATED = Pattern.compile("org/spongepowered/asm/synthetic/args/Args\\$\\d+");
    private static final Set<String> defined = ConcurrentHashMap.newKeySet();
    private static final ThreadLocal<Boolean> transforming = ThreadLocal.withInitial(() -> false);

    private MixinAgent() {}

    public static void premain(String args, Instrumentation inst) throws Exception {
        Module javaBase = Object.class.getModule();
        inst.redefineModule(javaBase, Set.of(), Map.of(), Map.of("java.lang", Set.of(MixinAgent.class.getModule())),
                Set.of(), Map.of());
        Method defineClass = ClassLoader.class.getDeclaredMethod("defineClass", String.class, byte[].class, int.class, int.class);
        defineClass.setAccessible(true);

        MixinBootstrap.init();
        Mixins.addConfiguration("meltevia.mixins.json");
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = AgentMixinService.transformerFactory.createTransformer();

        ClassLoader app = ClassLoader.getSystemClassLoader();
        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (loader != app || name == null || name.startsWith("org/spongepowered/") || transforming.get()) return null;
                transforming.set(true);
                try {
                    byte[] out = transformer.transformClassBytes(name.replace('/', '.'), name.replace('/', '.'), bytes);
                    Matcher generated = GENERATED.matcher(new String(out, StandardCharsets.ISO_8859_1));
                    while (generated.find()) {
                        String synthetic = generated.group().replace('/', '.');
                        if (!defined.add(synthetic)) continue;
                        byte[] code = transformer.generateClass(MixinEnvironment.getCurrentEnvironment(), synthetic);
                        defineClass.invoke(loader, synthetic, code, 0, code.length);
                    }
                    return out == bytes ? null : out;
                } catch (Throwable t) {
                    System.err.println("[mixin agent] Could not transform " + name + ", stopping:");
                    t.printStackTrace();
                    Runtime.getRuntime().halt(1);
                    return null;
                } finally {
                    transforming.set(false);
                }
            }
        });
    }
}
