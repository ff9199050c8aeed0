package net.daldetor.aeronautics.scaling.compat;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3d;
import org.joml.Vector3dc;

/**
 * Thread-local push/pop stack of preview scales; {@link #current()} reads
 * the most recently pushed value.
 */
public final class SynaxisWeldPreviewScaleStack {
    private static final int MAX_DEPTH = 16;
    private static final ThreadLocal<List<Vector3d>> STACK =
            ThreadLocal.withInitial(ArrayList::new);

    private SynaxisWeldPreviewScaleStack() {
    }

    /** A {@code null} scale is pushed as an empty entry. */
    public static void push(Vector3dc scale) {
        List<Vector3d> stack = STACK.get();
        // Reaching 16 entries discards everything. The 17th unpopped push leaves depth 1, and
        // later pops for the discarded entries do nothing.
        if (stack.size() >= MAX_DEPTH) {
            // Keep the state bounded if a caller forgets to pop by dropping
            // the whole stack.
            stack.clear();
        }
        // Stores a copy, so later changes to the caller's vector are not seen. A null still takes
        // a slot, so each pop matches its push.
        stack.add(scale == null ? null : new Vector3d(scale));
    }

    public static void pop() {
        List<Vector3d> stack = STACK.get();
        if (!stack.isEmpty()) {
            stack.remove(stack.size() - 1);
        }
    }

    public static Vector3d current() {
        List<Vector3d> stack = STACK.get();
        if (stack.isEmpty()) {
            return null;
        }
        Vector3d top = stack.get(stack.size() - 1);
        // Returns a copy so callers cannot alter the stored entry. Null means either an empty
        // stack or a pushed null.
        return top == null ? null : new Vector3d(top);
    }

    public static void clear() {
        STACK.get().clear();
    }

    public static int depth() {
        return STACK.get().size();
    }
}
