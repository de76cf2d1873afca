/*
 * Turns QUIC connection, path-migration, certificate and session-resume callbacks into diagnostic
 * events, each a flat map of sanitized fields passed to an event sink, which by default is the APM
 * recorder. Callers get an opaque ConnectionHandle from createConnection and pass it to every
 * report method. beginMigration returns a MigrationHandle holding the connection, the new
 * migration and the one it replaced, so a refused dispatch can be rolled back. Each connection
 * keeps at most one current migration in an atomic reference: beginMigration replaces it, probe
 * and path reports create it lazily, and success, close or rollback clear it by compare-and-set.
 * Public methods swallow every throwable, and closed or empty handles produce events with
 * "unavailable" ids instead of failing.
 */
package com.netease.nimlib.report;

import android.os.SystemClock;

import com.netease.nimlib.apm.event.ApmEventRecorder;
import com.netease.nimlib.quic.QuicError;
import com.netease.nimlib.quic.QuicPathStateInfo;
import com.netease.nimlib.quic.QuicResumeResult;
import com.netease.nimlib.quic.QuicSecurityConfig;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * getInstance gives the production singleton; the package-private constructor lets a Clock and an
 * EventSink be injected instead.
 */
public final class QuicPathReporter {

    /**
     * EMPTY wraps a null state, so stateOf treats it like a missing or closed connection and
     * events carry "unavailable" as the connection id.
     */
    public static final class ConnectionHandle {
        private static final ConnectionHandle EMPTY = new ConnectionHandle(null);

        private final ConnectionState state;

        private ConnectionHandle(ConnectionState state) {
            this.state = state;
        }
    }

    /**
     * previousMigration is the migration that beginMigration displaced; rollbackMigration restores
     * it only while migration is still the connection's current one.
     */
    public static final class MigrationHandle {
        private static final MigrationHandle EMPTY = new MigrationHandle(null, null, null);

        private final ConnectionState connection;
        private final MigrationState migration;
        private final MigrationState previousMigration;

        private MigrationHandle(ConnectionState connection, MigrationState migration,
                                MigrationState previousMigration) {
            this.connection = connection;
            this.migration = migration;
            this.previousMigration = previousMigration;
        }
    }

    /**
     * Supplies the millisecond timestamps that every duration in a payload is computed from.
     */
    interface Clock {
        long elapsedRealtime();
    }

    interface EventSink {
        void record(String eventName, Map<String, Object> payload);
    }

    private final Clock clock;
    private final EventSink eventSink;
    /**
     * Ids start at 1, so the first handle is "connection-1".
     */
    private final AtomicLong connectionIdCounter = new AtomicLong();
    /**
     * Advanced only by beginMigration; migrations created lazily by getOrCreateMigration carry
     * sequence 0 instead.
     */
    private final AtomicLong networkChangeSequenceCounter = new AtomicLong();
    /**
     * Shared by beginMigration and getOrCreateMigration, so migration ids never repeat between the
     * two paths.
     */
    private final AtomicLong migrationIdCounter = new AtomicLong();

    public static QuicPathReporter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private QuicPathReporter() {
        // SystemClock.elapsedRealtime is monotonic and keeps counting during deep sleep, so
        // durations survive the device sleeping; the recorder gets 0L as its third argument.
        this(SystemClock::elapsedRealtime, (eventName, payload) ->
                ApmEventRecorder.getInstance().record(eventName, payload, 0L));
    }

    QuicPathReporter(Clock clock, EventSink eventSink) {
        // A null collaborator fails construction at once with a NullPointerException naming the
        // argument.
        this.clock = Objects.requireNonNull(clock, "clock");
        this.eventSink = Objects.requireNonNull(eventSink, "eventSink");
    }

    public ConnectionHandle createConnection() {
        try {
            return new ConnectionHandle(
                    new ConnectionState("connection-" + connectionIdCounter.incrementAndGet())
            );
        } catch (Throwable ignore) {
            return ConnectionHandle.EMPTY;
        }
    }

