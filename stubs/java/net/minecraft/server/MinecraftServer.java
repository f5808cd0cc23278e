// Stand-in for Minecraft 1.20.1's integrated or dedicated server (the game is not available here); which one
// follows the side the stand-in loader ran (FMLEnvironment.dist). It fires the game's server events in the
// game's order: start, data reload, ticks, player login, client logout and a right-click on a block.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mafuyu404.oneenoughitem.init.ItemReplacementCache;
import com.mojang.authlib.GameProfile;
import com.sighs.oneenoughblock.init.BlockReplacementCache;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;

public class MinecraftServer {

    private final PlayerList players = new PlayerList();
    private final RecipeManager recipes = new RecipeManager();
    private final RegistryAccess registryAccess = new RegistryAccess();
    public final Level overworld = new Level(false);

    /** isDedicatedServer */
    public boolean m_6982_() {
        return FMLEnvironment.dist == Dist.DEDICATED_SERVER;
    }

    /** getPlayerList */
    public PlayerList m_6846_() {
        return players;
    }

    /** getRecipeManager */
    public RecipeManager m_129894_() {
        return recipes;
    }

    /** registryAccess */
    public RegistryAccess m_206579_() {
        return registryAccess;
    }

    /** The world's data is loaded before the server reports it has started. */
    public void start() {
        reload();
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(this));
    }

    /** A data load, as on start and /reload: the data packs are the mod's own data and <gameDir>/datapacks/*. */
    public void reload() {
        MinecraftForge.EVENT_BUS.post(new AddReloadListenerEvent());
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent());
        Map<ResourceLocation, List<Item>> tags = new LinkedHashMap<>();
        readData("tags/items").forEach((id, json) -> {
            List<Item> items = tags.computeIfAbsent(id, k -> new ArrayList<>());
            for (JsonElement value : json.getAsJsonObject().getAsJsonArray("values")) {
                // A tag reference such as "#ns:tag" fails to parse and gives null here, whereas
                // the game expands it into that tag's items.
                items.add(BuiltInRegistries.f_257033_.m_7745_(ResourceLocation.m_135820_(value.getAsString())));
            }
        });
        ItemTags.bind(tags);
        // Empty ResourceManager and ProfilerFiller objects are passed where the game passes the
        // live resource manager and profiler.
        recipes.m_5787_(readData("recipes"), new ResourceManager() {}, new ProfilerFiller() {});
        Map<ResourceLocation, JsonElement> replacements = readData("replacements");
        // The game's server calls no mod cache directly during a reload; here the replacement
        // files are handed straight to each loaded mod's cache, split by namespace oei or oeb.
        if (ModList.get().isLoaded("oneenoughitem")) ItemReplacementCache.reload(inNamespace(replacements, "oei"));
        if (ModList.get().isLoaded("oneenoughblock")) BlockReplacementCache.reload(inNamespace(replacements, "oeb"));
    }

    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    public ServerPlayer login(String name) {
        // The UUID hashes the bare name here, whereas the game's offline-mode UUID hashes
        // "OfflinePlayer:" followed by the name.
        ServerPlayer player = new ServerPlayer(this, overworld,
                new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name));
        players.m_11314_().add(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** The client leaves the server it is connected to. */
    public void logoutClient() {
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
    }

    public PlayerInteractEvent.RightClickBlock rightClick(Player player, InteractionHand hand, BlockPos pos) {
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, hand, pos);
        MinecraftForge.EVENT_BUS.post(event);
        return event;
    }

    private static List<JsonElement> inNamespace(Map<ResourceLocation, JsonElement> data, String namespace) {
        List<JsonElement> out = new ArrayList<>();
        data.forEach((id, json) -> {
            if (id.m_135827_().equals(namespace)) out.add(json);
        });
        return out;
    }

    /** Every data/<ns>/<kind>/**.json of every pack, as id <ns>:<path> (a later pack wins). */
    private static Map<ResourceLocation, JsonElement> readData(String kind) {
        List<Path> packs = new ArrayList<>(ModLoader.modRoots());
        Path datapacks = FMLPaths.GAMEDIR.get().resolve("datapacks");
        if (Files.isDirectory(datapacks)) {
            try (Stream<Path> list = Files.list(datapacks)) {
                list.filter(Files::isDirectory).sorted().forEach(packs::add);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        Map<ResourceLocation, JsonElement> out = new LinkedHashMap<>();
        for (Path pack : packs) {
            Path data = pack.resolve("data");
            if (!Files.isDirectory(data)) continue;
            try (Stream<Path> namespaces = Files.list(data)) {
                for (Path ns : namespaces.toList()) {
                    Path dir = ns.resolve(kind);
                    if (!Files.isDirectory(dir)) continue;
                    try (Stream<Path> files = Files.walk(dir)) {
                        for (Path file : files.filter(f -> f.toString().endsWith(".json")).sorted().toList()) {
                            String path = dir.relativize(file).toString().replace('\\', '/');
                            ResourceLocation id = new ResourceLocation(ns.getFileName().toString().replace("/", ""),
                                    path.substring(0, path.length() - ".json".length()));
                            try {
                                out.put(id, JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)));
                            } catch (RuntimeException e) {
                                System.err.println("[server] Skipping unreadable " + file + ": " + e);
                            }
                        }
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return out;
    }
}
