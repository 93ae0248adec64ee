/*
 * Immutable int pair; equal values hash alike, so it serves as a chunk map key.
 */
package syledor.presence.maths;

public record Vec2i(int x, int y) {
}