    /**
     * Non-positive limits are ignored, so this method can never reset the limit; only
     * closeConnection sets it back to -1.
     */
    public void setConnectionRetryLimit(ConnectionHandle handle, int maxRetries) {
        try {
            ConnectionState connection = stateOf(handle);
            if (connection == null || maxRetries <= 0) {
                return;
            }
            synchronized (connection) {
                connection.maxRetries = maxRetries;
            }
        } catch (Throwable ignore) {
            // ignore
        }
    }

    /**
     * Once closed is set, stateOf and connectionOf return null, so later reports on this handle
     * carry no connection id or migration. The flag is volatile, so those unsynchronized readers
     * see it.
     */
    public void closeConnection(ConnectionHandle handle) {
        try {
            ConnectionState connection = stateOf(handle);
            if (connection == null) {
                return;
            }
            synchronized (connection) {
                connection.closed = true;
                connection.maxRetries = -1;
                connection.migrationRef.set(null);
            }
        } catch (Throwable ignore) {
            // ignore
        }
    }

    /**
     * A new migration is created even when the handle is empty or closed, which still uses up an
     * id and a sequence number. getAndSet installs it as current and captures the one it replaced
     * for rollback.
     */
    public MigrationHandle beginMigration(ConnectionHandle handle) {
        try {
            long now = clock.elapsedRealtime();
            ConnectionState connection = stateOf(handle);
            MigrationState migration = new MigrationState(
                    "migration-" + migrationIdCounter.incrementAndGet(),
                    networkChangeSequenceCounter.incrementAndGet(),
                    now
            );
            MigrationState previous = connection == null ?
                    null :
                    connection.migrationRef.getAndSet(migration);
            return new MigrationHandle(connection, migration, previous);
        } catch (Throwable ignore) {
            return MigrationHandle.EMPTY;
        }
    }

    public void reportMigrationDispatch(MigrationHandle handle, String transport,
                                        boolean eligible, boolean accepted,
                                        String reason, int nativeCode) {
        try {
            long now = clock.elapsedRealtime();
            ConnectionState connection = connectionOf(handle);
            MigrationState migration = migrationOf(handle);
            // Rollback runs before the payload is built, but the payload still uses the handle's
            // migration, so a rejected event reports the migration that was just undone.
            if (!eligible || !accepted) {
                rollbackMigration(handle);
            }
            Map<String, Object> payload = buildEventMap(
                    connection,
                    migration,
                    transport,
                    !eligible ? "bypass" : (accepted ? "accepted" : "rejected"),
                    now
            );
            payload.put("eligible", eligible);
            payload.put("dispatch_reason", sanitizeReason(reason));
            // Overwrites the 0 default that buildEventMap puts in every payload.
            payload.put("native_error_code", nativeCode);
            emit("quic_path_migration_dispatch", payload);
        } catch (Throwable ignore) {
            // ignore
        }
    }

