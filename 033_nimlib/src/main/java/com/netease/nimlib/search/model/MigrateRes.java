/*
 * Describes the result of one migration batch: offsets reached, whether it finished or should
 * continue, and any error (negative code).
 */
package com.netease.nimlib.search.model;

public interface MigrateRes {

  /**
   * 当前这一批的lastOffset
   */
  long getLastOffset();

  /**
   * 下一次迁移的起始offset
   */
  long getNextOffset();

  /**
   * 迁移完成
   */
  boolean isFinished();

  /**
   * 是否存在更新offset 迁移
   */
  boolean isContinue();

  /**
   * 迁移时的校验结果
   */
  int getErrorCode(); // < 0 异常

  /**
   * 错误信息
   */
  String getErrorMessage();

}
