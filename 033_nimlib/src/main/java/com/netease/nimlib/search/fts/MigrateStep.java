/*
 * Records the outcome of one migration step as a state, a message and an error code. It starts
 * UNDONE with message "undone" and no error. Each mark call overwrites all three fields, so the
 * latest call decides the outcome.
 */
package com.netease.nimlib.search.fts;

import android.text.TextUtils;

import com.netease.nimlib.sdk.v2.migrate.enums.V2NIMDatabaseMigrateErrorCode;

public class MigrateStep {
  private MigrateState state = MigrateState.UNDONE;
  private String message = "undone";
  private V2NIMDatabaseMigrateErrorCode errorCode = V2NIMDatabaseMigrateErrorCode.V2NIM_DATABASE_MIGRATE_ERROR_CODE_NO_ERROR;

  public MigrateState getState() { return state; }

  public String getMessage() {
    return message;
  }

  public V2NIMDatabaseMigrateErrorCode getErrorCode() {
    // A failure recorded with a null code is reported as unknown.
    if (errorCode == null) return V2NIMDatabaseMigrateErrorCode.V2NIM_DATABASE_MIGRATE_ERROR_CODE_UNKNOWN;
    return errorCode;
  }

  public void markSuccess() {
    state = MigrateState.SUCCESS;
    message = "success";
    errorCode = V2NIMDatabaseMigrateErrorCode.V2NIM_DATABASE_MIGRATE_ERROR_CODE_NO_ERROR;
  }

  public void markFailed(String message, V2NIMDatabaseMigrateErrorCode errorCode) {
    state = MigrateState.FAIL;
    // An empty or null message is stored as "empty".
    this.message = TextUtils.isEmpty(message) ? "empty" : message;
    this.errorCode = errorCode;
  }

  public boolean isFinished() {
    return state == MigrateState.SUCCESS || state == MigrateState.FAIL;
  }
}