    /**
     * Only native observations (fromNativeWhisper true) touch connection state. Otherwise
     * connection and migration stay null, the result stays "skipped", and the pathState fields are
     * still copied into the payload.
     */
    public void reportPathState(ConnectionHandle handle, QuicPathStateInfo pathState,
                                boolean fromNativeWhisper, String reason) {
        try {
            long now = clock.elapsedRealtime();
            // The migration is created if missing, so a path report with no prior beginMigration
            // starts one with sequence 0.
            ConnectionState connection = fromNativeWhisper ? stateOf(handle) : null;
            MigrationState migration = fromNativeWhisper && connection != null ?
                    getOrCreateMigration(connection, now) :
                    null;
            String result = "skipped";
            if (fromNativeWhisper && pathState != null) {
                if (migration != null) {
                    synchronized (migration) {
                        migration.pathState = pathState.getState();
                        migration.pathReason = pathState.getReason();
                        migration.probeCount = pathState.getProbeCount();
                        migration.timeoutMs = pathState.getTimeoutMs();
                        // state 1 = probing
                        if (pathState.getState() == 1 &&
                                migration.probeStartedAtMs < 0L) {
                            // Set only on the first probing report, so the duration runs from the
                            // first probe. Example: migration started at 1000, probing at 1500,
                            // event at 2300 gives duration 800.
                            migration.probeStartedAtMs = now;
                        }
                    }
                }
                // The result follows the state code even when the migration is null, for example
                // after the connection closed: 0 success, 2 failure, 1 started, anything else
                // observed.
                if (pathState.getState() == 0) {
                    result = "success";
                } else if (pathState.getState() == 2) {
                    result = "failure";
                } else if (pathState.getState() == 1) {
                    result = "started";
                } else {
                    result = "observed";
                }
            }
            Map<String, Object> payload = buildEventMap(connection, migration, "QUIC", result, now);
            payload.put("observation_reason", sanitizeReason(reason));
            // Writes the fresh values over whatever buildEventMap took from the migration. For
            // non-native reports this is the only place the path fields come from.
            if (pathState != null) {
                putPathFields(payload,
                        pathState.getState(),
                        pathState.getReason(),
                        pathState.getProbeCount(),
                        pathState.getTimeoutMs());
            }
            emit("quic_path_state", payload);
            // The clear happens after emit, so the success event still carries the migration id.
            // compareAndSet leaves alone a newer migration installed in the meantime.
            if (fromNativeWhisper && pathState != null &&
                    pathState.getState() == 0 &&
                    connection != null && migration != null) {
                connection.migrationRef.compareAndSet(migration, null);
            }
        } catch (Throwable ignore) {
            // ignore
        }
    }

    /**
     * These wrappers pass fixed reason tokens, which always pass sanitizeReason unchanged.
     */
    public void markMigrationRequested(ConnectionHandle handle) {
        reportProbe(handle, "requested", "native_callback");
    }

    public void markHeartbeatDispatched(ConnectionHandle handle) {
        reportProbe(handle, "dispatched", "heartbeat_sent");
    }

    public void reportPathSkipped(ConnectionHandle handle, String reason) {
        reportProbe(handle, "skipped", reason);
    }

    /**
     * Reads the current migration without creating one. The native code is -1 when no error is
     * given, and the migration is cleared only after the event is emitted.
     */
    public void reportPathClosed(ConnectionHandle handle, QuicError error, String closeSource) {
        try {
            long now = clock.elapsedRealtime();
            ConnectionState connection = stateOf(handle);
            MigrationState migration = currentMigration(connection);
            boolean timeout = error != null && error.isPathMigrationTimeout();
            Map<String, Object> payload = buildEventMap(
                    connection,
                    migration,
                    "QUIC",
                    timeout ? "path_timeout" : "closed",
                    now
            );
            payload.put("close_source", sanitizeReason(closeSource));
            payload.put("native_error_code", error == null ? -1 : error.getNativeCode());
            payload.put("path_migration_timeout", timeout);
            emit("quic_path_migration_close", payload);
            if (connection != null && migration != null) {
                connection.migrationRef.compareAndSet(migration, null);
            }
        } catch (Throwable ignore) {
            // ignore
        }
    }

    /**
     * link_type is always "QUIC" here; the linkType argument is recorded, after sanitizing, as
     * failure_class.
     */
    public void reportCertificateVerified(ConnectionHandle handle, QuicSecurityConfig identity,
                                          boolean approved, String linkType) {
        reportSecurityVerifyDetail(handle, identity,
                approved ? "success" : "failure", linkType);
    }

    public void reportCertificateSkipped(ConnectionHandle handle, QuicSecurityConfig identity,
                                         String reason) {
        reportSecurityVerifyDetail(handle, identity, "skipped", reason);
    }

    /**
     * With the EMPTY handle, the event has no connection id.
     */
    public void reportCertificateFailure(QuicSecurityConfig identity, String reason) {
        reportSecurityVerifyDetail(ConnectionHandle.EMPTY, identity, "failure", reason);
    }

