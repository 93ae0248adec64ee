package syledor.presence.presences;

/**
 * a presence provider returns a presence
 *
 * @param <T> the class implementing the Presence interface
 */
public interface PresenceProvider<T extends Presence<T>> {
    /**
     * gets the providers presence
     *
     * @return the presence
     */
    Presence<T> presence();
}
