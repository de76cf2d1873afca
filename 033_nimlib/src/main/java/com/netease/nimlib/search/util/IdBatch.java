/*
 * Wraps a copy of an integer id list with a fastPath flag, which is true when the list was null or
 * held fewer than 1000 ids, and splits it into consecutive chunks.
 */
package com.netease.nimlib.search.util;

import java.util.ArrayList;
import java.util.List;

public class IdBatch {
  private final List<Integer> ids;
  private boolean fastPath;

  public IdBatch(List<Integer> ids) {
    if (ids == null) {
      this.ids = new ArrayList<>();
      this.fastPath = true;
    } else {
      this.ids = new ArrayList<>(ids);
      this.fastPath = ids.size() < 1000;
    }
  }

  public List<Integer> getIds() {
    return new ArrayList<>(ids);
  }

  public boolean isFastPath() {
    return fastPath;
  }

  public List<IdBatch> split(int batchSize) {
    List<IdBatch> batches = new ArrayList<>();
    for (int i = 0; i < ids.size(); i += batchSize) {
      int end = Math.min(i + batchSize, ids.size());
      List<Integer> boatIds = new ArrayList<>(ids.subList(i, end));
      IdBatch batch = new IdBatch(boatIds);
      // Each chunk takes the parent's flag rather than its own size test: 2500 ids split by 1000
      // give chunks of 1000, 1000 and 500, none of them on the fast path.
      batch.fastPath = this.fastPath;
      batches.add(batch);
    }
    return batches;
  }

}
