/*
 * Checks sequent-calculus rules on small derivations. Each rule object is built with its
 * parameters, and applyRule returns a new Derivation, or null when the rule does not apply.
 * Derivations start from AxiomRule and gain formulas through WRule. The last test drives the same
 * rules through a CalPanel, where a refused rule must leave the selected label's derivation in
 * place.
 */
package DordeZa.Calculus;

import static org.junit.Assert.*;

import DordeZa.Formulas.Equality;
import DordeZa.Formulas.Formula;
import DordeZa.GUI.Allegories;
import DordeZa.GUI.CalPanel;
import DordeZa.GUI.DerivationLabel;
import DordeZa.Terms.ObjectVal;
import DordeZa.Terms.RelationalVar;

import org.junit.Test;

public class SequentTest {

    /**
     * Builds a = b with both variables typed obj->obj, so the two sides always share a type.
     */
    private static Formula eq(String a, String b, String obj) {
        return new Equality(new RelationalVar(a, obj, obj), new RelationalVar(b, obj, obj));
    }

    @Test
    public void existentialLeftBindsAVariableOfTheQuantifiedFormulaOnly() {
        // d holds A = B and, through WRule, C = D, giving one formula that mentions C and not A.
        Derivation d = new WRule(eq("C", "D", "a")).applyRule(new AxiomRule(eq("A", "B", "a")).applyRule());
        // C occurs only in the formula being quantified
        Derivation r = new ExistRelLeft(new RelationalVar("C", "a", "a"), eq("C", "D", "a")).applyRule(d);
        assertNotNull(r);
        assertEquals("ExistRel_L", r.getAppliedRule());
        assertEquals("exists C: C = D", r.getFormulaList().getLast().toString());
        // The object-variable form applies to the same formula.
        assertNotNull(new ExistObjLeft(new ObjectVal("C"), eq("C", "D", "a")).applyRule(d));
        // A occurs in the assertion too
        assertNull(new ExistRelLeft(new RelationalVar("A", "a", "a"), eq("A", "B", "a")).applyRule(d));
    }

    @Test
    public void forallObjectRightNeedsTheObjectOutOfTheAntecedent() {
        Derivation d = new AxiomRule(Allegories.parse("forall Q:a->a: Q = I:a")).applyRule();
        // a occurs only in the types of Q and I:a
        assertNull(new ForallObjRight(new ObjectVal("a")).applyRule(d));
        // c occurs nowhere in the sequent, so the rule applies.
        assertEquals("ForAllObj_R", new ForallObjRight(new ObjectVal("c")).applyRule(d).getAppliedRule());
    }

    @Test
    public void cutIsRecordedAsACut() {
        Formula a = eq("A", "B", "a");
        Derivation left = new ImplicationRight(a).applyRule(new AxiomRule(a).applyRule());
        // The right premise is an axiom on the left premise's assertion, so the two premises meet
        // on that formula.
        Derivation right = new AxiomRule(left.getAssertion()).applyRule();
        Derivation cut = new Cut().applyRule(left, right);
        assertEquals("Cut", cut.getAppliedRule());
    }

    @Test
    public void ruleThatDoesNotApplyLeavesTheSequent() {
        // The label goes in at index 0 and becomes the selection that the panel's rule methods act
        // on.
        CalPanel panel = new CalPanel();
        panel.setLayout(null);
        DerivationLabel label = new DerivationLabel(new AxiomRule(eq("A", "B", "a")).applyRule());
        panel.add(label, 0);
        panel.setSelected1(label);
        Derivation before = label.getDerivation();
        panel.existsRelLeft(new RelationalVar("A", "a", "a"), eq("A", "B", "a"));
        // assertSame checks the very object, so even a copied derivation would fail here.
        assertSame(before, label.getDerivation());
        panel.implicationRight(0);
        assertEquals("Implication_R", label.getDerivation().getAppliedRule());
    }

    @Test
    public void andRightNeedsTheSameAntecedentsOnBothSides() {
        Formula a = eq("A", "B", "a"), c = eq("C", "D", "a");
        Derivation twiceA = new WRule(a).applyRule(new AxiomRule(a).applyRule());
        Derivation aAndC = new WRule(a).applyRule(new AxiomRule(c).applyRule());
        // twiceA holds A = B twice while aAndC holds A = B and C = D, so the antecedents differ.
        assertNull(new AndRight().applyRule(twiceA, aAndC));
        // Antecedents holding A = B and C = D, gained by weakening in opposite order, are
        // accepted.
        assertEquals("And_R", new AndRight().applyRule(aAndC, new WRule(c).applyRule(new AxiomRule(a).applyRule())).getAppliedRule());
    }
}
