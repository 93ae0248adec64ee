package syledor.presence.presences;

import syledor.presence.maths.Vec2i;

import java.util.Set;

/**
 * A presence can check if it matches another presence
 *
 * @param <T> the class implementing the Presence interface
 */
public interface Presence<T extends Presence<T>> {
	/**
	 * chunks the presence is in
	 * @return chunk set
	 */
	Set<Vec2i> GetChunks();

	/**
	 * returns collision area of the presence expressed in chunks
	 * @return collision chunks
	 */
	Set<Vec2i> GetCollisionChunks();

	/**
	 * check if this presence matches another one
	 *
	 * @param presence the other presence
	 * @return whether they match
	 */
	boolean Matches(Presence<T> presence);
}
