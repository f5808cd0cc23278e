/*
 * Bootstraps the mod. The constructor loads config and reads one set of feature switches.
 * Depending on those switches and on which other mods are loaded, it registers tea-bag items, the
 * oil-pot and millstone handlers, and the teacup listeners, and it queues three tasks for common
 * setup. It also builds the server-to-client config sync: a login pushes the item-deletion flag
 * and banned-source list to that player, command registration sets resyncRequested, and the end of
 * the next server tick broadcasts to everyone online. Datapack writing, server-start rule merging,
 * reload notice and per-tick rule work are handed to UnifyRuleApplier.
 */
package com.meltevia;

import com.meltevia.compat.MillstoneCompatHandler;
import com.meltevia.compat.OilPotInteractHandler;
import com.meltevia.compat.PalmDensityCompat;
import com.meltevia.compat.YkCompat;
import com.meltevia.config.KaleConfig;
import com.meltevia.item.CompatTeaBags;
import com.meltevia.net.NetworkHandler;
import com.meltevia.tea.YkTeacups;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod("meltevia")
public class KaleDelightsCompat {
    public static final String MODID = "meltevia";

    /**
     * Name of the nested compound in an item's tag that getOilCount and setOilCount use; a stack
     * holding 3 oil carries BlockStateTag with oil_count set to 3.
     */
    public static final String TAG_BLOCK_STATE = "BlockStateTag";
    public static final String TAG_OIL_COUNT = "oil_count";
    /**
     * Upper bound that setOilCount clamps to; OilPotInteractHandler also starts its maxOil from
     * this value, and reflection may replace it there.
     */
    public static final int MAX_OIL_COUNT = 8;

    /**
     * Mod-lifecycle bus, used for item registration and setup listeners, as opposed to
     * MinecraftForge.EVENT_BUS, which takes the game events below.
     */
    public static final IEventBus EVENT_BUS = FMLJavaModLoadingContext.get().getModEventBus();

