package DordeZa.GUI;

import DordeZa.Formulas.AtomicFormula;
import DordeZa.Formulas.Equality;
import DordeZa.Formulas.Formula;
import DordeZa.Formulas.GreaterThan;
import DordeZa.Formulas.LessThan;
import DordeZa.Operations.OpMonotonicity;
import DordeZa.ProofFactory.Derivation;
import DordeZa.ProofFactory.DerivationStyle;
import DordeZa.Rules.BinaryRule;
import DordeZa.Rules.Direction;
import DordeZa.Rules.Rule;
import DordeZa.Terms.Term;

/**
 <p>Extends <code>SelectionPane</code> to contain information about a proof derivation
 in order to:</p>

 <p>1) Check for correct monotonicity when applying a <code>Rule</code> within a
 certain context. The selection context can belong to either the left or right
 term of an <code>AtomicFormula</code>, depending on the <code>DerivationStyle</code>.
 That is, if the derivation shows the new formula (in the context of the
 previous formula) to be a &lt; in the left to right direction, then the
 selection context belongs to the left term of an <code>AtomicFormula</code>
 (provided that it is an &lt; <code>AtomicFormula</code>). In this case,
 to application of the rule <code>r</code> with direction of rewriting
 given by direction <code>d</code> is valid if d is left to right and
 the sign of the <code>RelationSymbol</code>-labeled direction of rewriting
 from <code>r</code> and the resulting context of this
 <code>DerivationPane</code> agree.
 *
 */
public class DerivationPane extends SelectionPane {
    /**
     * The derivation whose formula this pane shows. Its style decides which side of the formula is
     * rewritten and how rules are checked.
     */
    private Derivation mDeriv;
    private SelectionPane mFromPane;
    
    public DerivationPane(Derivation d, SelectionPane fromPane) {
        super(true, d.getFormula());
        mDeriv = d;
        mFromPane = fromPane;
        // Runs after mDeriv is assigned, because updateText reads it.
        updateText();
    }

    public SelectionPane getFromPane() {
        return mFromPane;
    }

    /**
     * Shows only the side being rewritten. That is the first term for ATOM_LEFT_TO_RIGHT, the
     * second term for ATOM_RIGHT_TO_LEFT, and the whole formula for ATOM_EQUIV and EQUIVALENCE.
     * Any other style adds no line. The ATOM_ styles assume the formula is an AtomicFormula.
     */
    private void updateText() {
        if (mDeriv.getStyle() == DerivationStyle.ATOM_LEFT_TO_RIGHT)
            addLineReplace(((AtomicFormula) mDeriv.getFormula()).getFirstTerm().toString(null));
        else if (mDeriv.getStyle() == DerivationStyle.ATOM_RIGHT_TO_LEFT)
            addLineReplace(((AtomicFormula) mDeriv.getFormula()).getSecondTerm().toString(null));
        else if (mDeriv.getStyle() == DerivationStyle.ATOM_EQUIV)
            addLineReplace(mDeriv.getFormula().toString());
        else if (mDeriv.getStyle() == DerivationStyle.EQUIVALENCE)
            addLineReplace(mDeriv.getFormula().toString());
    }

    public Derivation getDerivation() {
        return mDeriv;
    }

