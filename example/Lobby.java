/*
 * Runs a small demo of the matchmaker: named players are added to channels, searched for by range,
 * removed, and their matches printed. One integer matchmaker holds four players, split over a
 * lobby channel and an arena channel. Alice is searched in both channels, then searched again in
 * the lobby after bob is removed, so the order of Add, Search and Remove calls decides what each
 * line prints. A second matchmaker repeats a search with floating presences. Names turns each
 * result into sorted player names for printing.
 */
import syledor.presence.matchmaker.Channel;
import syledor.presence.matchmaker.MatchMaker;
import syledor.presence.maths.Vec3f;
import syledor.presence.maths.Vec3i;
import syledor.presence.presences.FloatingPresence;
import syledor.presence.presences.IntegerPresence;
import syledor.presence.presences.Presence;
import syledor.presence.presences.PresenceProvider;

import java.util.Set;
import java.util.TreeSet;

/**
 * Plays the caller: its own provider, one matchmaker per presence kind, two channels.
 */
public class Lobby {

	/**
	 * the caller's provider: a named player holding a presence
	 */
	record Player<P extends Presence<P>>(String name, Presence<P> presence) implements PresenceProvider<P> {
	}

	/**
	 * Gathers names into a TreeSet so the printed order is alphabetical whatever order the given
	 * set has; players sharing a name show once.
	 */
	static Set<String> Names(Set<? extends Player<?>> players) {
		Set<String> names = new TreeSet<>();
		for (Player<?> player : players)
			names.add(player.name());
		return names;
	}

	public static void main(String[] args) {
		MatchMaker<IntegerPresence, Player<IntegerPresence>> matchMaker = new MatchMaker<>();
		Channel lobby = new Channel(), arena = new Channel();

		// Each presence takes its range first, then its position; all four players use range 3, so
		// each match here depends on distance alone.
		Player<IntegerPresence> alice = new Player<>("alice", new IntegerPresence((short) 3, new Vec3i(15, 0, 0)));
		// across the chunk border at x = 16, distance 2
		Player<IntegerPresence> bob = new Player<>("bob", new IntegerPresence((short) 3, new Vec3i(17, 0, 0)));
		// distance 5, out of alice's range
		Player<IntegerPresence> carol = new Player<>("carol", new IntegerPresence((short) 3, new Vec3i(20, 0, 0)));
		// same place as alice, but in another channel
		Player<IntegerPresence> dave = new Player<>("dave", new IntegerPresence((short) 3, new Vec3i(15, 0, 0)));

		matchMaker.Add(alice, lobby);
		matchMaker.Add(bob, lobby);
		matchMaker.Add(carol, lobby);
		matchMaker.Add(dave, arena);

		System.out.println("lobby matches for alice: " + Names(matchMaker.Search(alice, lobby)));
		// Alice was only added to the lobby, yet she can probe the arena, where dave at her own
		// spot should be her only candidate.
		System.out.println("arena matches for alice: " + Names(matchMaker.Search(alice, arena)));
		matchMaker.Remove(bob, lobby);
		System.out.println("lobby matches for alice after bob left: " + Names(matchMaker.Search(alice, lobby)));

		// Matchmakers are typed by presence kind, so floating presences need their own instance;
		// it reuses the lobby Channel object.
		MatchMaker<FloatingPresence, Player<FloatingPresence>> floating = new MatchMaker<>();
		Player<FloatingPresence> eve = new Player<>("eve", new FloatingPresence((short) 1, new Vec3f(0.5f, 0, 0.5f)));
		// distance 0.75
		Player<FloatingPresence> frank = new Player<>("frank", new FloatingPresence((short) 1, new Vec3f(1.25f, 0, 0.5f)));
		floating.Add(eve, lobby);
		floating.Add(frank, lobby);
		System.out.println("lobby matches for eve: " + Names(floating.Search(eve, lobby)));
	}
}
