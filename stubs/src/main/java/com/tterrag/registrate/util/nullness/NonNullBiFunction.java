// Stand-in for Registrate's NonNullBiFunction: a BiFunction that neither takes nor gives null.
package com.tterrag.registrate.util.nullness;

import java.util.function.BiFunction;

@FunctionalInterface
public interface NonNullBiFunction<T, U, R> extends BiFunction<T, U, R> {
    @Override
    R apply(T t, U u);
}
