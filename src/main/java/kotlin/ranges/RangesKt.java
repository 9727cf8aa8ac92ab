/*
 * Static range helpers for clamping, random picks and stepping, each forwarding to
 * RangesKt___RangesKt.
 */
package kotlin.ranges;

import kotlin.SinceKotlin;
import kotlin.random.Random;

import org.jetbrains.annotations.NotNull;

public final class RangesKt extends RangesKt___RangesKt {
    private RangesKt() {
    }

    /**
     * Clamps value into 0..n: with n = 10, -3 gives 0, 15 gives 10 and 7 stays 7; a negative n
     * puts the upper bound below 0, which coerceIn rejects.
     */
    public static int coerceInZeroTo(int value, int n) {
        return RangesKt___RangesKt.coerceIn(value, 0, n);
    }

    public static long coerceIn(long j, @NotNull LongRange longRange) {
        return RangesKt___RangesKt.coerceIn(j, longRange);
    }

    @SinceKotlin(version = "1.3")
    public static int random(@NotNull IntRange intRange, @NotNull Random.Default r) {
        return RangesKt___RangesKt.random(intRange, r);
    }

    @NotNull
    public static IntProgression step(@NotNull IntRange intRange, int i) {
        return RangesKt___RangesKt.step(intRange, i);
    }
}
