package syledor.presence.presences;

import syledor.presence.maths.Vec2i;
import syledor.presence.maths.Vec3i;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A presence with integer positions, see also {@link FloatingPresence}.
 */
public class IntegerPresence implements Presence<IntegerPresence> {

	/**
	 * creates a new presence with multiple base positions and a tolerance
	 *
	 * @param range         the range
	 * @param basePositions the positions that matter to decide a match
	 */
	public IntegerPresence(short range, Vec3i... basePositions) {
		// List.of throws on a null element; duplicate positions collapse in the set.
		this.basePositions.addAll(List.of(basePositions));
		this.range = range;

		this.baseChunkPresence = getChunkPresence(this.basePositions);
		// The shape has one point per offset per base, e.g. range 1 gives 7 offsets per base.
		this.collisionChunkPresence = getChunkPresence(ComputeCollisionShape(range, this.basePositions));
	}

	private final HashSet<Vec3i> basePositions = new HashSet<>();
	public final HashSet<Vec2i> baseChunkPresence, collisionChunkPresence;
	private final short range;

	/**
	 * Get the positions of the chunk(s) where the given positions are located
	 *
	 * @param positions the positions
	 * @return chunk positions
	 */
	public HashSet<Vec2i> getChunkPresence(HashSet<Vec3i> positions) {
		HashSet<Vec2i> chunkPresence = new HashSet<>();
		for (Vec3i basePosition : positions) {
			// Arithmetic shift floors toward negative infinity, so x -1 is chunk -1 and x 16 is
			// chunk 1, in 16-unit chunks.
			chunkPresence.add(new Vec2i(basePosition.x() >> 4, basePosition.z() >> 4));
		}

		return chunkPresence;
	}

	@Override
	public boolean Matches(Presence<IntegerPresence> presence) {
		// Other presence kinds never match, even at equal positions.
		return presence instanceof IntegerPresence && matches((IntegerPresence) presence);
	}

	private boolean matches(IntegerPresence other) {
		for (Vec3i otherBasePosition : other.basePositions)
			for (Vec3i basePosition : this.basePositions) {
				// Uses this presence's range, so the result can differ when two presences have
				// different ranges.
				if (ManhattanDistance(otherBasePosition, basePosition) <= this.range)
					return true;
				System.out.println("Manhattan distance between " + otherBasePosition + " and " + basePosition + " is " + ManhattanDistance(otherBasePosition, basePosition));
			}
		return false;
	}

	/**
	 * Quick manhattan distance (taxicab geometry)
	 *
	 * @param a first vector
	 * @param b second vector
	 * @return manhattan distance
	 */
	public int ManhattanDistance(Vec3i a, Vec3i b) {
		return Math.abs(a.x() - b.x()) + Math.abs(a.y() - b.y()) + Math.abs(a.z() - b.z());
	}

	/**
	 * Plain HashMap shared by all instances without locking; offsets depend only on range, so one
	 * shape per range is reused.
	 */
	private static final Map<Short, HashSet<Vec3i>> cachedCollisionShapes = new HashMap<>();

	private static HashSet<Vec3i> ComputeCollisionShape(short range, Set<Vec3i> basePositions) {

		if (!cachedCollisionShapes.containsKey(range)) {
			// A negative range yields an empty set, leaving no collision chunks.
			cachedCollisionShapes.put(range, ComputePossiblePresences(range));
		}

		HashSet<Vec3i> collisionShape = new HashSet<>();

		for (Vec3i basePosition : basePositions)
			for (Vec3i possiblePresence : cachedCollisionShapes.get(range)) {
				collisionShape.add(basePosition.add(possiblePresence));
			}

		return collisionShape;
	}

	/**
	 * Computes all possible Presences by scanning in a manhattan distance area.
	 *
	 * @param range the range
	 * @return possible presences
	 */
	public static HashSet<Vec3i> ComputePossiblePresences(short range) {
		HashSet<Vec3i> presences = new HashSet<>();
		for (int dx = -range; dx <= range; dx++) {
			for (int dy = -range; dy <= range; dy++) {
				// Remaining budget for z; e.g. range 2, dx 1, dy 1 leaves dzMax 0, and range 1
				// gives 7 offsets in total.
				int dzMax = range - (Math.abs(dx) + Math.abs(dy));
				if (dzMax < 0)
					continue;
				for (int dz = -dzMax; dz <= dzMax; dz++) {
					presences.add(new Vec3i(dx, dy, dz));
				}
			}
		}
		return presences;
	}

	@Override
	public HashSet<Vec2i> GetChunks() {
		return this.baseChunkPresence;
	}

	@Override
	public HashSet<Vec2i> GetCollisionChunks() {
		return this.collisionChunkPresence;
	}
}
