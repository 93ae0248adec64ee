package syledor.presence.matchmaker;

import syledor.presence.maths.Vec2i;
import syledor.presence.presences.Presence;
import syledor.presence.presences.PresenceProvider;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Channel based matchmaking. Presences only match each other, if they appear in
 * the same channel.
 * <p>
 * make sure to use ConcurrentHashMap to prevent concurrency issues
 *
 * @param <P> the matching type of presence
 * @param <T> the class implementing the PresenceProvider interface
 */
public class MatchMaker<P extends Presence<P>, T extends PresenceProvider<P>> {

	/**
	 * Creates a new matchmaker
	 */
	public MatchMaker() {}

	/**
	 * Keys are channel instances; Channel has no equals or hashCode, so only the same object finds
	 * its entry again. Each chunk maps to the providers whose base chunks include it.
	 */
	private final Map<Channel, Map<Vec2i, Set<T>>> channels = new ConcurrentHashMap<>();

	/**
	 * add a presence provider to the matchmaker under given channel
	 *
	 * @param match   the presence you want to match
	 * @param channel the channel
	 */
	public void Add(T match, Channel channel) {
		// Must run before the loop, which reads the channel map without a null check.
		this.channels.putIfAbsent(channel, new ConcurrentHashMap<>());
		for (Vec2i chunk : match.presence().GetChunks()) {
			// Chunk sets are concurrent too, so concurrent adds and searches on one chunk are safe.
			this.channels.get(channel).putIfAbsent(chunk, ConcurrentHashMap.newKeySet());
			this.channels.get(channel).get(chunk).add(match);
		}
	}

	/**
	 * Search for a match
	 *
	 * @param match   the provider you want to find a match for
	 * @param channel the channel to search in
	 * @return the matching providers, or null if the channel is unknown
	 */
	public Set<T> Search(T match, Channel channel) {
		HashSet<T> matches = new HashSet<>();
		// Collision chunks cover base positions widened by the range, so neighbours in adjacent
		// chunks are still found.
		Set<Vec2i> presenceChunks = match.presence().GetCollisionChunks();
		Map<Vec2i, Set<T>> chunks = this.channels.get(channel);
		if (chunks == null)
			return null;
		if (!Collections.disjoint(presenceChunks,chunks.keySet())) {
			// work on a copy so the presence's own collision chunks stay intact
			presenceChunks = new HashSet<>(presenceChunks);
			presenceChunks.retainAll(chunks.keySet());
			for (Vec2i c : presenceChunks) {
				// Retained keys can still map to null if another thread empties the map meanwhile.
				if (chunks.get(c) == null)
					continue;
				for (T m : chunks.get(c)) {
					// Identity comparison, not equals, so only this exact provider instance is
					// skipped.
					if (match == m) // Don't match the provider against itself
						continue;
					if (match.presence().Matches(m.presence()))
						matches.add(m);
				}
			}
		}
		// Empty set, not null, when the channel exists but nothing overlaps or matches.
		return matches;
	}


	/**
	 * Remove something from the pool of available matches
	 *
	 * @param match   the thing you search a match for
	 * @param channel the channel it was added to
	 */
	public void Remove(T match, Channel channel) {
		// Uses the current presence's chunks; if they changed since Add, old chunk entries keep
		// the provider. Emptied chunk sets stay in the map.
		for (Vec2i chunk : match.presence().GetChunks()) {
			if (this.channels.get(channel) != null && this.channels.get(channel).get(chunk) != null)
				this.channels.get(channel).get(chunk).remove(match);
		}
	}

}