    public void reportSessionSupplied(ConnectionHandle handle, boolean empty) {
        reportSessionResume(stateOf(handle),
                "supplied",
                empty ? "empty" : "available",
                true);
    }

    /**
     * A session that is not accepted drops the connection and records the caller's reason; an
     * accepted one records only "empty" or "available".
     */
    public void reportSessionReceived(ConnectionHandle handle, boolean empty,
                                      boolean accepted, String reason) {
        reportSessionResume(
                accepted ? stateOf(handle) : null,
                accepted ? "received" : "ignored",
                accepted ? (empty ? "empty" : "available") : reason,
                true
        );
    }

    /**
     * The default branch covers any other constant. A null from fromValue would make the switch
     * throw NullPointerException, which the catch absorbs, so no event is emitted.
     */
    public void reportSessionResumeResult(ConnectionHandle handle, int nativeResultType) {
        try {
            QuicResumeResult result = QuicResumeResult.fromValue(nativeResultType);
            String status;
            String reason;
            switch (result) {
                case RESUMED_OK:
                    status = "resumed";
                    reason = "native_resumed";
                    break;
                case RESUMED_FAIL:
                    status = "fallback";
                    reason = "native_fallback";
                    break;
                case SUCCESS:
                    status = "full_handshake";
                    reason = "native_success";
                    break;
                case FAIL:
                    status = "handshake_failed";
                    reason = "native_failure";
                    break;
                default:
                    status = "unknown";
                    reason = "native_unknown";
                    break;
            }
            // withMigration is false, so resume-result events never carry migration fields.
            reportSessionResume(stateOf(handle), status, reason, false);
        } catch (Throwable ignore) {
            // ignore
        }
    }

    /**
     * Creates the connection's migration if none exists, so the probe event always has a migration
     * id while the connection is open.
     */
    private void reportProbe(ConnectionHandle handle, String result, String reason) {
        try {
            long now = clock.elapsedRealtime();
            ConnectionState connection = stateOf(handle);
            Map<String, Object> payload = buildEventMap(
                    connection,
                    connection == null ? null : getOrCreateMigration(connection, now),
                    "QUIC",
                    result,
                    now
            );
            payload.put("probe_reason", sanitizeReason(reason));
            emit("quic_path_probe", payload);
        } catch (Throwable ignore) {
            // ignore
        }
    }

    /**
     * Security events never carry migration fields; the last two fields depend only on identity.
     */
    private void reportSecurityVerifyDetail(ConnectionHandle handle, QuicSecurityConfig identity,
                                            String result, String failureClass) {
        try {
            long now = clock.elapsedRealtime();
            Map<String, Object> payload = buildEventMap(stateOf(handle), null, "QUIC", result, now);
            payload.put("verify_mode", verifyModeOf(identity));
            payload.put("trust_source_type", trustSource(identity));
            payload.put("failure_class", sanitizeReason(failureClass));
            emit("quic_security_verify", payload);
        } catch (Throwable ignore) {
            // ignore
        }
    }

    /**
     * withMigration reads only the current migration and never creates one.
     */
    private void reportSessionResume(ConnectionState connection, String result,
                                     String reason, boolean withMigration) {
        try {
            long now = clock.elapsedRealtime();
            Map<String, Object> payload = buildEventMap(
                    connection,
                    withMigration ? currentMigration(connection) : null,
                    "QUIC",
                    result,
                    now
            );
            payload.put("resume_reason", sanitizeReason(reason));
            emit("quic_session_resume", payload);
        } catch (Throwable ignore) {
            // ignore
        }
    }

