/*
 * Hands RandomSource users the calling thread's ThreadLocalRandom, passed through
 * NullChecks.checkNotNull first; it is meant for use on that thread only.
 */
package app.random;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import checks.NullChecks;
import randombase.RandomSource;

public final class ThreadLocalRandomSource extends RandomSource {
    @Override
    public Random getRandom() {
        ThreadLocalRandom current = ThreadLocalRandom.current();
        NullChecks.checkNotNull(current, "current()");
        return current;
    }
}
