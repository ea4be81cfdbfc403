import java.util.Vector;

/**
 * A Vector of Strings, so get(int) needs no cast.
 */
public class VectorStr extends Vector<String> {

	public VectorStr(int size) {
		super(size);
	}
}
