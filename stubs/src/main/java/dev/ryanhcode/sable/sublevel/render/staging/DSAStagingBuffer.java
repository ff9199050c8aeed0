// Stand-in for Sable's DSAStagingBuffer: a ring of upload space; writes take space from the write pointer up to the end of the
// write region, and fences keep the space the GPU still reads.
package dev.ryanhcode.sable.sublevel.render.staging;

import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.longs.LongList;

import java.util.ArrayList;
import java.util.List;

public class DSAStagingBuffer {
    private final long size;
    private long writePointer;
    private long writeRegionSize;
    /** Offset and length of each write not yet flushed. */
    private final LongList flushRegions = new LongArrayList();
    private final List<Object> fences = new ArrayList<>();

    public DSAStagingBuffer(final long size) {
        this.size = size;
        this.writeRegionSize = size;
    }

    /** Takes length bytes at the write pointer; past the write region the ring overflows. */
    public void reserve(final long length) {
        if (writePointer + length > writeRegionSize) {
            throw new IllegalStateException("Staging buffer overflow: " + length + " bytes at " + writePointer + " of " + writeRegionSize);
        }
        flushRegions.add(writePointer);
        flushRegions.add(length);
        writePointer += length;
    }

    /** Drops the fences the GPU has passed: all of them, as no GPU runs here. */
    public void updateFencedAreas() {
        fences.clear();
    }
}
