package DordeZa.Terms;

/**
 * The <code>MappingException</code> object is thrown when a
 * term requires a mapping that the unifier does not provide
 */
public class MappingException extends Exception {

	// The unifier under which the mapping is required
	private Unifier mUnif;
	
	/**
	 * Creates a new <code>MappingException</code> object
	 * starting from a given <code>Unifier</code> object
	 * 
	 * @param env	The given <code>Unifier</code> object
	 */
	public MappingException (Unifier env) {
		// The unifier is kept so the catcher can inspect it. RelationalVar.applyUnifier records
		// the unmapped variable in it with a null value before throwing.
		super ("Mapping required!");
		mUnif = env;
	}
	
	/**
	 * Returns the <code>Unifier</code> attached to the current
	 * <code>MappingException</code> object.
	 * 
	 * @return	The above-mentioned <code>Unifier</code> object
	 */
	public Unifier getEnvironment () {
		return mUnif;
	}
}
