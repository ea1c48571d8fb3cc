/*
 * Immutable generic triple whose equality compares each component with Objects.equals, so null
 * components are allowed.
 */
package com.meizu.cloud.app.core;

import java.util.Objects;

public class Three<F, S, T> {

    public final F first;

    public final S second;

    public final T third;

    public Three(F first, S second, T third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public boolean equals(Object o) {
        // Type arguments are erased at runtime, so only the component values decide equality.
        if (!(o instanceof Three<?, ?, ?>)) {
            return false;
        }
        Three<?, ?, ?> p = (Three<?, ?, ?>) o;
        return Objects.equals(p.first, first) && Objects.equals(p.second, second) && Objects.equals(p.third, third);
    }

    @Override
    public int hashCode() {
        // XOR of the component hashes, with null counting as 0. Permuted values such as (a, b, c)
        // and (b, a, c) therefore share a hash.
        return (first == null ? 0 : first.hashCode()) ^ (second == null ? 0 : second.hashCode()) ^ (third == null ? 0 : third.hashCode());
    }

    public static <A, B, C> Three<A, B, C> create(A a, B b, C c) {
        return new Three<>(a, b, c);
    }
}
