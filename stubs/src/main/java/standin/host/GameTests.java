// Host stand-in: the game's test runner, one test at a time: places the test's structure at a fresh origin in the
// started server's overworld and runs the test method there.
package standin.host;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

public final class GameTests {
    private static final Set<String> AIR = Set.of("minecraft:air", "minecraft:cave_air", "minecraft:void_air");
    /** Tests are laid out in a row along +x from (0, 64, 1000), GAP blocks apart, so each gets untouched ground. */
    private static final int GAP = 4;
    private static int nextX;

    private GameTests() {
    }

    /**
     * Runs the @GameTest method {@code method} (static, taking a GameTestHelper) of {@code holder}: reads its template's
     * structure from data/&lt;namespace&gt;/structure/&lt;template&gt;.nbt on the class path, places it at a fresh origin of the
     * overworld of the started server (Launcher.start, so the running host if a test already started one), clears that
     * box and calls the method. Then, while tasks the test queued with runAfterDelay wait, it ticks the level and the test
     * (at most the test's timeoutTicks times). Gives whether the test called succeed(); a failed assertion
     * (GameTestAssertException) or any other exception of the test or of its tasks is thrown as it is.
     */
    public static boolean run(final Class<?> holder, final String method) {
        final Method test = testMethod(holder, method);
        final GameTest gameTest = test.getAnnotation(GameTest.class);
        final ResourceLocation template = template(holder, test, gameTest);
        final Vec3i size = structureSize(template);
        final ServerLevel level = Launcher.start(Dist.CLIENT).server().overworld();
        final BlockPos origin = place(level, size);
        final GameTestHelper helper = new GameTestHelper(level, origin, size);
        // The test method runs as soon as its box is cleared. This ignores @GameTest's setupTicks,
        // which the game's runner waits out before it starts a test.
        try {
            test.invoke(null, helper);
        } catch (final InvocationTargetException thrown) {
            // A failed assertion leaves here as an exception. The game's runner instead catches it
            // and records it as the test's failure.
            if (thrown.getCause() instanceof RuntimeException failure) {
                throw failure;
            }
            if (thrown.getCause() instanceof Error failure) {
                throw failure;
            }
            throw new IllegalStateException("Game test " + holder.getName() + "." + method + " failed", thrown.getCause());
        } catch (final IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // The level ticks, then the test, until its delayed tasks ran or it succeeded, for at most timeoutTicks.
        for (int tick = 0; tick < gameTest.timeoutTicks() && helper.hasPendingTasks() && !helper.hasSucceeded(); tick++) {
            level.tick();
            helper.tick();
        }
        return helper.hasSucceeded();
    }

    private static Method testMethod(final Class<?> holder, final String name) {
        final Method test;
        try {
            test = holder.getDeclaredMethod(name, GameTestHelper.class);
        } catch (final NoSuchMethodException e) {
            throw new IllegalArgumentException("No game test " + name + "(GameTestHelper) in " + holder.getName(), e);
        }
        if (!Modifier.isStatic(test.getModifiers()) || !test.isAnnotationPresent(GameTest.class)) {
            throw new IllegalArgumentException(holder.getName() + "." + name + " is not a static @GameTest method");
        }
        test.setAccessible(true);
        return test;
    }

    /**
     * The namespace is the holder's @GameTestHolder value (else minecraft). An empty template means
     * "&lt;class&gt;.&lt;method&gt;"; a given one gets "&lt;class&gt;." in front unless @PrefixGameTestTemplate(false) is on
     * the method or, failing that, on the class. Class and method names are taken in lower case.
     */
    private static ResourceLocation template(final Class<?> holder, final Method test, final GameTest gameTest) {
        final GameTestHolder namespace = holder.getAnnotation(GameTestHolder.class);
        final String className = holder.getSimpleName().toLowerCase(Locale.ROOT);
        final String path;
        if (gameTest.template().isEmpty()) {
            path = className + "." + test.getName().toLowerCase(Locale.ROOT);
        } else {
            PrefixGameTestTemplate prefix = test.getAnnotation(PrefixGameTestTemplate.class);
            if (prefix == null) {
                prefix = holder.getAnnotation(PrefixGameTestTemplate.class);
            }
            path = prefix == null || prefix.value() ? className + "." + gameTest.template() : gameTest.template();
        }
        return ResourceLocation.fromNamespaceAndPath(namespace == null ? ResourceLocation.DEFAULT_NAMESPACE : namespace.value(), path);
    }

    /** A fresh origin for a structure of this size, with the box cleared to air. */
    private static BlockPos place(final ServerLevel level, final Vec3i size) {
        final BlockPos origin;
        synchronized (GameTests.class) {
            origin = new BlockPos(nextX, 64, 1000);
            nextX += size.getX() + GAP;
        }
        for (int x = 0; x < size.getX(); x++) {
            for (int y = 0; y < size.getY(); y++) {
                for (int z = 0; z < size.getZ(); z++) {
                    level.setBlockAndUpdate(origin.offset(x, y, z), Blocks.AIR.defaultBlockState());
                }
            }
        }
        return origin;
    }

    /**
     * The size of the structure file (gzip NBT as the game writes it: "size" [x, y, z], "palette", "blocks", "entities").
     * Only structures of air are placed so far: a structure with other blocks or with entities is refused.
     */
    @SuppressWarnings("unchecked")
    private static Vec3i structureSize(final ResourceLocation template) {
        final String name = "data/" + template.getNamespace() + "/structure/" + template.getPath() + ".nbt";
        final Map<String, Object> root;
        try (InputStream file = GameTests.class.getClassLoader().getResourceAsStream(name)) {
            if (file == null) {
                throw new IllegalStateException("Missing test structure " + template + " (" + name + " on the class path)");
            }
            final DataInputStream in = new DataInputStream(new GZIPInputStream(file));
            if (in.readByte() != 10) {
                throw new IOException("The root of " + name + " is not a compound");
            }
            in.readUTF();
            root = (Map<String, Object>) readPayload(in, (byte) 10);
        } catch (final IOException e) {
            throw new UncheckedIOException("Cannot read " + name, e);
        }
        final List<Object> size = (List<Object>) root.get("size");
        if (size == null || size.size() != 3) {
            throw new IllegalStateException(name + " has no size");
        }
        final List<Object> palette = root.containsKey("palette") ? (List<Object>) root.get("palette")
                : ((List<List<Object>>) root.getOrDefault("palettes", List.of(List.of()))).get(0);
        for (final Object block : (List<Object>) root.getOrDefault("blocks", List.of())) {
            final int state = ((Number) ((Map<String, Object>) block).get("state")).intValue();
            final Object blockName = ((Map<String, Object>) palette.get(state)).get("Name");
            if (!AIR.contains(blockName)) {
                throw new UnsupportedOperationException(name + " holds " + blockName + "; the stand-in places only structures of air");
            }
        }
        if (!((List<Object>) root.getOrDefault("entities", List.of())).isEmpty()) {
            throw new UnsupportedOperationException(name + " holds entities; the stand-in places only structures of air");
        }
        return new Vec3i(((Number) size.get(0)).intValue(), ((Number) size.get(1)).intValue(), ((Number) size.get(2)).intValue());
    }

    /** One NBT payload of the type: numbers boxed, strings, arrays, lists as List and compounds as Map. */
    private static Object readPayload(final DataInput in, final byte type) throws IOException {
        return switch (type) {
            case 1 -> in.readByte();
            case 2 -> in.readShort();
            case 3 -> in.readInt();
            case 4 -> in.readLong();
            case 5 -> in.readFloat();
            case 6 -> in.readDouble();
            case 7 -> {
                final byte[] bytes = new byte[in.readInt()];
                in.readFully(bytes);
                yield bytes;
            }
            case 8 -> in.readUTF();
            case 9 -> {
                final byte elementType = in.readByte();
                final int count = in.readInt();
                final List<Object> list = new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                    list.add(readPayload(in, elementType));
                }
                yield list;
            }
            case 10 -> {
                final Map<String, Object> compound = new LinkedHashMap<>();
                for (byte tag = in.readByte(); tag != 0; tag = in.readByte()) {
                    final String key = in.readUTF();
                    compound.put(key, readPayload(in, tag));
                }
                yield compound;
            }
            case 11 -> {
                final int[] ints = new int[in.readInt()];
                for (int i = 0; i < ints.length; i++) {
                    ints[i] = in.readInt();
                }
                yield ints;
            }
            case 12 -> {
                final long[] longs = new long[in.readInt()];
                for (int i = 0; i < longs.length; i++) {
                    longs[i] = in.readLong();
                }
                yield longs;
            }
            default -> throw new IOException("Unknown NBT tag type " + type);
        };
    }
}
