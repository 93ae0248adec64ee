package syledor.presence.matchmaker;

/**
 * a channel defines the scope in which presences can match one another
 */
public class Channel {

}
