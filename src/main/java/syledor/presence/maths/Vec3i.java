/*
 * Immutable int 3D vector; add returns a new componentwise sum, operands unchanged.
 */
package syledor.presence.maths;

public record Vec3i(int x, int y, int z) {
	public Vec3i add(Vec3i offset) {
		return new Vec3i(x + offset.x, y + offset.y, z + offset.z);
	}
}
