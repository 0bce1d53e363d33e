package DordeZa.Formulas;

/**
 *This class represents the root for universal and existential formulas.
 */
public abstract class Quantifier extends Formula{
    /**
     * Gets the sub-formula this quantifier is acting over.
     */
    public Formula getFormula(){
        // Subclasses override this to return the formula they quantify over.
        return getFormula();
    }

}
