/*
 * Conjunction of two formulas, shown with the symbol " and ". It adds deep copying, unifier
 * application and pattern matching for this connective.
 */
package DordeZa.Formulas;

import DordeZa.Terms.MappingException;
import DordeZa.Terms.Unifier;
import DordeZa.Terms.VariableException;

public class And extends BinaryFormula {

     private static final long serialVersionUID = 12192006L;

    public And(Formula f1, Formula f2) {
        super(f1, f2, " and ");
    }

    /**
     * Deep copy: both children are cloned before the new node is built.
     */
    public Object clone() {
        return new And((Formula)getFirstFormula().clone(),(Formula)getSecondFormula().clone());
    }

    public Formula applyUnifier(Unifier e) throws MappingException, VariableException {        
        return new And(getFirstFormula().applyUnifier(e), getSecondFormula().applyUnifier(e));
    }

    /**
     * f must be an instance of this runtime class. The first children are then matched, then the
     * second children, and false is returned at the first mismatch.
     */
    public boolean createEnvironment(Unifier e, Formula f) {
       if(! this.getClass().isInstance(f)) return false;
       Formula left = ((And)f).getFirstFormula();
       Formula right = ((And)f).getSecondFormula();

       if (getFirstFormula().createEnvironment(e, left)==false)
           return false;
       if (getSecondFormula().createEnvironment(e, right)==false)
           return false;
       return true;
    }
}
