package DordeZa.Terms;

import DordeZa.GUI.FrmMain;
import DordeZa.Operations.BinOp;
import DordeZa.Operations.BinOpProperty;
import DordeZa.Operations.OpInfo;
import DordeZa.Operations.OpMonotonicity;
import DordeZa.Operations.OpPrec;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.Map;

/**
 * The <code>Term</code> object represents
 * a node in the semantic tree for rules
 * applications.
 */
public abstract class Term implements Cloneable, Serializable {
	
	private static final long serialVersionUID = 12192006L;

	/**
	 *  Represents the source domain of a term
	 */
	private String mSource;

	/**
	 * Represents the target domain of a term
	 */
	private String mTarget;
	
	/**
	 *  Represents the information on this Term's operation
	 */
	protected OpInfo mInfo;
	
	/**
	 * Creates a <code>LinkedList</code> of all of the possible
	 * commutations for a set of <code>Term</code>s.
	 * 
	 * @param terms		Given set of terms given as a var-args parameters
	 * 
	 * @return			The above-mentioned list of all possible commutations
	 */
	public static LinkedList<LinkedList<Term>> getCommutations (Term...terms) {
		// Recompose the terms as a simple list
		LinkedList<Term> list = new LinkedList<Term>();
		// The varargs form only copies the arguments into a list and delegates.
		for (Term t:terms) list.add(t);
		
		return Term.getCommutations(list);
	}

	/**
	 * Creates a <code>LinkedList</code> of all of the possible
	 * commutations for a set of <code>Term</code>s represented
	 * by the input LinkedList.
	 * 
	 * @param terms		Given set of terms, represented as a list
	 * 
	 * @return			The above-mentioned list of all possible commutations
	 */
	public static LinkedList<LinkedList<Term>> getCommutations (LinkedList<Term> terms) {
		// Work on a copy so the caller's list stays untouched
		terms = (LinkedList<Term>) terms.clone();
		LinkedList<LinkedList<Term>> retVal = new LinkedList<LinkedList<Term>>();
		
		// If there's nothing to commute, just return empty list
		if (terms.isEmpty()) return retVal;
		
		// Generate the commutations of the current term
		Term head = terms.getFirst();
		// rest aliases the copy made above. Removing the head here leaves the caller's list
		// untouched.
		LinkedList<Term> rest = terms;
		rest.removeFirst();

		for (Term t:head.commute()) {
			// The recursion is repeated for each t because addFirst below mutates the returned
			// inner lists. Reusing one result across several heads would stack those heads into
			// the same lists. Example: a commutes to [a1, a2] and b to [b1], so [a, b] gives [[a1,
			// b1], [a2, b1]]. The result size is the product of the commute sizes.
			LinkedList<LinkedList<Term>> listComm = Term.getCommutations(rest);
			
			if (!listComm.isEmpty()) {
				for (LinkedList<Term> commuted:listComm) {
					commuted.addFirst(t);
					retVal.add(commuted);
				}
			}
			else {
				// The recursion returns an empty list for an empty tail, not a list holding one
				// empty list. This branch starts the combination for the last term instead.
				LinkedList<Term> singleton = new LinkedList<Term>();
				singleton.add(t);
				retVal.add(singleton);
			}
		}
		
		return retVal;
	}	
	
	/**
	 * Creates a <code>Term</code> object with the given
	 * operation information
	 * 
	 * @param info	Information on the root operation
	 */
	public Term (OpInfo info) {
		mInfo = info;
	}	

	/**
	 * Returns the source of the current <code>Term</code>
	 * 
	 * @return The source of the current <code>Term</code>
	 */
	public String getSource() {
		return mSource;
	}

	/**
	 * Sets the source of the current <code>Term</code>
	 * 
	 * @param s	String representing the source	
	 */
	public void setSource (String s) {
		mSource = s;
	}
	
	/**
	 * Returns the target of the current <code>Term</code>
	 * 
	 * @return The target of the current <code>Term</code>
	 */
	public String getTarget() {
		return mTarget;
	}
		
