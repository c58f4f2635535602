package WelneVo;

/**
 * Base of the code listeners; keeps the object it was made for.
 */
public abstract class ListenerBase implements CodeListener {
	protected final Object owner;

	public ListenerBase(Object owner) {
		this.owner = owner;
	}
}
