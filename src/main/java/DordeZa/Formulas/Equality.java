/*
 * Atomic formula stating that two terms are equal, shown with the symbol " = ".
 */
package DordeZa.Formulas;

import DordeZa.Terms.MappingException;
import DordeZa.Terms.Term;
import DordeZa.Terms.Unifier;
import DordeZa.Terms.VariableException;

public class Equality extends AtomicFormula {

     private static final long serialVersionUID = 12192006L;

    /**
     * Both terms stay null until set.
     */
    public Equality() {
        this (null, null);
    }
    public Equality(Term t1, Term t2) {
        super (t1,t2);
        mSymbol = " = ";
   }
    /**
     * Deep copy: both terms are cloned.
     */
    public Object clone() {
        return new Equality((Term)getFirstTerm().clone(), (Term)getSecondTerm().clone());
    }
    @Override
     public boolean replace(Formula oldF, Formula newF) {
        if (this == oldF && newF instanceof Equality) {

            Equality e = (Equality)newF;

            this.setFirstTerm(e.getFirstTerm());
            this.setSecondTerm(e.getSecondTerm());

            return true;
        }
        return false;
    }

    /**
     * Builds a new Equality from the unified terms; errors from either side propagate as the
     * declared exceptions.
     */
    public Formula applyUnifier(Unifier e) throws MappingException, VariableException {
        return new Equality(getFirstTerm().applyUnifier(e), getSecondTerm().applyUnifier(e));
    }
}
