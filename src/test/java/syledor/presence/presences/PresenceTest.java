/*
 * Checks presences on their own: range matching, which chunks positions fall into, which
 * neighbouring chunks a range can reach, and how many candidate offsets a range yields.
 */
package syledor.presence.presences;

import org.junit.jupiter.api.Test;
import syledor.presence.maths.Vec2i;
import syledor.presence.maths.Vec3f;
import syledor.presence.maths.Vec3i;

import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PresenceTest {

	@Test
	void matchesUsesItsOwnRange() {
		// Manhattan distance 3 over all three axes
		IntegerPresence wide = new IntegerPresence((short) 3, new Vec3i(0, 0, 0));
		// Both points are 3 apart; wide, with range 3, matches, while narrow, with range 2, does
		// not, so Matches uses the caller's range.
		IntegerPresence narrow = new IntegerPresence((short) 2, new Vec3i(1, 1, 1));

		assertTrue(wide.Matches(narrow));
		assertFalse(narrow.Matches(wide));
	}

	@Test
	void chunksOfNegativeAndBorderPositions() {
		// The integer x of -1 is expected in chunk -1 and x 16 in chunk 1; chunks are keyed by x
		// and z only.
		assertEquals(Set.of(new Vec2i(-1, 0), new Vec2i(1, 0)),
				new IntegerPresence((short) 0, new Vec3i(-1, 0, 0), new Vec3i(16, 0, 0)).GetChunks());
		// The floating x of -0.5 is expected in chunk 0, unlike integer -1.
		assertEquals(Set.of(new Vec2i(0, 0)), new FloatingPresence((short) 0, new Vec3f(-0.5f, 0, 0)).GetChunks());
	}

	@Test
	void collisionChunksCoverNeighboursAtACorner() {
		// From (15, 15), range 2 reaches x and z of 17, so the chunks ahead on both axes and the
		// diagonal one are included.
		assertEquals(Set.of(new Vec2i(0, 0), new Vec2i(1, 0), new Vec2i(0, 1), new Vec2i(1, 1)),
				new IntegerPresence((short) 2, new Vec3i(15, 0, 15)).GetCollisionChunks());
	}

	@Test
	void possiblePresencesByRange() {
		// 7 is the count of integer offsets within Manhattan distance 1 in three dimensions: the
		// origin plus six axis neighbours.
		assertEquals(7, IntegerPresence.ComputePossiblePresences((short) 1).size());
		assertEquals(7, FloatingPresence.ComputePossiblePresences((short) 1).size());
		// A negative range yields no offsets at all.
		assertTrue(IntegerPresence.ComputePossiblePresences((short) -1).isEmpty());
		assertTrue(FloatingPresence.ComputePossiblePresences((short) -1).isEmpty());
	}
}