    /**
     * Two threads may race here. The loser's new state is discarded, with its id already used, and
     * it returns the winner's state. That can be null if the winner was cleared in between; every
     * caller accepts null.
     */
    private MigrationState getOrCreateMigration(ConnectionState connection, long now) {
        MigrationState current = connection.migrationRef.get();
        if (current != null) {
            return current;
        }
        MigrationState created = new MigrationState(
                "migration-" + migrationIdCounter.incrementAndGet(),
                0L,
                now
        );
        return connection.migrationRef.compareAndSet(null, created) ?
                created :
                connection.migrationRef.get();
    }

    private static MigrationState currentMigration(ConnectionState connection) {
        return connection == null ? null : connection.migrationRef.get();
    }

    private static MigrationState migrationOf(MigrationHandle handle) {
        return handle == null ? null : handle.migration;
    }

    /**
     * The closed flag is checked again at report time, so a connection closed after beginMigration
     * reports as unavailable.
     */
    private static ConnectionState connectionOf(MigrationHandle handle) {
        return handle == null || handle.connection == null ||
                handle.connection.closed ? null : handle.connection;
    }

    /**
     * Example: A is current, beginMigration installs B with previous A, a rejected dispatch puts A
     * back. If another beginMigration or a clear has replaced B already, this does nothing.
     */
    private static void rollbackMigration(MigrationHandle handle) {
        if (handle == null || handle.connection == null || handle.migration == null ||
                handle.connection.closed) {
            return;
        }
        handle.connection.migrationRef.compareAndSet(handle.migration,
                handle.previousMigration);
    }

    /**
     * Defaults are written first and then overwritten from the migration under its lock. Every
     * event therefore has the same key set, and the fields are read consistently against the
     * writes in reportPathState.
     */
    private Map<String, Object> buildEventMap(ConnectionState connection,
                                              MigrationState migration,
                                              String transport, String result, long now) {
        Map<String, Object> payload = new HashMap<>();
        payload.put("link_type", normalizeLinkType(transport));
        // Result tokens are sanitized too, so any value outside the allowed characters becomes
        // "unknown".
        payload.put("result", sanitizeReason(result));
        payload.put("connection_diagnostic_id",
                connection == null ? "unavailable" : connection.connectionId);
        payload.put("network_change_sequence", 0L);
        payload.put("migration_id", "unavailable");
        payload.put("native_error_code", 0);
        putPathFields(payload, -1, 0, 0L, 0);
        payload.put("duration_ms", 0L);
        if (migration != null) {
            synchronized (migration) {
                payload.put("network_change_sequence", migration.networkChangeSequence);
                payload.put("migration_id", migration.migrationId);
                putPathFields(payload,
                        migration.pathState,
                        migration.pathReason,
                        migration.probeCount,
                        migration.timeoutMs);
                payload.put("duration_ms", computeDuration(migration, now));
            }
        }
        return payload;
    }

    private static void putPathFields(Map<String, Object> payload, int pathState,
                                      int pathReason, long probeCount, int timeoutMs) {
        payload.put("path_state", pathStateName(pathState));
        payload.put("path_state_code", pathState);
        payload.put("path_reason", pathReasonName(pathReason));
        payload.put("path_reason_code", pathReason);
        payload.put("probe_count", probeCount);
        payload.put("timeout_ms", timeoutMs);
    }

    /**
     * The probe start takes priority over the migration start. The value is clamped to 0 when the
     * clock has not moved past the start.
     */
    private static long computeDuration(MigrationState migration, long now) {
        long start = migration.probeStartedAtMs >= 0L ?
                migration.probeStartedAtMs : migration.startedAtMs;
        return now <= start ? 0L : now - start;
    }

    private static String verifyModeOf(QuicSecurityConfig identity) {
        if (identity == null) {
            return "unknown";
        }
        return identity.isPeerVerifyEnabled() ? "peer" : "none";
    }

    /**
     * The name is matched by case-insensitive substring, so "SystemRoots" gives "system". A trust
     * source with a null or unmatched name counts as "approved_custom".
     */
    private static String trustSource(QuicSecurityConfig identity) {
        if (identity == null || !identity.hasTrustSource()) {
            return "none";
        }
        String detail = identity.getTrustSourceName();
        String normalized = detail == null ? "" : detail.toLowerCase(Locale.US);
        return normalized.contains("android") || normalized.contains("system") ?
                "system" : "approved_custom";
    }

