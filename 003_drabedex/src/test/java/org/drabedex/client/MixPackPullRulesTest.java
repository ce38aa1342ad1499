/*
 * Calls MixBuyPacksScreen.pullCard 40,000 times without starting a game and compares each leader's
 * share with its weight divided by the sum of all weights. The allowed error is 0.01; e.g. a
 * weight of 5 in a total of 100 expects 0.05, so its count must fall between 1,600 and 2,400.
 */
package org.drabedex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.drabedex.MixCardRegistry;
import org.junit.jupiter.api.Test;

/** A bought pack pulls each Mix leader with the chance its registry weight gives it. */
class MixPackPullRulesTest {
    @Test
    void pullsFollowTheRegistryWeights() {
        int pulls = 40_000;
        Map<MixCardRegistry.MixLeaderEntry, Integer> counts = new HashMap<>();
        for (int i = 0; i < pulls; i++) counts.merge(MixBuyPacksScreen.pullCard(), 1, Integer::sum);

        int total = MixCardRegistry.all().stream().mapToInt(e -> e.weight).sum();
        for (MixCardRegistry.MixLeaderEntry entry : MixCardRegistry.all()) {
            double expected = (double) entry.weight / total;
            // getOrDefault counts a leader that was never pulled as 0, which passes only if its
            // expected share is at most 0.01.
            assertEquals(expected, counts.getOrDefault(entry, 0) / (double) pulls, 0.01, entry.definition.name);
        }
    }
}
