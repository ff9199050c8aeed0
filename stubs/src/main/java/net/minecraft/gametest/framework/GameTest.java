// Stand-in for Minecraft's GameTest: marks a static test method taking a GameTestHelper, run in a placed structure.
package net.minecraft.gametest.framework;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface GameTest {
    /** Ticks the test may take to succeed. */
    int timeoutTicks() default 100;

    /** The structure the test runs in; empty means "<class>.<method>" (lower case). */
    String template() default "";
}
