// Stand-in for Forge 47's mod loading (Forge is not available here). <gameDir>/mods.txt stands in for the mods
// folder: one line per installed mod, its id then the paths of the items it registers ('#' starts a comment).
// The mod is the class path entry holding META-INF/mods.toml; its @Mod class and @Mod.EventBusSubscriber
// classes are found by reading its class files with ASM. Installed mods that have a stand-in add their own
// content on their bus. The mod-bus events then fire in Forge's order.
package net.minecraftforge.fml;

import com.github.ysbbbbbb.kaleidoscopecookery.KaleidoscopeCookery;

import dev.xkmc.youkaishomecoming.init.YoukaisHomecoming;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.RegisterEvent;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

import rusticdelight.RusticDelight;
import vectorwing.farmersdelight.FarmersDelight;

public final class ModLoader {

    private static final Function<IEventBus, Object> YOUKAI = YoukaisHomecoming::new;
    private static final Map<String, Function<IEventBus, Object>> STAND_INS = Map.of(
            "kaleidoscope_cookery", KaleidoscopeCookery::new,
            "youkaishomecoming", YOUKAI,
            "youkaisfeasts", YOUKAI,
            "farmersdelight", FarmersDelight::new,
            "rusticdelight", RusticDelight::new);
    private static final String MOD = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";

    private static final List<Path> modRoots = new ArrayList<>();
    private static final Set<ResourceLocation> additionalModels = new LinkedHashSet<>();

    private ModLoader() {}

    /** The mod's own resources, a data pack to the server. */
    public static List<Path> modRoots() {
        return modRoots;
    }

    /** The models the client was asked to load besides the block and item models. */
    public static Set<ResourceLocation> additionalModels() {
        return additionalModels;
    }