	/**
	 * Sets the target of the current <code>Term</code>
	 * 
	 * @param t	String representing the target
	 */
	public void setTarget (String t) {
		mTarget = t;
	}
	
	/**
	 * Returns the operation information of the current <code>Term</code>
	 * 
	 * @return The <code>OpInfo</code> of the current <code>Term</code>
	 */
	public OpInfo getOpInfo() {
		return mInfo;
	}	

	/**
	 * Queries whether the operation of the given Term
	 * is declared as commutative
	 */
	protected boolean canCommute (Term t) {
		// Requires t to carry an OpInfo whose symbol has an entry in FrmMain.typeMap. Leaf terms
		// built with null OpInfo must not be passed here.
		OpInfo info = FrmMain.typeMap.get(t.getOpInfo().getSymbol());
		BinOpProperty prop = info.getProperty();
		return (prop == BinOpProperty.COMMUTATIVE || prop == BinOpProperty.BOTH);
	}

	/**
	 * Queries whether the given term is associative,
	 * that is, whether it is a binary operation
	 * declared as associative
	 */
	protected boolean isAssociative (Term t) {
		// Anything that is not a BinOp returns false before the lookup, so leaves never reach
		// FrmMain.typeMap.
		if (!(t instanceof BinOp)) return false;

		OpInfo info = FrmMain.typeMap.get(t.getOpInfo().getSymbol());
		BinOpProperty prop = info.getProperty();
		return (prop == BinOpProperty.ASSOCIATIVE || prop == BinOpProperty.BOTH);
	}	
	
	/**
	 * Returns a list of all the combinations obtainable from the
	 * current term by means of commuting the top-level operands
	 * 
	 * @return A <code>LinkedList</code> of the above-mentioned
	 * combinations
	 */
	public abstract LinkedList<Term> commute();
	
	/**
	 * Dissociates the resulting <code>Term</code> after a binary
	 * operation, so that only one application of the operation
	 * appears among the top-level terms
	 * 
	 * @return The dissociated term
	 */
	public abstract Term dissociate();
	
	/**
	 * If the operation of the current <code>Term</code> is associative,
	 * turns the associative term into an internal representation from which 
	 * tree structure is being ignored.
	 * 
	 * @return	An instance of an associative term, if the current
	 * <code>Term</code> is associative, the current <code>Term</code>
	 * otherwise
	 */
	public abstract Term checkAssociativity();
	
	/**
	 * Resolves the subterms occurring in the given
	 * <i>newTerm</i> with respect to the latest
	 * updated <i>oldTerm</i>
	 * 
	 * @param oldTerm		The latest updated <code>Term</code>
	 * @param newTerm		The current (possibly non-updated)
	 * <code>TermUpdateInfo</code> holding the subterms information 
	 * to be resolved
	 * 
	 * @return	The resulting <code>TermUpdateInfo</code>
	 */
	public abstract TermUpdateInfo updateSubTerm (
			TermUpdateInfo oldTerm, TermUpdateInfo newTerm
		);
	
	/**
	 * Gets all sub-terms in a list. The current term
	 * needs also to be added to this list.
	 * 	
	 * @param termList	Target list in which the subterms
	 * will be added
	 */
	public abstract void getSubTerms (LinkedList<Term> termList);

	/**
	 * Queries for monotonicity in the context of the current
	 * <code>Term</code> starting from the operation <i>type</i>
	 * occurred previously in the expression tree
	 * 
	 * @param t		The term to be resolved in the given context
	 * @param type	Expected monotonicity
	 * 
	 * @return The observed monotonicity in the current context
	 */
	public abstract OpMonotonicity checkContext (Term t, OpMonotonicity type);
	
