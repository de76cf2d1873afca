/*
 * Keeps a list of reusable VideoFrame objects sorted by data length, so their byte arrays can be
 * handed out again instead of allocated. A returned frame is inserted in order, and the pool is
 * then trimmed from the small end until both the byte total and the frame count fit their limits.
 * Taking a frame removes the first one large enough, or allocates a new instance by reflection.
 * List and counter changes happen while synchronized on the pool, and the Pools interface methods
 * cast their condition object to an Integer size or a frame.
 */
package com.netease.nrtc.video.frame;

import com.netease.nrtc.sdk.common.VideoFrame;
import com.netease.yunxin.base.memory.Pools;
import com.netease.yunxin.base.trace.Trace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 帧图池
 */
public class FramePool<T extends VideoFrame> implements Pools.PoolWithCondition {
    /**
     * Sorts frames by data length, smallest first; the binary search and the trimming both rely on
     * the list staying in this order.
     */
    protected static final Comparator<VideoFrame> SIZE_COMPARATOR = new Comparator<VideoFrame>() {
        @Override
        public int compare(VideoFrame first, VideoFrame second) {
            return first.data.length - second.data.length;
        }
    };

    private List<VideoFrame> frames = new ArrayList<VideoFrame>(64);
    private Class<T> elementClass;
    private int maxTotalSize;
    /**
     * Sum of the data lengths of the frames in the list; it grows on insert and shrinks on take,
     * trim and clear.
     */
    private int currentSize;
    private int maxCount;

    public FramePool(Class<T> elementClass, int count, int size) {
        this.maxTotalSize = size;
        this.maxCount = count;
        // Accepts from 1 to 64 frames, the list's initial capacity; any other count throws.
        if (count > 0 && count <= 64) {
            this.elementClass = elementClass;
            if (!VideoFrame.class.isAssignableFrom(elementClass)) {
                throw new IllegalArgumentException("The element type error");
            }
        } else {
            throw new IllegalArgumentException("The pool count must be >0 and <100");
        }
    }

    private void trimToLimits() {
        // With a 100-byte limit holding 30 and 40, adding 50 makes 120, so the 30 is dropped to
        // reach 90.
        while (currentSize > maxTotalSize || frames.size() > maxCount) {
            // Drop the smallest frames first.
            VideoFrame frame = frames.remove(0);
            currentSize -= frame.data.length;
        }
    }

    private boolean addIfAllowed(T frame) {
        // Rejects null, frames larger than the whole byte budget, and frames already in the list,
        // which contains finds by a linear scan.
        if (frame != null && frame.data.length <= this.maxTotalSize && !this.isPooled(frame)) {
            int i = Collections.binarySearch(frames, frame, SIZE_COMPARATOR);
            int location = i;
            // A negative result encodes the insertion point as -(point + 1): for sizes 10, 20, 30
            // and a 25-byte frame the search returns -3, so location is 2; an equal size returns a
            // match index and the frame goes there.
            if (i < 0) {
                location = (-i + -1);
            }
            this.frames.add(location, frame);
            currentSize += frame.data.length;
            // Returns true even when trimming then removes the frame just added, which happens
            // when it is the smallest.
            this.trimToLimits();
            return true;
        } else {
            return false;
        }
    }

    private boolean isPooled(VideoFrame frame) {
        return frames.contains(frame);
    }


    @SuppressWarnings("unchecked")
    public T takeFrame(Integer size) {
        synchronized (this) {
            int i = 0;
            VideoFrame bestFit = null;
            while (i < frames.size()) {
                bestFit = frames.get(i);
                // Because the list is ascending, the first match is the smallest frame that fits.
                if (bestFit.data.length >= size) {
                    currentSize -= bestFit.data.length;
                    frames.remove(i);
                    return (T) bestFit;
                }
                i++;
            }
            // A newly allocated frame is not counted in currentSize until it is returned.
            return allocate(size);
        }
    }

    public boolean returnFrame(T frame) {
        synchronized (this) {
            return addIfAllowed(frame);

        }
    }

    @SuppressWarnings("unchecked")
    public boolean returnFrames(List<T> frames) {
        synchronized (this) {
            for (VideoFrame frame : frames) {
                addIfAllowed((T) frame);
            }
            // Reports true whatever each addIfAllowed call decided.
            return true;
        }
    }

    @Override
    public T acquire(Object conditionObject) {
        return takeFrame((Integer) conditionObject);
    }

    public T allocate(Integer size) {
        try {
            Trace.d("FramePool", "new instance, size " + size);
            T frame = elementClass.newInstance();
            frame.data = new byte[size];
            return frame;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void clear() {
        synchronized (this) {
            frames.clear();
            this.currentSize = 0;
        }
    }

    @Override
    public T newInstance(Object conditionObject) {
        return allocate((Integer) conditionObject);
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean release(Object buffer) {
        return returnFrame((T) buffer);
    }
}