    /**
     * Checks whether the given rule, applied in direction <code>d</code>, fits the
     * context of this pane's derivation. Equalities always fit; otherwise the sign
     * of the rule and the monotonicity of the selection must agree with the
     * derived relation.
     * @param r the rule to apply
     * @param d the direction of rewriting
     * @param isAssumption whether the rule is used as an assumption, which reverses the expected sign
     * @return true if the rule may be applied in this context
     */
    public boolean checkContext(Rule r, Direction d, boolean isAssumption) {
        // if rule is an equality, allow to continue.
        if (r.getFormulaWithoutQuantifiers() instanceof Equality)
            return true;
        // Signs are compared as strings with their surrounding spaces. A sign formatted without
        // the spaces would not match here or below.
        if (r.getSign(d).equals(" = "))
            return true;
        // An equality as the derived relation accepts any rule.
        if (mDeriv.getModifiedFormula().getSymbol().equals(" = "))
            return true;
        // Stays false when the formula is neither LessThan nor GreaterThan, or when no branch
        // matches.
        boolean retVal = false ;

        // For ATOM_EQUIV this resolves to the side that holds the selection, so the one-sided
        // checks below apply.
        DerivationStyle style = getStyleWithinContext();
        // May be null when the selection is found in neither term. Every comparison with type then
        // fails and the result is false.
        OpMonotonicity type = getMonotonicityOfSelection();

        if (style == DerivationStyle.ATOM_LEFT_TO_RIGHT) {
            // go left to right.
            if (mDeriv.getModifiedFormula() instanceof LessThan) {
                // Under an assumption the expected signs swap in every branch. Both directions need
                // a monotone context, since a > rule applied right to left puts its larger side in
                // as a < rule does left to right. BOTH satisfies either.
                if (r.getSign(d).equals(isAssumption?" > ":" < ") &&
                        d == Direction.LEFT_TO_RIGHT && (type == OpMonotonicity.MONOTONE || type == OpMonotonicity.BOTH))
                    retVal = true;
                else if (r.getSign(d).equals(isAssumption?" < ":" > ") &&
                        d == Direction.RIGHT_TO_LEFT && (type == OpMonotonicity.MONOTONE || type == OpMonotonicity.BOTH)) {
                    retVal = true;
                }
            } else if (mDeriv.getModifiedFormula() instanceof GreaterThan) {
                // Mirrors the LessThan case with < and > exchanged.
                if (r.getSign(d).equals(isAssumption?" < ":" > ") &&
                        d == Direction.LEFT_TO_RIGHT && (type == OpMonotonicity.MONOTONE || type == OpMonotonicity.BOTH)) {
                    retVal = true;
                } else if (r.getSign(d).equals(isAssumption?" > ":" < ") &&
                        d == Direction.RIGHT_TO_LEFT && (type == OpMonotonicity.MONOTONE || type == OpMonotonicity.BOTH)) {
                    retVal = true;
                }
            }
        } else if (style == DerivationStyle.ATOM_RIGHT_TO_LEFT) {
            // go right to left.
            if (mDeriv.getModifiedFormula() instanceof LessThan) {
                // The right term is being rewritten, so each step must make it smaller: a < rule
                // applied right to left, or a > rule left to right, both in a monotone context.
                if (r.getSign(d).equals(isAssumption?" > ":" < ") &&
                        d == Direction.RIGHT_TO_LEFT && (type == OpMonotonicity.MONOTONE || type == OpMonotonicity.BOTH))
                    retVal = true;
                else if (r.getSign(d).equals(isAssumption?" < ":" > ") &&
                        d == Direction.LEFT_TO_RIGHT&& (type == OpMonotonicity.MONOTONE || type == OpMonotonicity.BOTH)) {
                    retVal = true;
                }
            } else if (mDeriv.getModifiedFormula() instanceof GreaterThan) {
                if (r.getSign(d).equals(isAssumption?" < ":" > ") &&
                        d == Direction.RIGHT_TO_LEFT && (type == OpMonotonicity.MONOTONE || type == OpMonotonicity.BOTH)) {
                    retVal = true;
                } else if (r.getSign(d).equals(isAssumption?" > ":" < ") &&
                        d == Direction.LEFT_TO_RIGHT && (type == OpMonotonicity.MONOTONE || type == OpMonotonicity.BOTH)) {
                    retVal = true;
                }
            }
        } else {
            // any other style: the rule itself decides whether the direction is correct.
            BinaryRule br = (BinaryRule) r;
            // Reached for EQUIVALENCE, for ATOM_EQUIV when the selection lies in neither term, and
            // for any other style. The rule must be a BinaryRule, as cast above.
            return br.isCorrectDirection(d, isAssumption);
        }
        
        return retVal;
    }

