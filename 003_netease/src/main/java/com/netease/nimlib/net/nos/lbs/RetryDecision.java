package com.netease.nimlib.net.nos.lbs;

/**
 * What an upload does after a failed request: try the same address again, or go on to the next
 * address (the failed one put last for later uploads, and the LBS asked again, when the flags say
 * so), or give up.
 */
public final class RetryDecision {

    private static final RetryDecision RETRY = new RetryDecision(true, true, false, false);

    private static final RetryDecision NO_RETRY = new RetryDecision(false, false, false, false);

    private final boolean retrySameAddress;

    private final boolean tryNextAddress;

    private final boolean lowerPriority;

    private final boolean refreshLbs;

    private RetryDecision(boolean retrySameAddress, boolean tryNextAddress, boolean lowerPriority, boolean refreshLbs) {
        this.retrySameAddress = retrySameAddress;
        this.tryNextAddress = tryNextAddress;
        this.lowerPriority = lowerPriority;
        this.refreshLbs = refreshLbs;
    }

    public static RetryDecision retry() {
        return RETRY;
    }

    public static RetryDecision noRetry() {
        return NO_RETRY;
    }

    public static RetryDecision of(boolean lowerPriority, boolean refreshLbs) {
        return new RetryDecision(false, true, lowerPriority, refreshLbs);
    }

    public boolean isRetrySameAddress() {
        return retrySameAddress;
    }

    public boolean isTryNextAddress() {
        return tryNextAddress && !retrySameAddress;
    }

    public boolean isLowerPriority() {
        return lowerPriority;
    }

    public boolean isRefreshLbs() {
        return refreshLbs;
    }
}
