// Stand-in for Minecraft 1.20.1's MobEffectInstance (the game is not available here).
package net.minecraft.world.effect;

public class MobEffectInstance {

    private final MobEffect effect;
    private final int duration;
    private final int amplifier;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public MobEffect getEffect() {
        return effect;
    }

    /**
     * Fixed here, whereas the game's instance counts its duration down each tick.
     */
    public int getDuration() {
        return duration;
    }

    public int getAmplifier() {
        return amplifier;
    }
}
