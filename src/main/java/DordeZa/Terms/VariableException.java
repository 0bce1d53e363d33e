package DordeZa.Terms;

/**
 * <code>VariableException</code> objects are
 * thrown when a problem with variables occurs
 * while applying a unifier or a rule
 */
public class VariableException extends Exception {

	/**
	 * Carries only a message, with no unifier attached, unlike MappingException.
	 */
	public VariableException (String message) {
			super(message);
	}
}
