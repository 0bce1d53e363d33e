package DordeZa.Formulas;

import DordeZa.Terms.MappingException;
import DordeZa.Terms.Unifier;
import DordeZa.Terms.VariableException;

import java.util.LinkedList;

/******************************************************************************
 * This class represents logical implications, that is, implications of the
 * form 'f1 => f2', which if f1 can be verified as true, then f2 is also true.
 */

public class Implication extends BinaryFormula
{
    /**
     * Class version number, for serialization.
     */
    private static final long serialVersionUID = 12192006L;

    /***************************************************************************
     * Construct an implication from two formulas, f1 and f2.
     * 
     * @param f1 the first formula in an implication 
     * @param f2 the second formula in an implication 
     */
    public Implication(Formula f1,Formula f2) {
        // The symbol " => ", with its spaces, is what appears in printed text.
        super(f1,f2," => ");
    }
    
    /**
     * Get the atomic sub-formulas of the premise of this implication.
     * 
     * @return the atomic sub-formulas of the first formula
     */
    public LinkedList<Formula> getAssumptions() {
        // The premise is walked by subFormulas(), and only atomic entries are kept, in that order,
        // with duplicates included.
        LinkedList<Formula> fList = new LinkedList<Formula>();
        LinkedList<Formula> retVal = new LinkedList<Formula>();
        getFirstFormula().subFormulas(fList);
        for (Formula f : fList)
            if (f instanceof AtomicFormula)
                retVal.add(f);
        return retVal;
    }
    

    /*(non-Javadoc)
     * @see DordeZa.Formulas.Formula#dropQuantifiers()
     */
    public Formula dropQuantifiers() { return this; }

    /*(non-Javadoc)
     * @see DordeZa.Formulas.Formula#isTrivial()
     */
    public boolean isTrivial() {
        // The implication counts as trivial if its consequent is trivial on its own, or if the
        // premise equals some commuted form of the consequent.
        boolean retVal = getSecondFormula().isTrivial();
        if (!retVal) {
            for (Formula f : getSecondFormula().commute()) {
                if (getFirstFormula().equals(f)) {
                    retVal = true;
                    break;
                }
            }
        }
        return retVal;
    }
    
    /*(non-Javadoc)
     * @see DordeZa.Formulas.Formula#checkFormulaStructure(java.lang.Class[])
     */
    public boolean checkFormulaStructure(Class ... expect) {
        // The premise may be an And or an atomic formula, while the consequent must be atomic.
        if (!oneOf(this,expect))
            return false;
        
        return getFirstFormula().checkFormulaStructure(And.class,AtomicFormula.class)
        && getSecondFormula().checkFormulaStructure(AtomicFormula.class);
    }
    
    /**@see DordeZa.Formulas.Formula#clone()
     */
    public Object clone() {
        // Both sides are cloned rather than shared with the copy.
        return new Implication((Formula) getFirstFormula().clone(), 
                          (Formula) getSecondFormula().clone());
    }
    
    /*(non-Javadoc)
     * @see DordeZa.Formulas.Formula#applyUnifier(DordeZa.Terms.Unifier)
     */
    public Formula applyUnifier(Unifier e) throws MappingException, VariableException {
        // A new Implication is returned and this one is left unchanged.
        return new Implication(getFirstFormula().applyUnifier(e), getSecondFormula().applyUnifier(e));
    }
    
    /* (non-Javadoc)
     * @see DordeZa.Formulas.Formula#createEnvironment(DordeZa.Terms.Unifier, 
     *                                                                 DordeZa.Formulas.Formula)
     */
    public boolean createEnvironment(Unifier e, Formula f) {
        // Premises are matched before consequents, and bindings added to e by the premise stay in
        // e even when the consequent fails.
        if (!getClass().isInstance(f))
            return false;
        Formula left = ((Implication) f).getFirstFormula();
        Formula right = ((Implication) f).getSecondFormula();
        if (!getFirstFormula().createEnvironment(e,left))
            return false;
        return getSecondFormula().createEnvironment(e,right);
    }
    
    /**
     * Determine is another object (typically another Formula) is equivalent 
     * in meaning to this implication.
     * 
     * @param obj the object to compare to this one 
     * 
     * @return true if obj and this formula are equivalent, otherwise false
     */
    public boolean equals(Object obj) {
        // Order matters: 'f1 => f2' does not equal 'f2 => f1'.
        if (!(obj instanceof Implication))
            return false;
        Implication i = (Implication) obj;
        return i.getFirstFormula().equals(getFirstFormula())
        && i.getSecondFormula().equals(getSecondFormula());
    }
    
    /* (non-Javadoc)
     * @see DordeZa.Formulas.Formula#semanticEquals(DordeZa.Terms.Unifier, 
     *                                                                DordeZa.Formulas.Formula)
     */
    public boolean semanticEquals(Unifier env, Formula f) {
	    // For an Equivalence, either of its two directions may match this implication. The second
	    // direction is tried with the same env, so bindings left by a failed first attempt carry
	    // over.
	    if (getClass().isInstance(f))
	        return super.semanticEquals(env,f);
        else if (f instanceof Equivalence) {
            Equivalence eq = (Equivalence) f;
            Implication i1 = new Implication(eq.getFirstFormula(),eq.getSecondFormula());
            Implication i2 = new Implication(eq.getSecondFormula(),eq.getFirstFormula());
            if (!i1.semanticEquals(env,this))
                return i2.semanticEquals(env,this);
            else
                return true;
        }
        return false;
	}
    
    /* (non-Javadoc)
     * @see DordeZa.Formulas.Formula#toStringWithTyping()
     */
    public String toStringWithTyping() {
		// Only the premise is parenthesised; the consequent is printed bare.
		return "(" + getFirstFormula().toStringWithTyping() + ")"
				+ mSymbol + getSecondFormula().toStringWithTyping();
	}
}
