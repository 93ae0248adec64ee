package syledor.presence.presences;

import syledor.presence.maths.Vec2i;
import syledor.presence.maths.Vec3f;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * like an {@link IntegerPresence} but all positions can be integers or floats
 * <p>
 * This is probably not as fast as integer presences, so if possible, you should
 * use the integer version
 */
public class FloatingPresence implements Presence<FloatingPresence> {

	/**
	 * creates a new presence with multiple base positions and a tolerance
	 *
	 * @param range         the range
	 * @param basePositions the positions that matter to decide a match
	 */
	public FloatingPresence(short range, Vec3f... basePositions) {
		// List.of throws on a null element; duplicate positions collapse in the set.
		this.basePositions.addAll(List.of(basePositions));
		this.range = range;

		this.baseChunkPresence = getChunkPresence(this.basePositions);
		// The shape has one point per offset per base, e.g. range 1 gives the 25 offsets of range 2.
		this.collisionChunkPresence = getChunkPresence(ComputeCollisionShape(range, this.basePositions));
	}

	private final HashSet<Vec3f> basePositions = new HashSet<>();
	public final HashSet<Vec2i> baseChunkPresence, collisionChunkPresence;
	private final short range;

	/**
	 * Get the positions of the chunk(s) where the given positions are located
	 *
	 * @param positions the positions
	 * @return chunk positions
	 */
	public HashSet<Vec2i> getChunkPresence(HashSet<Vec3f> positions) {
		HashSet<Vec2i> chunkPresence = new HashSet<>();
		for (Vec3f basePosition : positions) {
			// The cast truncates toward zero before the shift, so -0.5 becomes 0 and lands in
			// chunk 0, while -1.0 lands in chunk -1. The shift by 4 means 16-unit chunks.
			chunkPresence.add(new Vec2i((int) basePosition.x() >> 4, (int) basePosition.z() >> 4));
		}

		return chunkPresence;
	}

	@Override
	public boolean Matches(Presence<FloatingPresence> presence) {
		// Other presence kinds never match, even at equal positions.
		return presence instanceof FloatingPresence && matches((FloatingPresence) presence);
	}

	private boolean matches(FloatingPresence other) {
		for (Vec3f otherBasePosition : other.basePositions)
			for (Vec3f basePosition : this.basePositions) {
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
	public float ManhattanDistance(Vec3f a, Vec3f b) {
		return Math.abs(a.x() - b.x()) + Math.abs(a.y() - b.y()) + Math.abs(a.z() - b.z());
	}

	/**
	 * Plain HashMap shared by all instances without locking; offsets depend only on range, so one
	 * shape per range is reused.
	 */
	private static final Map<Short, HashSet<Vec3f>> cachedCollisionShapes = new HashMap<>();

	private static HashSet<Vec3f> ComputeCollisionShape(short range, Set<Vec3f> basePositions) {

		if (!cachedCollisionShapes.containsKey(range)) {
			// One more than the range, as integer offsets from a fractional base can miss a diagonal
			// chunk; a range below -1 yields an empty set, leaving no collision chunks.
			cachedCollisionShapes.put(range, ComputePossiblePresences((short) (range + 1)));
		}

		HashSet<Vec3f> collisionShape = new HashSet<>();

		for (Vec3f basePosition : basePositions)
			for (Vec3f possiblePresence : cachedCollisionShapes.get(range)) {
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
	public static HashSet<Vec3f> ComputePossiblePresences(short range) {
		HashSet<Vec3f> presences = new HashSet<>();
		for (int dx = -range; dx <= range; dx++) {
			for (int dy = -range; dy <= range; dy++) {
				// Remaining budget for z; e.g. range 2, dx 1, dy 1 leaves dzMax 0.
				int dzMax = range - (Math.abs(dx) + Math.abs(dy));
				if (dzMax < 0)
					continue;
				for (int dz = -dzMax; dz <= dzMax; dz++) {
					presences.add(new Vec3f(dx, dy, dz));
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
