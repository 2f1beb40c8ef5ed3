/*
 * Counts down remaining attempts and sleeps a fixed delay after each retry while attempts remain.
 */
package coldfusion.license.UsageAnalytics.utils;

public class RetryPolicy {
    public static final int DEFAULT_ATTEMPTS = 3;
    public static final long DEFAULT_DELAY_MS = 5 * 1000L;
    private int attemptsLeft;
    private long delayMillis;

    public RetryPolicy(int maxAttempts, long delayMillis) {
        this.attemptsLeft = maxAttempts;
        this.delayMillis = delayMillis;
    }

    public RetryPolicy() {
        this(DEFAULT_ATTEMPTS, DEFAULT_DELAY_MS);
    }

    public boolean hasAttemptsLeft() {
        // Zero still counts as left: with the default of 3, three retry calls each pause and leave
        // 2, 1 and 0, and a fourth drops to -1 without pausing.
        return this.attemptsLeft >= 0;
    }

    public void pause() {
        try {
            Thread.sleep(delayMillis);
        } catch (InterruptedException ie) {
            // Restores the interrupt flag so the interruption stays visible; the wait just ends
            // early.
            Thread.currentThread().interrupt();
        }
    }

    public void retry() {
        --attemptsLeft;
        if (hasAttemptsLeft()) {
            pause();
        }
    }
}
