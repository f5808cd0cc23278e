/*
 * Logs each configuration message twice through an SLF4J logger: the English text tagged [Config],
 * then the Chinese text tagged [配置], with shared or separate placeholder arguments.
 */
package com.meltevia.config;

import org.slf4j.Logger;

/** 配置相关日志工具：同时输出英文和中文。 */
public final class CfgLog {
    private CfgLog() {}

    /** 一次写两条日志：先英文（带 [Config]），再中文（带 [配置]）。 */
    public static void info(Logger log, String zh, String en, Object... args) {
        // The prefix joins the pattern itself, so {} placeholders in both texts still fill from
        // args.
        log.info("[Config] " + en, args);
        log.info("[配置] " + zh, args);
    }

    public static void warn(Logger log, String zh, String en, Object... args) {
        log.warn("[Config] " + en, args);
        log.warn("[配置] " + zh, args);
    }

    /** 中英文参数可以不同。 */
    public static void info(Logger log, String zh, Object[] zhArgs, String en, Object[] enArgs) {
        log.info("[Config] " + en, enArgs);
        log.info("[配置] " + zh, zhArgs);
    }

    /**
     * Same as the array-taking info, at warn level.
     */
    public static void warn(Logger log, String zh, Object[] zhArgs, String en, Object[] enArgs) {
        log.warn("[Config] " + en, enArgs);
        log.warn("[配置] " + zh, zhArgs);
    }
}
