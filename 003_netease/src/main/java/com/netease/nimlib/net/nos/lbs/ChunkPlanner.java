/*
 * Chooses the chunk size for uploading to one address. The caller's safe bounds always apply, and
 * a non-default IM NOS LBS address may narrow them with its own bounds. The requested size is then
 * clamped into the resulting window and compared with the file size.
 */
package com.netease.nimlib.net.nos.lbs;

import androidx.annotation.NonNull;

/**
 * 上传分片计划。
 */
public final class ChunkPlanner {

    @NonNull
    public static ChunkPlan plan(@NonNull UploadAddress address, int requestedChunkSize, int safeMinChunkSize,
                                 int safeMaxChunkSize, long totalSize) {
        int effectiveMinChunkSize = safeMinChunkSize;
        int effectiveMaxChunkSize = safeMaxChunkSize;
        if (!address.isDefaultAddress() && address.getSource() == UploadSource.IM_NOS_LBS) {
            int lbsMinChunkSize = address.getMinChunkSizeBytes();
            int lbsMaxChunkSize = address.getMaxChunkSizeBytes();
            // LBS bounds can only tighten the window: they raise the minimum and lower the
            // maximum. With safe bounds 4096..4194304 and LBS bounds 65536..1048576, the window
            // becomes 65536..1048576. If the tightened minimum exceeds the maximum, both LBS
            // bounds are ignored.
            if (lbsMinChunkSize > 0 || lbsMaxChunkSize > 0) {
                int minChunkSize = lbsMinChunkSize > 0 ? Math.max(safeMinChunkSize, lbsMinChunkSize) : safeMinChunkSize;
                int maxChunkSize = lbsMaxChunkSize > 0 ? Math.min(safeMaxChunkSize, lbsMaxChunkSize) : safeMaxChunkSize;
                if (minChunkSize <= maxChunkSize) {
                    effectiveMinChunkSize = minChunkSize;
                    effectiveMaxChunkSize = maxChunkSize;
                }
            }
        }

        // If the window is inverted, the minimum wins. Requesting 8388608 with a window of
        // 65536..1048576 gives 1048576.
        int chunkSize = Math.max(effectiveMinChunkSize, Math.min(requestedChunkSize, effectiveMaxChunkSize));
        // A negative total counts as 0. A 300000-byte file with a 1048576-byte chunk is within the
        // limit, and its first chunk is 300000 bytes.
        long safeTotalSize = Math.max(0L, totalSize);
        boolean withinLimit = safeTotalSize <= chunkSize;
        int firstChunkSize = safeTotalSize >= chunkSize ? chunkSize : (int) safeTotalSize;
        return new ChunkPlan(requestedChunkSize, chunkSize, firstChunkSize, withinLimit);
    }

    /**
     * 单个上传地址在本次上传中生效的分片参数。
     */
    public static final class ChunkPlan {

        private final int requestedSize;

        private final int chunkSize;

        private final int firstChunkSize;

        private final boolean withinLimit;

        private ChunkPlan(int requestedSize, int chunkSize, int firstChunkSize, boolean withinLimit) {
            this.requestedSize = requestedSize;
            this.chunkSize = chunkSize;
            this.firstChunkSize = firstChunkSize;
            this.withinLimit = withinLimit;
        }

        public int getRequestedSize() {
            return requestedSize;
        }

        public int getChunkSize() {
            return chunkSize;
        }

        public int getFirstChunkSize() {
            return firstChunkSize;
        }

        public boolean isWithinLimit() {
            return withinLimit;
        }
    }
}
