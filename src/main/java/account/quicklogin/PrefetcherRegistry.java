/*
 * Looks up the prefetcher for a mobile operator, lazily creating one QuickLoginProvider that CUCC,
 * CMCC and CTCC all share.
 */
package account.quicklogin;

import com.renvozo.library.account.open.MobileOperator;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PrefetcherRegistry {
    public static final Map<MobileOperator, NumberPrefetcher> handlers = new ConcurrentHashMap<>();

    public static NumberPrefetcher getPrefetcher(MobileOperator mobileOperator) {
        NumberPrefetcher numberPrefetcher;
        if (mobileOperator == null) {
            throw new IllegalArgumentException("MobileOperator can't be null!");
        }
        synchronized (PrefetcherRegistry.class) {
            Map<MobileOperator, NumberPrefetcher> map = handlers;
            NumberPrefetcher existing = map.get(mobileOperator);
            // Only those three keys are ever stored, so a miss for any other operator creates a
            // new provider and replaces the shared one for all three.
            if (existing == null) {
                numberPrefetcher = new QuickLoginProvider();
                map.put(MobileOperator.CUCC, numberPrefetcher);
                map.put(MobileOperator.CMCC, numberPrefetcher);
                map.put(MobileOperator.CTCC, numberPrefetcher);
            } else {
                numberPrefetcher = existing;
            }
            // Runs under the class lock on every lookup, cache hits included.
            numberPrefetcher.onOperatorSet(mobileOperator);
        }
        return numberPrefetcher;
    }
}
