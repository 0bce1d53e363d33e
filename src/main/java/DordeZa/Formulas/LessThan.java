package DordeZa.Formulas;

import DordeZa.Terms.MappingException;
import DordeZa.Terms.Term;
import DordeZa.Terms.Unifier;
import DordeZa.Terms.VariableException;

/******************************************************************************
 * This class represents the logical statement 'less than', which signifies
 * that the first term is less than the second term.
 */

public class LessThan extends AtomicFormula
{
    /**
     * Class version number, for serialization
     */
    private static final long serialVersionUID = 12192006L;
    
	
	/**
	 * Constructor that builds a 'less than' relationship.
	 * 
     * @param t1 the 'lesser' term of this relationship
     * @param t2 the 'greater' term of this relationship
	 */
	public LessThan(Term t1, Term t2) {
		super(t1,t2);
		// The spaces around '<' are part of the symbol and appear in printed text.
		mSymbol = " < ";
	}
	
	/**
	 * Clones this 'less than' formula.
	 * 
	 * @return a clone of this 'less than' formula
	 */
	public Object clone() {
		// The terms are cloned, so the copy shares no term with this formula.
		return new LessThan((Term) getFirstTerm().clone(), 
                           (Term) getSecondTerm().clone());
	}
	
	/* (non-Javadoc)
	 * @see DordeZa.Formulas.Formula#replace(DordeZa.Formulas.Formula, DordeZa.Formulas.Formula)
	 */
	public boolean replace(Formula oldF, Formula newF) {
	    // Identity, not equals(), and only a LessThan replacement is accepted. Its terms are
	    // shared, not copied, and nothing below this formula is searched, so any other case
	    // returns false.
	    if (this == oldF && newF instanceof LessThan) {
	        LessThan l = (LessThan) newF;
	        setFirstTerm(l.getFirstTerm());
	        setSecondTerm(l.getSecondTerm());
	        return true;
	    }
	    return false;
	}
	
	/*(non-Javadoc)
	 * @see DordeZa.Formulas.Formula#applyUnifier(DordeZa.Terms.Unifier)
	 */
	public Formula applyUnifier(Unifier e) throws MappingException, VariableException {
	    // A new formula is returned and this one keeps its terms.
	    return new LessThan(getFirstTerm().applyUnifier(e),
	            getSecondTerm().applyUnifier(e));
	}
}
