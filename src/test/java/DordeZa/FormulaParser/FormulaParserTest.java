/*
 * Checks the formula parser through Allegories.parse, which returns null on bad text, and through
 * FormulaParser directly where a ParseError is wanted. The tests cover reading back every stored
 * axiom, the operators of the Allegories theory, how precedence and parentheses group terms and
 * formulas, and the texts that must be refused.
 */
package DordeZa.FormulaParser;

import static org.junit.Assert.*;

import DordeZa.Formulas.AtomicFormula;
import DordeZa.Formulas.Equivalence;
import DordeZa.Formulas.ExistentialObj;
import DordeZa.Formulas.Formula;
import DordeZa.Formulas.Implication;
import DordeZa.GUI.Allegories;
import DordeZa.GUI.FrmMain;
import DordeZa.Operations.AssociativeOp;
import DordeZa.Operations.BinOp;
import DordeZa.Rules.Rule;
import DordeZa.Rules.RuleFactory;

import org.junit.Test;

public class FormulaParserTest {

    @Test
    public void storedAxiomsReadBackUnchanged() {
        Allegories.load();
        java.util.LinkedList<Rule> axioms = FrmMain.theoryMgr.getTheoryFromName("Allegories").getAxioms();
        // The Allegories theory is expected to ship exactly twelve axioms.
        assertEquals(12, axioms.size());
        for (Rule r : axioms) {
            Formula f = Allegories.parse(r.toStringWithTyping());
            assertNotNull(r.toStringWithTyping(), f);
            // Each axiom is printed with its typing, parsed, turned back into a rule and printed
            // again, and the two texts must match.
            assertEquals(r.toStringWithTyping(), RuleFactory.createRule(f).toStringWithTyping());
        }
    }

    @Test
    public void literalFormulasOfTheCodeParse() {
        // Covers @, ^, ; and & in one term, and the outer forall over an object gives a
        // UniversalObj.
        assertTrue(Allegories.parse("forall a: forall X:a->a: I:a&X;X^ = @X") instanceof DordeZa.Formulas.UniversalObj);
        assertNotNull(Allegories.parse("forall a: forall X:a->a: forall Y:a->a: (X;Y)^ = Y^ ;X^"));
        assertTrue(Allegories.parse("forall a: forall b: forall Q:a->b: forall R:a->b: Q<R <=> Q&R = Q").dropQuantifiers() instanceof Equivalence);
        // Mixes exists, not, OR, %, and and > in one formula, which still parses with an
        // existential object quantifier outermost.
        assertTrue(Allegories.parse("exists a: forall b: exists Q:a->b: forall R:a->b: not(Q = R) OR % and R > Q") instanceof ExistentialObj);
    }

    @Test
    public void smallerPrecedenceBindsTighterAndChainsFlatten() {
        // In X&Y;X^ the & is the root and Y;X^ its right term, so ; binds tighter than &. X;Y;X
        // becomes one AssociativeOp of three terms instead of nested binary ones.
        AtomicFormula af = (AtomicFormula) Allegories.parse("forall a: forall X:a->a: forall Y:a->a: X&Y;X^ = X;Y;X").dropQuantifiers();
        BinOp and = (BinOp) af.getFirstTerm();
        assertEquals("&", and.getOpInfo().getSymbol());
        assertEquals(";", and.getRightTerm().getOpInfo().getSymbol());
        assertTrue(af.getSecondTerm() instanceof AssociativeOp);
        assertEquals(3, ((AssociativeOp) af.getSecondTerm()).getTerms().size());
    }

    @Test
    public void parenthesisOpensATermOrAFormulaAndImplicationIsRightAssociative() {
        // The parenthesis of (Q < R) opens a formula while that of (Q;R)^ opens a term, and A => B
        // => C groups as A => (B => C).
        Formula f = Allegories.parse("forall a: forall Q:a->a: forall R:a->a: (Q < R) => (Q;R)^ = R^;Q^ => Q = Q").dropQuantifiers();
        Implication imp = (Implication) f;
        assertTrue(imp.getFirstFormula() instanceof AtomicFormula);
        assertTrue(imp.getSecondFormula() instanceof Implication);
        assertEquals("(Q;R)^ = R^;Q^", ((Implication) imp.getSecondFormula()).getFirstFormula().toString());
    }

    @Test
    public void badTextGivesNull() {
        // Refused in turn: a missing right side, the undeclared operator #, the undeclared
        // variable Y, Q;Q with Q typed a->b, and an unmatched ')'.
        assertNull(Allegories.parse("forall a: X = "));
        assertNull(Allegories.parse("forall a: forall X:a->a: X # X = X"));
        assertNull(Allegories.parse("forall a: forall X:a->a: X = Y"));
        assertNull(Allegories.parse("forall a: forall b: forall Q:a->b: Q;Q = Q"));
        assertNull(Allegories.parse("forall a: forall X:a->a: X = X)"));
    }

    @Test
    public void syntaxErrorsSayWhatIsWrong() {
        try {
            // Called directly, the parser throws instead of returning null, and its message names
            // the offending token Y.
            new FormulaParser("forall a: forall X:a->a: X = Y", null).parse();
            fail();
        } catch (ParseError e) {
            assertTrue(e.getMessage().startsWith("Syntax Error: "));
            assertTrue(e.getMessage().contains("Y"));
        }
    }
}
