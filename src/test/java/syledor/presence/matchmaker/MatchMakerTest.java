/*
 * Exercises MatchMaker through a bare record provider that holds one presence. The tests cover
 * range search across chunk borders and through a presence with two positions, concurrent adds to
 * one chunk, isolation between channels, and removal that only affects its own channel.
 */
package syledor.presence.matchmaker;

import org.junit.jupiter.api.Test;
import syledor.presence.maths.Vec3f;
import syledor.presence.maths.Vec3i;
import syledor.presence.presences.FloatingPresence;
import syledor.presence.presences.IntegerPresence;
import syledor.presence.presences.Presence;
import syledor.presence.presences.PresenceProvider;

import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class MatchMakerTest {

	/**
	 * the caller's part: a provider holding one presence
	 */
	record Provider<P extends Presence<P>>(Presence<P> presence) implements PresenceProvider<P> {
	}

	/**
	 * Builds a provider with range 2 at one integer position; each call makes a new one, and the
	 * concurrency test needs its 20000 results kept apart.
	 */
	static Provider<IntegerPresence> At(int x, int y, int z) {
		return new Provider<>(new IntegerPresence((short) 2, new Vec3i(x, y, z)));
	}

	@Test
	void integerSearchFindsThoseInRange() {
		MatchMaker<IntegerPresence, Provider<IntegerPresence>> matchMaker = new MatchMaker<>();
		Channel channel = new Channel();
		Provider<IntegerPresence> searcher = At(14, 0, 0);
		// At x 16 this lies in the next chunk yet only 2 from the searcher at x 14, within range
		// 2.
		Provider<IntegerPresence> acrossBorder = At(16, 0, 0);
		// The first position is far off; the second, at (13, 0, 1), is 1 + 0 + 1 = 2 from the
		// searcher, so it is expected to match through that position.
		Provider<IntegerPresence> secondBase = new Provider<>(new IntegerPresence((short) 2, new Vec3i(100, 0, 100), new Vec3i(13, 0, 1)));
		// Distance 3 exceeds range 2.
		Provider<IntegerPresence> outOfRange = At(17, 0, 0);
		for (Provider<IntegerPresence> provider : Set.of(searcher, acrossBorder, secondBase, outOfRange))
			matchMaker.Add(provider, channel);

		// The searcher was added too but is not expected among its own matches.
		assertEquals(Set.of(acrossBorder, secondBase), matchMaker.Search(searcher, channel));
	}

	@Test
	void concurrentAddsToOneChunkAreAllKept() throws InterruptedException {
		MatchMaker<IntegerPresence, Provider<IntegerPresence>> matchMaker = new MatchMaker<>();
		Channel channel = new Channel();
		Provider<IntegerPresence> searcher = At(0, 0, 0);
		// Both threads add 10000 providers at distance 1 from the origin, all in one chunk, so the
		// assertion shows no add is lost when they race.
		Runnable adds = () -> {
			for (int i = 0; i < 10000; i++)
				matchMaker.Add(At(1, 0, 0), channel);
		};
		Thread other = new Thread(adds);
		other.start();
		adds.run();
		other.join();

		assertEquals(20000, matchMaker.Search(searcher, channel).size());
	}

	@Test
	void floatingSearchFindsThoseInRange() {
		MatchMaker<FloatingPresence, Provider<FloatingPresence>> matchMaker = new MatchMaker<>();
		Channel channel = new Channel();
		// Range 1 at (15.5, 15.5): below is 0.75 away, above is 1.25 away, diagonal is 0.5 + 0.5 =
		// 1, so a distance equal to the range still matches.
		Provider<FloatingPresence> searcher = new Provider<>(new FloatingPresence((short) 1, new Vec3f(15.5f, 0, 15.5f)));
		Provider<FloatingPresence> below = new Provider<>(new FloatingPresence((short) 1, new Vec3f(16.25f, 0, 15.5f)));
		Provider<FloatingPresence> above = new Provider<>(new FloatingPresence((short) 1, new Vec3f(16.75f, 0, 15.5f)));
		// across both chunk borders, in the diagonal chunk
		Provider<FloatingPresence> diagonal = new Provider<>(new FloatingPresence((short) 1, new Vec3f(16, 0, 16)));
		for (Provider<FloatingPresence> provider : Set.of(searcher, below, above, diagonal))
			matchMaker.Add(provider, channel);

		assertEquals(Set.of(below, diagonal), matchMaker.Search(searcher, channel));
	}

	@Test
	void searchStaysInItsChannel() {
		MatchMaker<IntegerPresence, Provider<IntegerPresence>> matchMaker = new MatchMaker<>();
		Channel lobby = new Channel(), arena = new Channel();
		Provider<IntegerPresence> searcher = At(0, 0, 0), near = At(1, 0, 0);
		matchMaker.Add(near, lobby);
		matchMaker.Add(At(100, 0, 100), arena);

		assertEquals(Set.of(near), matchMaker.Search(searcher, lobby));
		assertEquals(Set.of(), matchMaker.Search(searcher, arena));
		// A channel never used yields null, while a used channel with nothing near yields an empty
		// set.
		assertNull(matchMaker.Search(searcher, new Channel()));
	}

	@Test
	void removeWithdrawsOnlyFromItsChannel() {
		MatchMaker<IntegerPresence, Provider<IntegerPresence>> matchMaker = new MatchMaker<>();
		Channel lobby = new Channel();
		Provider<IntegerPresence> searcher = At(0, 0, 0), near = At(1, 0, 0);
		matchMaker.Add(near, lobby);

		// Removing from a channel the provider never joined leaves its lobby entry in place.
		matchMaker.Remove(near, new Channel());
		assertEquals(Set.of(near), matchMaker.Search(searcher, lobby));
		matchMaker.Remove(near, lobby);
		assertEquals(Set.of(), matchMaker.Search(searcher, lobby));
	}
}
