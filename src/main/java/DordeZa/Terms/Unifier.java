package DordeZa.Terms;

import DordeZa.Formulas.Formula;
import DordeZa.Operations.AssociativeOp;

import java.io.Serializable;
import java.util.HashMap;

/**
 * <code>Unifier</code> objects contain the mapping
 * of metavariables and variables in a term application.
 * It is also flagged with a boolean flag which is set 
 * to true after a successful run of the unification
 * process
 */
public class Unifier implements Serializable {
	private static final long serialVersionUID = 12192006L;

	// HashMap that matches keys by Term equality rather than
	// only by hash code
	private class TermHashMap extends HashMap<Term, Term> {
		private static final long serialVersionUID = 12192006L;
		/**
		 * First tries the hash lookup. If that fails, it scans the keys with equals, because equal
		 * Terms need not share a hash code. The scan is linear in the number of keys.
		 */
		@Override
		public Term get (Object key) {
			// First, attempt to map the object straight forward
			Term retVal = super.get(key);
			
			// If that fails, match the key with all of the objects
			// in the current unifier and then map with respect to that
			if (retVal == null)
				for (Term t:keySet())
					if (t.equals(key))
						return super.get(t);
			
			return retVal;
		}
	
		/**
		 * If an equal key already exists, its value is replaced and the original key object is
		 * kept, so no two equal keys coexist.
		 */
		@Override
		public Term put (Term key, Term value) {
			// We first need to find the possible existing key which has a "match",
			// and substitute the value
			for (Term t:keySet()) {
				if (t.equals(key))
					return super.put(t, value);
			}
			
			return super.put(key, value);
		}
		
		/**
		 * Falls back to the same equals scan as get. Methods not overridden here, such as remove,
		 * use plain hashing.
		 */
		@Override
		public boolean containsKey (Object key) {
			boolean retVal = super.containsKey(key);
			
			if (!retVal)
				for (Term t:keySet())
					if (t.equals(key))
						return true;
			
			return retVal;
		}		
	}
		
	
	// Mapping of Terms according to the given environment	
	private TermHashMap mTerms;
	
	// Mapping of String variables according to the given
	// term environment
	private HashMap<String, String> mVariables;
	
	// Whether the last unification run was successful
	private boolean mUnificationWasSuccessful; 
	
	/**
	 * Creates an empty unifier, with no successful result set
	 */
	public Unifier () {
		mTerms = new TermHashMap();
		mVariables = new HashMap<String, String>();
		mUnificationWasSuccessful = false;
	}
	
	/**
	 * Creates a new <code>Unifier</code> objects starting
	 * from two objects (terms or formulas) to be mapped
	 * 
	 * @param toAdd	First of the objects to be mapped
	 * @param rule	Second of the objects to be mapped
	 */
	public Unifier (Object toAdd, Object rule) {
		// The fields are first created inside update. toAdd must be non-null, since update calls
		// getClass on it.
		update (toAdd, rule);
	}

	/**
	 * Chosen over the Object overload when both static types are Term. A null argument leaves
	 * success false and both maps empty.
	 */
	public Unifier (Term t1, Term t2) {
		update (t1, t2);
	}	
	
	/**
	 * Updates the current <code>Unifier</code> to map
	 * two given <code>Term</code>s. Useful for 
	 * reusing a <code>Unifier</code> among different
	 * comparisons. The results of the old <code>Unifier</code>
	 * are discarded
	 * 
	 * @param t 		<code>Term</code> to be checked
	 * @param rule		<code>Term</code> to check for match
	 */
	public void update (Term t, Term rule) {
		// Reinitialize
		mTerms = new TermHashMap();
		mVariables = new HashMap<String, String>();
		mUnificationWasSuccessful = false;
		
		// A null on either side skips matching, leaving success false with empty maps.
		if (t != null && rule != null)
			mUnificationWasSuccessful = create (t, rule);
	}
	
	public void update (Object toAdd, Object rule) {
		// Reinitialize
		mTerms = new TermHashMap();
		mVariables = new HashMap<String, String>();
		
		// rule must be an instance of toAdd's runtime class, otherwise the result is false. Any
		// object that is not a Term is cast to Formula.
		if (!toAdd.getClass().isInstance(rule))
			mUnificationWasSuccessful = false;
		else if (toAdd instanceof Term)
			mUnificationWasSuccessful = create ((Term)toAdd, (Term)rule);
		else
			mUnificationWasSuccessful = create ((Formula)toAdd, (Formula)rule);
	}
	
	public void nullify () {
		mTerms = new TermHashMap();
		mVariables = new HashMap<String, String>();
		mUnificationWasSuccessful = false;
	}
	
	/**
	 * Implements the unification algorithm between the
	 * two given objects
	 */
	private boolean create (Formula f, Formula rule) {
		return rule.createEnvironment(this, f);
	}
	
	/**
	 * An associative input is replaced by getTermFromRange before matching. The rule side is the
	 * receiver, so the rule's variables get bound to parts of t.
	 */
	private boolean create (Term t, Term rule) {
		// Select the proper term for mapping
		t = (t instanceof AssociativeOp?
			 ((AssociativeOp)t).getTermFromRange():
			 t);
		return rule.createUnifier(this, t);
	}
	
	/**
	 * Gets a boolean value representing
	 * whether a successful mapping was
	 * found for the current <code>Unifier</code>
	 * 
	 * @return	True if a successful mapping was
	 * found for the current <code>Unifier</code>
	 */
	public boolean getSuccessful() {
		return mUnificationWasSuccessful;
	}
	
	/**
	 * Sets the status of correct mapping to the value <i>success</i>
	 * 
	 * @param success	New value for the "success" of mapping
	 */
	public void setSuccessful (boolean success) {
		mUnificationWasSuccessful = success;
	}
	
	/**
	 * Gets the mapping of terms obtained when running 
	 * a unification algorithm
	 * 
	 * @return 	The <code>HashMap</code> representing the 
	 * term mapping established when creating the current
	 * <code>Unifier</code>
	 */
	public HashMap<Term, Term> getTermEnvironment() {
		// Returns the live map, which callers such as RelationalVar fill directly. Although typed
		// as HashMap, get, put and containsKey keep TermHashMap's equals matching.
		return mTerms;
	}
	
	/**
	 * Gets the mapping of variables (represented as 
	 * <code>String</code> objects) in a given term 
	 * environment
	 * 
	 * @return 	The <code>HashMap</code> representing the 
	 * variable mapping established when creating the current
	 * <code>Unifier</code>
	 */
	public HashMap<String, String> getVariableEnvironment() {
		return mVariables;
	}
	
	/**
	 * Performs a copy of the current <code>Unifier</code>
	 * 
	 *  @return	The resulting <code>Unifier</code> 
	 */
	@Override
	public Object clone() {
		// Entries are copied into fresh maps, but the key and value terms themselves are shared,
		// not cloned.
		Unifier env = new Unifier();
		
		for (Term c:this.getTermEnvironment().keySet()) {
			env.getTermEnvironment().put(c, this.getTermEnvironment().get(c));
		}

		for (String s:this.getVariableEnvironment().keySet()) {
			env.getVariableEnvironment().put(s, this.getVariableEnvironment().get(s));
		}

		env.setSuccessful(getSuccessful());
		
		return env;
	}
	
	@Override
	public String toString() {
		return mTerms.toString() + "\n" + mVariables.toString();
	}
}
