package DordeZa.Formulas;

import DordeZa.Terms.MappingException;
import DordeZa.Terms.Term;
import DordeZa.Terms.Unifier;
import DordeZa.Terms.VariableException;

/******************************************************************************
 * This class represents the logical statement 'greater than', which signifies
 * that the first term is greater than the second term.
 */

public class GreaterThan extends AtomicFormula
{
    /**
     * Class version number, for serialization
     */
    private static final long serialVersionUID = 12192006L;
    
	
	/**
	 * Constructor that builds a 'greater than' relationship.
	 * 
     * @param t1 the 'greater' term of this relationship
     * @param t2 the 'lesser' term of this relationship
	 */
	public GreaterThan(Term t1, Term t2) {
		super(t1,t2);
		// The spaces around '>' are part of the symbol and appear in printed text.
		mSymbol = " > ";
	}
	
	/**
	 * Clones this 'greater than' formula.
	 * 
	 * @return a clone of this 'greater than' formula
	 */
	public Object clone() {
		// The terms are cloned, so the copy shares no term with this formula.
		return new GreaterThan((Term) getFirstTerm().clone(), 
                           (Term) getSecondTerm().clone());
	}
	
	/* (non-Javadoc)
	 * @see DordeZa.Formulas.Formula#replace(DordeZa.Formulas.Formula, DordeZa.Formulas.Formula)
	 */
	public boolean replace(Formula oldF, Formula newF) {
	    // Identity, not equals(), and only a GreaterThan replacement is accepted. Its terms are
	    // shared, not copied, and nothing below this formula is searched, so any other case
	    // returns false.
	    if (this == oldF && newF instanceof GreaterThan) {
	        GreaterThan g = (GreaterThan) newF;
	        setFirstTerm(g.getFirstTerm());
	        setSecondTerm(g.getSecondTerm());
	        return true;
	    }
	    return false;
	}
	
	/*(non-Javadoc)
	 * @see DordeZa.Formulas.Formula#applyUnifier(DordeZa.Terms.Unifier)
	 */
	public Formula applyUnifier(Unifier e) throws MappingException, VariableException {
	    // A new formula is returned and this one keeps its terms.
	    return new GreaterThan(getFirstTerm().applyUnifier(e),
	            getSecondTerm().applyUnifier(e));
	}
}
