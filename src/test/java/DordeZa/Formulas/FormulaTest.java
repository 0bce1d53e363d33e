/*
 * Checks formula equality up to renaming of bound variables, formula structure queries, and where
 * a rule matches inside an associative term. same parses both texts and compares them with
 * semanticEquals under a fresh Unifier, which pairs bound variables as it walks the two formulas.
 */
package DordeZa.Formulas;

import static org.junit.Assert.*;

import DordeZa.GUI.Allegories;
import DordeZa.Operations.AssociativeOp;
import DordeZa.Operations.Range;
import DordeZa.Rules.Direction;
import DordeZa.Rules.RuleFactory;
import DordeZa.Terms.ObjectVal;
import DordeZa.Terms.Term;
import DordeZa.Terms.Unifier;

import java.util.HashMap;
import java.util.LinkedList;

import org.junit.Test;

public class FormulaTest {

    private static boolean same(String a, String b) {
        return Allegories.parse(a).semanticEquals(new Unifier(), Allegories.parse(b));
    }

    @Test
    public void quantifiersPairTheirBoundVariables() {
        assertTrue(same("forall a: forall R:a->a: R = R", "forall b: forall S:b->b: S = S"));
        // Swapping the source and target types of R breaks the pairing, so these differ.
        assertFalse(same("forall a: forall b: forall R:a->b: R = R", "forall a: forall b: forall R:b->a: R = R"));
        assertTrue(same("forall a: exists R:a->a: R = R", "forall b: exists S:b->b: S = S"));
    }

    @Test
    public void structureAndQuantifierDropping() {
        Formula f = Allegories.parse("forall a: forall R:a->a: R = R");
        assertTrue(f.checkFormulaStructure(Quantifier.class));
        assertTrue(((UniversalObj) f).getFormula().dropQuantifiers() instanceof AtomicFormula);
        assertNotNull(new ObjectVal("a").find("a", 0, 1, 0, null));
    }

    @Test
    public void ruleIsFoundOnTheTrailingRunOfATerm() {
        // The left term Q;R;I:a is an AssociativeOp with Q at index 0, R at 1 and I:a at 2.
        Term t = ((AtomicFormula) Allegories.parse("forall a: forall Q:a->a: forall R:a->a: Q;R;I:a = R").dropQuantifiers()).getFirstTerm();
        HashMap<Term, LinkedList<Range>> found = new HashMap<Term, LinkedList<Range>>();
        AssociativeOp.canApplyToAssocSubterm(RuleFactory.createRule(Allegories.parse("forall a: forall b: forall R:a->b: R;I:b = R")),
                (AssociativeOp) t, Direction.LEFT_TO_RIGHT, found);
        // The rule R;I:b = R matches R;I:a, so the last range found for t runs from 1 to 2.
        assertEquals(1, found.get(t).getLast().getFrom());
        assertEquals(2, found.get(t).getLast().getTo());
    }
}
