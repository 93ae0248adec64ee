/*
 * Immutable float 3D vector; add returns a new componentwise sum, operands unchanged.
 */
package syledor.presence.maths;

public record Vec3f(float x, float y, float z) {
	public Vec3f add(Vec3f offset) {
		return new Vec3f(x + offset.x(), y + offset.y(), z + offset.z());
	}
}