    /**
     * Returns the monotonicity of the selected subterm's position within its term, or null when it
     * cannot be located. Offsets are character positions in the displayed line. For example, start
     * 4 with selected text "b+c" gives end 7.
     */
    private OpMonotonicity getMonotonicityOfSelection() {
        getSelection().toString();
        int start = getCustomSelectionStart(getLineContext());
        int end = start + getSelectedText().length();
        Term result = null;

        // For the ATOM_LEFT_TO_RIGHT and ATOM_RIGHT_TO_LEFT styles the context is already a single
        // Term.
        if (getSelectionContext() instanceof Term) {
            // Terms have context none, since they represent a selection that is the entire context.
            return ((Term)getSelectionContext()).checkContext((Term)getSelection(), OpMonotonicity.NONE);
        }
        // Otherwise the context is the modified formula, as returned for ATOM_EQUIV, and is taken
        // to be atomic.
        AtomicFormula af = (AtomicFormula)getSelectionContext();
        // find the selection within the terms of af.
        result = af.getFirstTerm().find(getSelection().toString(), start, end, 0, null);
        if (result != null) {
            return af.getFirstTerm().checkContext(result, OpMonotonicity.NONE);
        } else {
            // The second term starts after the first term and the relation symbol. For "a < b+c"
            // (length 7) with second term "b+c" (length 3), it starts at 4.
            int objStart = af.toString().length() - af.getSecondTerm().toString().length();
            result = af.getSecondTerm().find(getSelection().toString(), start, end, objStart, null);
            if (result != null)
                return af.getSecondTerm().checkContext(result, OpMonotonicity.NONE);
        }
        // the selection was found in neither term.
        return null;
    }

    /**
     * Returns the part of the modified formula the selection lives in. That is a term for the
     * one-sided ATOM_ styles, the formula for ATOM_EQUIV and EQUIVALENCE, and null for any other
     * style.
     */
    @Override
    public Object getSelectionContext() {
        Object retVal = null;
        Formula fContext = mDeriv.getModifiedFormula();
        if (mDeriv.getStyle() == DerivationStyle.ATOM_RIGHT_TO_LEFT)
            retVal = ((AtomicFormula)fContext).getSecondTerm();
        else if (mDeriv.getStyle() == DerivationStyle.ATOM_LEFT_TO_RIGHT)
            retVal = ((AtomicFormula)fContext).getFirstTerm();
        else if (mDeriv.getStyle() == DerivationStyle.ATOM_EQUIV || mDeriv.getStyle() == DerivationStyle.EQUIVALENCE)
            retVal = fContext;

        return retVal;
    }

    /**
     * For ATOM_EQUIV, reports which side holds the selection, so checkContext can treat it as a
     * one-sided derivation. If neither side holds it, ATOM_EQUIV is returned and checkContext
     * defers to the rule.
     */
    private DerivationStyle getStyleWithinContext() {
        if (mDeriv.getStyle() == DerivationStyle.ATOM_EQUIV) {
            getSelection().toString();
            int start = getCustomSelectionStart(getLineContext());
            int end = start + getSelectedText().length();
            Term result = null;
            AtomicFormula af = (AtomicFormula)getSelectionContext();
            // find the selection within the terms of af.
            result = af.getFirstTerm().find(getSelection().toString(), start, end, 0, null);
            // The first term is tried first, so a match there wins over one in the second term.
            if (result != null) {
                return DerivationStyle.ATOM_LEFT_TO_RIGHT;
            } else {
                // length needed because the toString of a rightterm does not include the relation symbol.
                int objStart = af.toString().length() - af.getSecondTerm().toString().length();
                result = af.getSecondTerm().find(getSelection().toString(), start, end, objStart, null);
                if (result != null)
                    return DerivationStyle.ATOM_RIGHT_TO_LEFT;
            }
        }
        return mDeriv.getStyle();
    }
}
