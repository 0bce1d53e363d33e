package DordeZa.Graphs.GraphTerms;

import DordeZa.Formulas.AtomicFormula;
import DordeZa.Formulas.Equality;
import DordeZa.Formulas.Formula;
import DordeZa.Formulas.LessThan;
import DordeZa.Graphs.Graph;
import DordeZa.Operations.AssociativeOp;
import DordeZa.Operations.OpInfo;
import DordeZa.Terms.RelationalVar;
import DordeZa.Terms.Term;

import java.util.LinkedList;

/**
 * A class for converting terms into allegory graphs/querying equations
 * and inequalities.
 * 
 */
public abstract class GraphTerm
{
	/**
	 * Two GraphTerms are equal exactly when these source terms are equal.
	 */
	private Term mTerm;
	
	/** Constructor: stores passed-in Term t in 'mTerm' */
	public GraphTerm (Term t)
	{ mTerm = t; }
	
	/** Gets the associated term, stored in mTerm. 
	 * @return	mTerm */
	public Term getTerm ()
	{ return mTerm; }
	
	/** Converts a Term into the corresponding GraphTerm.
	 * 	 @pre 	The passed Term t *should* have an acceptable OpInfo.
	 * 	 @return	returns the equivalent GraphTerm for t, or null if the
	 * 			 symbol is not recognized. 
	 */
	public static GraphTerm toGraphTerm (Term t)
	{
		// A RelationalVar is the leaf of the recursion and is handled before its OpInfo is read.
		if (t instanceof RelationalVar)		// Allegory Term BASE case
			return new RelationTerm((RelationalVar)t);
		
		GraphTerm retVal = null;
		OpInfo op = t.getOpInfo();
				
		// This is tested before the symbol checks, because an n-ary & or ; carries the same symbol
		// and must go to AssociativeTerm instead of the binary terms.
		if (t instanceof AssociativeOp)		// associative & or ;
			return new AssociativeTerm(t);
		
		if (op.getSymbol().equals("&"))				// intersection
			retVal = new IntersectionTerm(t);
		else if (op.getSymbol().equals(";"))		// composition
			retVal = new CompositionTerm(t);
		else if (op.getSymbol().equals("^"))		// converse
			retVal = new ConverseTerm(t);
		else if (op.getSymbol().equals("I"))		// identity
			retVal = new IdentityTerm(t);
		else if (op.getSymbol().equals("@"))		// domain
			retVal = new DomTerm(t);
				
		// The result stays null for any symbol not listed above.
		return retVal;
	}
	
	/** Checks all subterms of both sides using the static helper method isAllegoryTerm.
	 * 	 @pre 	Assumes that the passed Formula has STRING operations 
	 * 			("&" or ";", for example)
	 * 	@return	true; if the formula can be converted into an allegory graph,
	 * 			 and false otherwise. */
	public static boolean canGraph (Formula f)
	{
		// Only equalities and inequalities qualify. Any other formula is rejected before its
		// subterms are looked at.
		if (!(f instanceof Equality) && !(f instanceof LessThan))
			return false;
		
		LinkedList<Term> subterms = new LinkedList<Term>();
		Term t = ((AtomicFormula)f).getFirstTerm();
		// getSubTerms fills the list. A single non-allegory subterm anywhere rejects the whole
		// formula.
		t.getSubTerms(subterms);
		for (Term subterm : subterms)
			if (!isAllegoryTerm(subterm))
				return false;

		t = ((AtomicFormula)f).getSecondTerm();
		t.getSubTerms(subterms);
		for (Term subterm : subterms)
			if (!isAllegoryTerm(subterm))
				return false;
				
		return true;
	}
	
	/** Helper for canGraph.
	 * 	@return	true; if the Term is a RelationalVar or
	 * 			 has allegory symbols, and false otherwise. */
	private static boolean isAllegoryTerm (Term t)
	{
		if (t instanceof RelationalVar)
			return true;
		
		OpInfo op = t.getOpInfo();
		// The accepted symbols are &, ;, ^, I and @. Any other symbol makes the term non-allegory.
		return (op.getSymbol().equals("&") || op.getSymbol().equals(";") || 
				op.getSymbol().equals("^")) ||
				op.getSymbol().equals("I") || op.getSymbol().equals("@");
	}
	
	/** Compares Terms--two GraphTerms that represent the same
	 * 	Term are equal. */
	public boolean equals (Object o)
	{
		GraphTerm gt = (GraphTerm) o;
		return this.getTerm().equals(gt.getTerm());
	}
	
	/** Outputs the represented Term in a String form. */
	abstract public String toString ();
	
	/** Creates a Graph from the Term. */
	abstract public Graph createGraph ();
}
