package DordeZa.Formulas;

import DordeZa.Terms.MappingException;
import DordeZa.Terms.Unifier;
import DordeZa.Terms.VariableException;

import java.util.LinkedList;

/******************************************************************************
 * This class represents logical equivalences, an implication equivalent with 
 * the implications 'f1 => f2' and 'f2 => f1', respectively.
 */

public class Equivalence extends BinaryFormula
{
    /**
     * Class version number, for serialization.
     */
    private static final long serialVersionUID = 12192006L;

    /***************************************************************************
     * Construct an equivalence from two formulas, f1 and f2.
     * 
     * @param f1 the first formula in an equivalence 
     * @param f2 the second formula in an equivalence 
     */
    public Equivalence(Formula f1,Formula f2) {
        // The symbol is stored by BinaryFormula and returned by getSymbol(), so " <=> " with its
        // spaces is what appears in printed text.
        super(f1,f2," <=> ");
    }
    
    /**
     * Get the assumptions of the implication in the given direction.
     * 
     * @param leftToRight true for 'f1 => f2', false for 'f2 => f1'
     * 
     * @return the atomic sub-formulas of the premise of that implication
     */
    public LinkedList<Formula> getAssumptions(
            boolean leftToRight) {
        Implication imp = null;
        // A throwaway Implication is built in the chosen direction so that its premise, the first
        // formula when leftToRight and the second otherwise, supplies the atomic assumptions.
        if (leftToRight) {
            imp = new Implication(getFirstFormula(),getSecondFormula());
        }
        else {
            imp = new Implication(getSecondFormula(),getFirstFormula());
        }
        return imp.getAssumptions();
    }
    
    /**
     * The symbol used to represent 'iff', a logical equivalence.
     */
    public String getSymbol() { return mSymbol; }
    

    /*(non-Javadoc)
     * @see DordeZa.Formulas.Formula#dropQuantifiers()
     */
    public Formula dropQuantifiers() { return this; }

    /*(non-Javadoc)
     * @see DordeZa.Formulas.Formula#isTrivial()
     */
    public boolean isTrivial() {
        
    	/*
    	 * Note: need to check both the original argument and
    	 * a commuted argument to ensure that tautologies are
    	 * indeed detected.
    	 */
        
        for (Formula f : getSecondFormula().commute())
            if (getFirstFormula().equals(f))
                return true;
        // Reached only when no commuted form of the second formula equals the first; the first
        // formula is compared as it stands, never commuted.
        return false;
    }
    
    /**@see DordeZa.Formulas.Formula#clone()
     */
    public Object clone() {
        // Both sides are cloned rather than shared with the copy.
        return new Equivalence((Formula) getFirstFormula().clone(), 
                          (Formula) getSecondFormula().clone());
    }

    /*(non-Javadoc)
     * @see DordeZa.Formulas.Formula#checkFormulaStructure(java.lang.Class[])
     */
    public boolean checkFormulaStructure(Class ... expect) {
        // Beyond the class check, both sides must themselves pass as AtomicFormula, so an
        // equivalence between compound formulas fails.
        if (!oneOf(this,expect))
            return false;
        
        return getFirstFormula().checkFormulaStructure(AtomicFormula.class)
        && getSecondFormula().checkFormulaStructure(AtomicFormula.class);
    }
    
    /*(non-Javadoc)
     * @see DordeZa.Formulas.Formula#applyUnifier(DordeZa.Terms.Unifier)
     */
    public Formula applyUnifier(Unifier e) throws MappingException, VariableException {
        // A new Equivalence is returned and this one is left unchanged.
        return new Equivalence(getFirstFormula().applyUnifier(e), getSecondFormula().applyUnifier(e));
    }
    
    /* (non-Javadoc)
     * @see DordeZa.Formulas.Formula#createEnvironment(DordeZa.Terms.Unifier, 
     *                                                                 DordeZa.Formulas.Formula)
     */
    public boolean createEnvironment(Unifier e, Formula f) {
        // Left sides are matched before right sides, and bindings added to e by the left side stay
        // in e even when the right side fails.
        if (!getClass().isInstance(f))
            return false;
        Formula left = ((Equivalence) f).getFirstFormula();
        Formula right = ((Equivalence) f).getSecondFormula();
        if (!getFirstFormula().createEnvironment(e,left))
            return false;
        return getSecondFormula().createEnvironment(e,right);
    }
    
    /**
     * Determine is another object (typically another Formula) is equivalent 
     * in meaning to this equivalence.
     * 
     * @param obj the object to compare to this one 
     * 
     * @return true if obj and this formula are equivalent, otherwise false
     */
    public boolean equals(Object obj) {
        // Order matters: 'f1 <=> f2' does not equal 'f2 <=> f1' here.
        if (!(obj instanceof Equivalence))
            return false;
        Equivalence e = (Equivalence) obj;
        return e.getFirstFormula().equals(getFirstFormula())
        && e.getSecondFormula().equals(getSecondFormula());
    }
}
