/*
 * Maps a tea name to the effects that drinking it grants, then turns those into effect suppliers
 * paired with chances. specs returns plain Spec records. Some hold ids built by yk through
 * YkCompat, and others hold fixed minecraft or farmersdelight ids. resolve looks each id up in the
 * Forge effect registry and drops any it cannot find, so an unknown tea or a missing effect simply
 * yields fewer entries.
 */
package com.meltevia.tea;

import com.meltevia.compat.YkCompat;
import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraftforge.registries.ForgeRegistries;

public final class TeaEffects {

    public static final String FD_NOURISHMENT = "farmersdelight:nourishment";

    /**
     * When YkCompat.isYkhc is true, "mellow" becomes "tea_polyphenols" before YkCompat.str builds
     * the id; every other path passes through unchanged.
     */
    private static String yk(String path) {
        if ("mellow".equals(path) && YkCompat.isYkhc()) {
            path = "tea_polyphenols";
        }
        return YkCompat.str(path);
    }

    private TeaEffects() {
    }

    /**
     * Durations are in ticks at 20 per second, so 1200 is 60 s, 600 is 30 s, 400 is 20 s and 200
     * is 10 s; saidi_tea spells 1200 as 20 * 60. An amplifier of 1 is the effect's second level.
     */
    public static List<Spec> specs(String tea) {
        List<Spec> list = new ArrayList<>();
        // tea must be non-null, since a switch on a null String throws NullPointerException.
        switch (tea) {
            case "green_tea" -> {
                list.add(new Spec(yk("mellow"), 1200, 1, 1.0f));
                list.add(new Spec(yk("sober"), 1200, 0, 1.0f));
            }
            case "white_tea" -> {
                list.add(new Spec(yk("sober"), 1200, 0, 1.0f));
                list.add(new Spec(yk("refreshing"), 1200, 0, 1.0f));
            }
            case "black_tea" -> {
                list.add(new Spec(yk("sober"), 1200, 0, 1.0f));
                list.add(new Spec(yk("thick"), 1200, 0, 1.0f));
            }
            case "oolong_tea" -> {
                list.add(new Spec(yk("sober"), 1200, 0, 1.0f));
                list.add(new Spec(yk("meditation"), 1200, 0, 1.0f));
            }
            case "dark_tea" -> {
                list.add(new Spec(yk("sober"), 1200, 0, 1.0f));
                list.add(new Spec(yk("smoothing"), 1200, 0, 1.0f));
            }
            case "yellow_tea" -> {
                list.add(new Spec(yk("sober"), 1200, 0, 1.0f));
                list.add(new Spec(yk("breathing"), 1200, 0, 1.0f));
            }
            case "cornflower_tea" -> list.add(new Spec("minecraft:regeneration", 200, 0, 1.0f));
            case "tea_mocha" -> list.add(new Spec(FD_NOURISHMENT, 1200, 0, 1.0f));
            case "saidi_tea" -> list.add(new Spec("minecraft:speed", 20 * 60, 0, 1.0f));
            case "sakura_honey_tea" -> {
                list.add(new Spec("minecraft:jump_boost", 400, 0, 1.0f));
                list.add(new Spec("minecraft:regeneration", 400, 0, 1.0f));
            }
            case "genmai_tea" -> {
                list.add(new Spec(yk("mellow"), 1200, 1, 1.0f));
                list.add(new Spec(yk("sober"), 1200, 0, 1.0f));
            }
            // This is the only entry with a chance other than 1.0f; 0.1f is passed on unchanged
            // through resolve.
            case "green_water" -> list.add(new Spec(yk("mellow"), 600, 0, 0.1f));
            case "lemon_black_tea" -> {
                list.add(new Spec(yk("sober"), 600, 0, 1.0f));
                list.add(new Spec(yk("thick"), 600, 0, 1.0f));
            }
            case "moon_rocket" -> list.add(new Spec("minecraft:jump_boost", 1200, 0, 1.0f));
            case "scarlet_tea" -> {
                list.add(new Spec(yk("thick"), 1200, 0, 1.0f));
                list.add(new Spec(yk("youkaifying"), 1200, 0, 1.0f));
            }
            // Unrecognised names, including differently cased ones such as "Green_Tea", land here
            // and give an empty list.
            default -> {
            }
        }
        return list;
    }

    /**
     * Output keeps the order of specs, minus unresolved ids; the list is presized to specs.size(),
     * which is its upper bound.
     */
    public static List<Pair<Supplier<MobEffectInstance>, Float>> resolve(List<Spec> specs) {
        List<Pair<Supplier<MobEffectInstance>, Float>> out = new ArrayList<>(specs.size());
        for (Spec s : specs) {
            MobEffect effect = lookup(s.effectId());
            // Skips any id that has no effect registered, instead of failing the whole list.
            if (effect == null) continue;
            // The instance is built once, and the supplier below returns that same object on every
            // call, so all callers share one instance per entry.
            MobEffectInstance instance = new MobEffectInstance(effect, s.duration(), s.amplifier());
            out.add(Pair.of((Supplier<MobEffectInstance>) () -> instance, s.chance()));
        }
        return out;
    }

    private static MobEffect lookup(String effectId) {
        ResourceLocation id = ResourceLocation.m_135820_(effectId);
        // A null from the parse step returns null without touching the registry, and resolve then
        // skips the entry.
        return id == null ? null : ForgeRegistries.MOB_EFFECTS.getValue(id);
    }

    /**
     * duration is in ticks, amplifier is zero-based, and chance goes into the pair exactly as
     * given.
     */
    public record Spec(String effectId, int duration, int amplifier, float chance) {
    }
}
