package DordeZa.Calculus;

import DordeZa.Formulas.Formula;
import DordeZa.Formulas.Implication;

import java.util.LinkedList;

/**
 * ImplicationLeft generates a new Derivation by replacing the given formula
 * in the right subtree's antecedent with an implication from the left
 * subtree's assertion to that formula.
 * 
 */
public class ImplicationLeft extends BiSubTree{
    Formula formula;

    public ImplicationLeft(Formula f){
            formula= f;
    }

    @Override
    public Derivation applyRule(Derivation leftSubTree,Derivation rightSubTree) {
            // Removes every copy of formula from the right antecedent. The rest must equal the
            // left antecedent under BiSubTree.equal, or null is returned.
            LinkedList<Formula> list = new LinkedList<Formula>();
            for(Formula f : rightSubTree.getFormulaList()){
                    if(f.equals(formula))
                    {

                    }else list.add(f);
            }
            if(equal(leftSubTree.getFormulaList(),list)){
                    // Appends "left assertion implies formula". The result keeps the right
                    // premise's assertion.
                    list.add(new Implication(leftSubTree.getAssertion(),formula));
                    return new Derivation(leftSubTree,rightSubTree,list,rightSubTree.getAssertion(),"Implication_L");
            }
            return null;
    }
}
