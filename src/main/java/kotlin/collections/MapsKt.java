/*
 * Static entry points for a map lookup, adding a pair to a LinkedHashMap and turning a list into a
 * map, each forwarding to MapsKt__MapsKt and returning its result.
 */
package kotlin.collections;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.SinceKotlin;

import org.jetbrains.annotations.NotNull;

public final class MapsKt extends MapsKt___MapsKt {
    /**
     * Private so the class is never instantiated.
     */
    private MapsKt() {
    }

    @SinceKotlin(version = "1.1")
    public static Object getValue(@NotNull Map map, String obj) {
        return MapsKt__MapsKt.getValue(map, obj);
    }

    @NotNull
    public static Map plus(@NotNull LinkedHashMap linkedHashMap, @NotNull Pair pair) {
        return MapsKt__MapsKt.plus(linkedHashMap, pair);
    }

    @NotNull
    public static Map toMap(@NotNull List list) {
        return MapsKt__MapsKt.toMap(list);
    }
}