	/**
	 * Finds the <code>Term</code> corresponding to a given
	 * text selection.
	 * 
	 * @param text	The given <code>String</code> to be loaded
	 * @param selectStart Start of text selected inside the current term
	 * @param selectEnd End of text selected inside the current term
	 * @param termStart Start index of the current term inside the overall root 
	 * term whose representation is being worked on
	 * @param op	Surrounding operation
	 * 
	 * @return The above-mentioned <code>Term</code>, if found, null otherwise 
	 */
	public abstract Term find (String text, int selectStart, int selectEnd, int termStart, OpPrec op);
	
	/**
	 * Checks the typing of the current <code>Term</code>
	 * 
	 * @return The result of the typing check
	 */
	public abstract Term checkTyping ();

	/**
	 * Text-only lookup. The leaf implementations return this on an exact toString match and null
	 * otherwise.
	 */
	public abstract Term find (String text);
	/**
	 * Allows equivalence between <code>Term</code>s,
	 * although two terms may not be mapping-wise identical
	 * 
	 * @param env	The unifier environment that maps variables
	 * and terms
	 * @param t		The term to compare to the current <code>Term</code>
	 * 
	 * @return	True if <i>t</i> and Term are recognized to be 
	 * semantically equivalent
	 */
	public abstract boolean semanticEquals (Unifier env, Term t);
	
	/**
	 * Create unifier objects to be used in mapping two terms
	 * 
	 * @param env	The <code>Unifier</code> that is created
	 * @param term	The term to be mapped to the current <code>Term</code>
	 * 
	 * @return True if a mapping exists between <i>term</i> and the 
	 * current term
	 */
	public abstract boolean createUnifier (Unifier env, Term term);

	/**
	 * Applies a given <code>Unifier</code> to alter the current
	 * <code>Term</code>
	 * 
	 * @param env	The <code>Unifier</code> to be used
	 * 
	 * @return The mapped <code>Term</code> as a result of
	 * the <code>Unifier</code> being applied
	 * 
	 * @throws MappingException
	 * @throws VariableException
	 */
	public abstract Term applyUnifier (Unifier env) 
			throws MappingException, VariableException;

	/**
	 * Performs a copy of the current <code>Term</code>
	 * 
	 *  @return	The output <code>Term</code> 
	 */
	@Override
	public abstract Object clone();
	
	/**
	 * Allows the equality check between <code>Term</code>s <i>obj</i>
	 * and the current <code>Term</code>
	 * 
	 * @param obj	Given object
	 */
	@Override
	public boolean equals (Object obj)  {
		// isInstance accepts obj when its class equals or extends this term's class. That makes
		// a.equals(b) and b.equals(a) differ across subclasses, and null gives false.
		if (!getClass().isInstance(obj)) return false;
		
		Term t = (Term) obj;
		// Assumes this term has non-null source and target. Two terms with the same text but
		// different domains are unequal.
		return toString(null).compareTo(t.toString(null))==0 &&
			getSource().equals(t.getSource()) &&
			getTarget().equals(t.getTarget());
	}
	
	/**
	 * Create a <code>String</code> representation of the
	 * current term <code>Term</code>, with typing information
	 * 
	 * @return The corresponding <code>String</code> representation
	 */
    public abstract String toStringWithTyping (OpPrec prec);
    
    /**
	 * Create a <code>String</code> representation of the
	 * current term <code>Term</code>, with operation binding strength
	 * information
	 * 
	 * @return The corresponding <code>String</code> representation
	 */
    public abstract String toString (OpPrec op);

	/**
	 * Create the Latex representation of the current term
	 * <code>Term</code>, with operation binding strength
	 * information
	 * 
	 * @param codeMap	The mapping of terms to strings
	 * 
	 * @param op	Operation binding strength of the parent operation
	 * 
	 * @return The Latex representation generated for the current term
	 */
    public abstract String toLatexString (Map<String, String> codeMap, OpPrec op);
	
	/**
	 * Create a <code>String</code> representation of the
	 * current term <code>Term</code>
	 * 
	 * @return The corresponding <code>String</code> representation
	 */
	@Override
	public String toString() {
		// A null precedence stands for no surrounding operation.
		return toString(null);
	}
}