    /**
     * Matching ignores case: "quic" gives "QUIC", while "udp" or null gives "unknown".
     */
    private static String normalizeLinkType(String transport) {
        if (transport == null) {
            return "unknown";
        }
        String value = transport.toUpperCase(Locale.US);
        return "TCP".equals(value)
                || "TLS".equals(value)
                || "WEBSOCKET".equals(value)
                || "QUIC".equals(value) ? value : "unknown";
    }

    /**
     * Accepts only 1 to 64 ASCII letters, digits, '_' or '-'. For example, "udp send" becomes
     * "unknown" because of the space, and a 65-character token is rejected whatever it contains.
     */
    private static String sanitizeReason(String reason) {
        if (reason == null || reason.isEmpty() || reason.length() > 64) {
            return "unknown";
        }
        for (int i = 0; i < reason.length(); i++) {
            char ch = reason.charAt(i);
            if ((ch >= 'a' && ch <= 'z')
                    || (ch >= 'A' && ch <= 'Z')
                    || (ch >= '0' && ch <= '9')
                    || ch == '_'
                    || ch == '-') {
                continue;
            }
            return "unknown";
        }
        return reason;
    }

    /**
     * -1, the default for an unobserved path, falls through to "unknown".
     */
    private static String pathStateName(int pathState) {
        switch (pathState) {
            case 0:
                return "active";
            case 1:
                return "probing";
            case 2:
                return "failed";
            default:
                return "unknown";
        }
    }

    /**
     * 0, the default reason, maps to "unknown".
     */
    private static String pathReasonName(int pathReason) {
        switch (pathReason) {
            case 1:
                return "network_change_hint";
            case 2:
                return "retransmission";
            case 3:
                return "udp_send_failed";
            case 4:
                return "packet_accepted";
            case 5:
                return "timeout";
            default:
                return "unknown";
        }
    }

    /**
     * migrationRef holds the single current migration. closed is read without locking, while
     * maxRetries is written under the instance's monitor.
     */
    private static final class ConnectionState {
        private final String connectionId;
        private final AtomicReference<MigrationState> migrationRef = new AtomicReference<>();
        private volatile boolean closed;
        private int maxRetries = -1;

        private ConnectionState(String connectionId) {
            this.connectionId = connectionId;
        }
    }

    /**
     * The mutable fields are guarded by the instance's monitor. probeStartedAtMs of -1 means no
     * probe has been seen yet, and pathState of -1 reports as "unknown".
     */
    private static final class MigrationState {
        private final String migrationId;
        private final long networkChangeSequence;
        private final long startedAtMs;
        private long probeStartedAtMs = -1L;
        private int pathState = -1;
        private int pathReason;
        private long probeCount;
        private int timeoutMs;

        private MigrationState(String migrationId, long networkChangeSequence, long startedAtMs) {
            this.migrationId = migrationId;
            this.networkChangeSequence = networkChangeSequence;
            this.startedAtMs = startedAtMs;
        }
    }

    /**
     * A null handle, an EMPTY handle and a closed connection all resolve to null, which callers
     * treat as having no connection.
     */
    private static ConnectionState stateOf(ConnectionHandle handle) {
        return handle == null || handle.state == null || handle.state.closed ?
                null : handle.state;
    }

    /**
     * The holder idiom defers building the singleton until the first getInstance call, and class
     * initialization makes that thread-safe.
     */
    private static final class InstanceHolder {
        private static final QuicPathReporter INSTANCE = new QuicPathReporter();
    }

    /**
     * A failing sink is swallowed here, so reporting never throws back into the caller.
     */
    private void emit(String eventName, Map<String, Object> payload) {
        try {
            eventSink.record(eventName, payload);
        } catch (Throwable ignore) {
            // ignore
        }
    }
}