    public static void load(Path gameDir, Dist dist) throws Exception {
        System.setProperty("fml.gameDir", gameDir.toAbsolutePath().toString());
        FMLEnvironment.dist = dist;
        Map<String, List<String>> installed = readModsTxt(gameDir.resolve("mods.txt"));

        Path root = modRoot();
        modRoots.add(root);
        Scan scan = new Scan();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                try (InputStream in = Files.newInputStream(file)) {
                    new ClassReader(in).accept(scan.visitor(), ClassReader.SKIP_CODE);
                }
            }
        }
        if (scan.modClass == null) throw new IllegalStateException("No @Mod class under " + root);
        Set<String> ids = new LinkedHashSet<>(installed.keySet());
        ids.add("minecraft");
        ids.add(scan.modId);
        ModList.set(ids);

        // All other mods share one bus and the loaded mod has another, whereas Forge gives each
        // mod its own bus.
        IEventBus othersBus = new EventBus();
        IEventBus modBus = new EventBus();
        Set<Function<IEventBus, Object>> started = new HashSet<>();
        for (String id : installed.keySet()) {
            Function<IEventBus, Object> standIn = STAND_INS.get(id);
            if (standIn != null && started.add(standIn)) standIn.apply(othersBus);
        }
        FMLJavaModLoadingContext.set(modBus);
        Class.forName(scan.modClass).getConstructor().newInstance();
        for (Map.Entry<String, Subscriber> e : scan.subscribers.entrySet()) {
            Subscriber sub = e.getValue();
            // Only sides are checked and the annotation's modid is ignored, so a subscriber naming
            // another mod still registers, whereas Forge registers it only for the mod it names.
            if (!sub.dists.isEmpty() && !sub.dists.contains(dist.name())) continue;
            ("MOD".equals(sub.bus) ? modBus : MinecraftForge.EVENT_BUS).register(Class.forName(e.getKey()));
        }

        // Only the block and item registries get a RegisterEvent here, whereas Forge fires one for
        // every registry.
        fire(new RegisterEvent(BuiltInRegistries.f_256975_), othersBus, modBus);
        RegisterEvent items = new RegisterEvent(BuiltInRegistries.f_257033_);
        othersBus.post(items);
        installed.forEach((mod, paths) -> {
            for (String path : paths) {
                ResourceLocation id = new ResourceLocation(mod, path);
                if (!BuiltInRegistries.f_257033_.m_7804_(id)) BuiltInRegistries.f_257033_.register(id, new Item(new Item.Properties()));
            }
        });
        modBus.post(items);
        FMLCommonSetupEvent setup = new FMLCommonSetupEvent();
        // Common setup runs on one thread, one bus after another, whereas Forge dispatches it to
        // all mods in parallel and then runs the enqueued work on the main thread.
        fire(setup, othersBus, modBus);
        setup.runEnqueuedWork();
        // Tab contents are built once here, during loading, whereas the game builds them on demand
        // and rebuilds them when needed.
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB.values()) {
            ResourceKey<CreativeModeTab> key = CreativeModeTabs.key(BuiltInRegistries.CREATIVE_MODE_TAB.m_7981_(tab));
            fire(new BuildCreativeModeTabContentsEvent(key, tab), othersBus, modBus);
        }
        // Extra models are gathered once at load, whereas the game asks for them again on each
        // resource reload while models load.
        if (dist == Dist.CLIENT) {
            ModelEvent.RegisterAdditional models = new ModelEvent.RegisterAdditional();
            fire(models, othersBus, modBus);
            additionalModels.addAll(models.getModels());
        }
    }

    private static void fire(Event event, IEventBus... buses) {
        for (IEventBus bus : buses) bus.post(event);
    }

    private static Map<String, List<String>> readModsTxt(Path file) throws IOException {
        Map<String, List<String>> mods = new LinkedHashMap<>();
        for (String line : Files.readAllLines(file)) {
            int hash = line.indexOf('#');
            String[] words = (hash < 0 ? line : line.substring(0, hash)).trim().split("\\s+");
            if (words[0].isEmpty()) continue;
            mods.computeIfAbsent(words[0], k -> new ArrayList<>()).addAll(List.of(words).subList(1, words.length));
        }
        return mods;
    }

    /** The folder or jar holding META-INF/mods.toml. */
    private static Path modRoot() throws IOException {
        URI toml = URI.create(String.valueOf(ModLoader.class.getClassLoader().getResource("META-INF/mods.toml")));
        if (!"jar".equals(toml.getScheme())) return Path.of(toml).getParent().getParent();
        return FileSystems.newFileSystem(Path.of(URI.create(toml.getSchemeSpecificPart().split("!")[0]))).getPath("/");
    }

    /** An @Mod.EventBusSubscriber's bus and sides (no sides given: both). */
    private static final class Subscriber {
        String bus = "FORGE";
        final List<String> dists = new ArrayList<>();
    }

    /** What the class files say: the @Mod class and id, and each subscriber. */
    private static final class Scan {
        String modClass;
        String modId;
        final Map<String, Subscriber> subscribers = new LinkedHashMap<>();

        ClassVisitor visitor() {
            return new ClassVisitor(Opcodes.ASM9) {
                String name;

                @Override
                public void visit(int version, int access, String name, String sig, String superName, String[] interfaces) {
                    this.name = name.replace('/', '.');
                }

                @Override
                public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                    if (MOD.equals(descriptor)) {
                        modClass = name;
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override
                            public void visit(String key, Object value) {
                                modId = (String) value;
                            }
                        };
                    }
                    if (!SUBSCRIBER.equals(descriptor)) return null;
                    Subscriber sub = new Subscriber();
                    subscribers.put(name, sub);
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public void visitEnum(String key, String desc, String value) {
                            if ("bus".equals(key)) sub.bus = value;
                        }

                        @Override
                        public AnnotationVisitor visitArray(String key) {
                            return !"value".equals(key) ? null : new AnnotationVisitor(Opcodes.ASM9) {
                                @Override
                                public void visitEnum(String k, String desc, String value) {
                                    sub.dists.add(value);
                                }
                            };
                        }
                    };
                }
            };
        }
    }
}
