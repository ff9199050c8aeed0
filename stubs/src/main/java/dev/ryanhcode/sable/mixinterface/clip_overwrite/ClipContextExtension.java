// Stand-in for Sable's ClipContextExtension: what Sable's mixin adds to ClipContext (a ray that is not projected into sub-levels).
package dev.ryanhcode.sable.mixinterface.clip_overwrite;

public interface ClipContextExtension {
    void sable$setDoNotProject(boolean doNotProject);
}