    public KaleDelightsCompat() {
        IEventBus bus = EVENT_BUS;

        // 配置加载失败时吞掉异常，避免影响模组启动。
        try {
            KaleConfig.load();
        } catch (Throwable t) {
            System.err.println("[森罗乐事：兼容] 配置加载失败（已忽略）：" + t);
        }

        // Every feature switch below comes from this one object, so each reflects the config as it
        // stood at construction.
        KaleConfig.Compat.Others sw = KaleConfig.compat().otherCompat;

        // Tea bags need both the teaSystem switch and the YkCompat check; the item register and
        // the creative-tab listener go on the mod bus so they run in those loading phases.
        if (sw.teaSystem && YkCompat.isLoaded()) {
            CompatTeaBags.ITEMS.register(bus);
            bus.addListener(CompatTeaBags::addToCreativeTab);
        }

        if (ModList.get().isLoaded("kaleidoscope_cookery")) {
            if (sw.oilPotSystem) {
                // Registering the classes subscribes their static @SubscribeEvent methods to the
                // game bus; they are not registered when the mod id is absent or oilPotSystem is
                // off.
                MinecraftForge.EVENT_BUS.register(OilPotInteractHandler.class);
                MinecraftForge.EVENT_BUS.register(MillstoneCompatHandler.class);
            }
        }

        // 茶杯兼容：需同时装有 Kaleidoscope Cookery 与 Youkai's Homecoming
        boolean hasKK = ModList.get().isLoaded("kaleidoscope_cookery");
        boolean hasYK = YkCompat.isLoaded();
        if (sw.teaSystem && hasKK && hasYK) {
            // Unlike the oil-pot handlers, YkTeacups goes on the mod bus.
            bus.register(YkTeacups.class);
        }

        // Each task is passed to enqueueWork so that it runs as deferred work from common setup
        // rather than directly in the event handler.
        bus.addListener((FMLCommonSetupEvent e) ->
                e.enqueueWork(KaleDelightsCompat::triggerCuisineTableRegistration)
        );

        // PalmDensity 兼容安装。
        bus.addListener((FMLCommonSetupEvent e) ->
                e.enqueueWork(PalmDensityCompat::install)
        );

        // 区服物品统一：网络通道注册（服务端→客户端同步可禁用来源列表）。
        bus.addListener((FMLCommonSetupEvent e) ->
                e.enqueueWork(NetworkHandler::register)
        );

        // -- 联机配置下发：玩家登录时把服务端的统一判据（物品删除开关 / 禁用来源列表）下发给客户端。
        MinecraftForge.EVENT_BUS.addListener((net.minecraftforge.event.entity.player.PlayerEvent.PlayerLoggedInEvent e) ->
                syncServerConfigTo(e.getEntity()));

        // 标记需要重新下发配置，延后到下一服务端 tick 执行。仅联机/开 LAN 发。
        MinecraftForge.EVENT_BUS.addListener((net.minecraftforge.event.RegisterCommandsEvent e) -> resyncRequested = true);

        // 客户端断开时清掉联机下发的配置镜像并重新应用规则。
        DistExecutor.runWhenOn(Dist.CLIENT, () -> () ->
                MinecraftForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingOut e) -> onClientDisconnect())
        );

        // -- 区服物品统一：生成动态数据包。失败不影响玩法。
        try {
            // Runs at construction, before any world exists, and uses the unify section of the
            // config loaded above.
            com.meltevia.config.UnifyRuleApplier.writeDynamicDatapack(KaleConfig.unify());
        } catch (Throwable t) {
            System.err.println("[森罗乐事：兼容] 动态数据包生成失败（已忽略）：" + t);
        }

        // -- 区服物品统一：服务端启动后注入自定义统一规则。
        MinecraftForge.EVENT_BUS.addListener((net.minecraftforge.event.server.ServerStartedEvent e) -> mergePlayerRulesOnServerStart());

        // -- 区服物品统一：数据重载开始时通知规则应用器。
        MinecraftForge.EVENT_BUS.addListener((net.minecraftforge.event.AddReloadListenerEvent e) ->
                com.meltevia.config.UnifyRuleApplier.onDataReloadStarted());

        // -- 区服物品统一：每个服务端 tick 末尾处理统一规则 --
        MinecraftForge.EVENT_BUS.addListener((TickEvent.ServerTickEvent e) -> {
            // Without the END check, both calls would run twice per tick, once in each phase.
            if (e.phase == TickEvent.Phase.END) {
                // Rules are processed before maybeResync, so a pending resync is sent after this
                // tick's rule work.
                com.meltevia.config.UnifyRuleApplier.onServerTick();
                // 按需重新下发最新配置。
                maybeResync(e.getServer());
            }
        });
    }

    /** 是否需要重新把服务端最新配置下发给所有在线客户端（延后到下一 tick）。 */
    private static volatile boolean resyncRequested = false;

    /** 仅联机（专用服或开 LAN 多人）才需往客户端下发配置。 */
    private static boolean shouldSync(net.minecraft.server.MinecraftServer server) {
        // A null server never triggers a sync.
        if (server == null) return false;
        if (server.m_6982_()) return true;                 // 专用服
        // Otherwise a sync happens only when the m_11309_ count is above 1: a count of 1 returns
        // false and a count of 2 returns true.
        return server.m_6846_().m_11309_() > 1;            // 集成服：仅多人（开 LAN）时发
    }

    /**
     * Non-ServerPlayer entities and servers that fail shouldSync are skipped, and any throwable
     * becomes a warning, so a failure here never interrupts the login.
     */
    private static void syncServerConfigTo(net.minecraft.world.entity.Entity entity) {
        try {
            if (!(entity instanceof net.minecraft.server.level.ServerPlayer sp)) return;
            if (!shouldSync(sp.f_8924_)) return;
            NetworkHandler.sendTo(sp,
                    KaleConfig.allowItemDeletion(), NetworkHandler.currentBannedSources());
            LOGGER.info("[Config] Sent the server-side unification criteria to {} (item deletion = {}, banned sources = {})",
                    sp.m_36316_().getName(), KaleConfig.allowItemDeletion() ? "ALLOWED" : "BLOCKED",
                    NetworkHandler.currentBannedSources().size());
            LOGGER.info("[配置] 已把服务端的统一判据下发给 {}（物品删除={}，屏蔽来源 {} 条）",
                    sp.m_36316_().getName(), KaleConfig.allowItemDeletion() ? "允许" : "禁止",
                    NetworkHandler.currentBannedSources().size());
        } catch (Throwable t) {
            LOGGER.warn("[配置] 下发服务端配置失败（已忽略）：{}", t.toString());
        }
    }

    /** 重新下发（由 resyncRequested 触发，在下一 tick 执行）。 */
    private static void maybeResync(net.minecraft.server.MinecraftServer server) {
        // The flag is cleared before the shouldSync check, so a request on a world that does not
        // sync is dropped rather than kept. It is volatile so that the write from the command
        // listener is visible to the tick that reads it.
        if (!resyncRequested) return;
        resyncRequested = false;
        if (!shouldSync(server)) return;
        try {
            // Sends the same flag and list that a single login sends.
            NetworkHandler.broadcast(server,
                    KaleConfig.allowItemDeletion(), NetworkHandler.currentBannedSources());
            LOGGER.info("[配置] 服务端配置已重载，已向 {} 名在线玩家重新下发统一判据",
                    server.m_6846_().m_11309_());
        } catch (Throwable t) {
            LOGGER.warn("[配置] 重新下发服务端配置失败（已忽略）：{}", t.toString());
        }
    }

    /**
     * Declared after the methods that use it; this is harmless because it is initialised with the
     * class, before any of them run.
     */
    private static final org.slf4j.Logger LOGGER = org.slf4j.LoggerFactory.getLogger(MODID);

    /** 客户端断开连接：清掉联机下发的配置镜像，并重新应用本地规则。 */
    private static void onClientDisconnect() {
        try {
            // The mirror is reset first so that reapplyRules works from local config instead of
            // the server's copy.
            com.meltevia.config.SyncedRuleConfig.reset();
            com.meltevia.config.UnifyRuleApplier.reapplyRules();
        } catch (Throwable e) { /* ignored */ }
    }

    /** 服务端启动后注入自定义统一规则。异常仅记录，不影响其它。 */
    private static void mergePlayerRulesOnServerStart() {
        try {
            com.meltevia.config.UnifyRuleApplier.apply();
        } catch (Throwable t) {
            System.err.println("[森罗乐事：兼容] 进世界后注入自定义统一失败（已忽略）：" + t);
        }
    }

    private static void triggerCuisineTableRegistration() {
        // Returns at once when YkCompat reports the other mod absent, so the class referenced
        // below is never resolved in that case.
        if (!YkCompat.isLoaded()) return;

        try {
            // Reading this static field forces TableItemManager to be loaded and initialised; the
            // value itself is only checked for null.
            Object table = dev.xkmc.youkaishomecoming.content.pot.table.item.TableItemManager.TABLE;
            if (table == null) {
                System.err.println("[森罗乐事：兼容] 料理台注册表为空（异常情况）");
            }
        } catch (Throwable t) {
            System.err.println("[森罗乐事：兼容] 触发料理台注册失败（已忽略）：" + t);
        }
    }

    // -- 静态工具方法 --

    public static int getOilCount(ItemStack stack) {
        CompoundTag blockState = stack.m_41737_(TAG_BLOCK_STATE);
        // No tag, or a tag without oil_count, yields 0.
        if (blockState != null && blockState.m_128441_(TAG_OIL_COUNT)) {
            return blockState.m_128451_(TAG_OIL_COUNT);
        }
        return 0;
    }

    public static void setOilCount(ItemStack stack, int count) {
        // Clamps the count to 0..MAX_OIL_COUNT: -2 becomes 0 and 11 becomes 8.
        int clamped = Mth.m_14045_(count, 0, MAX_OIL_COUNT);
        if (clamped <= 0) {
            // 油量为 0：移除 oil_count 键，BlockStateTag 变空时整个删除。
            CompoundTag blockState = stack.m_41737_(TAG_BLOCK_STATE);
            if (blockState != null) {
                blockState.m_128473_(TAG_OIL_COUNT);
                // Dropping the emptied compound keeps no bare BlockStateTag on the stack, so its
                // tag matches that of stacks that never held oil.
                if (blockState.m_128456_()) {
                    stack.m_41749_(TAG_BLOCK_STATE);
                }
            }
            return;
        }
        // The compound returned here is written without a null check, so this branch always ends
        // with oil_count stored; for example, a count of 3 stores 3.
        CompoundTag blockState = stack.m_41698_(TAG_BLOCK_STATE);
        blockState.m_128405_(TAG_OIL_COUNT, clamped);
    }
}
