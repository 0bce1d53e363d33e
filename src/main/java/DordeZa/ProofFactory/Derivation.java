/*
 * Tracks one derivation: the original formula, a working copy changed by rule applications, and a
 * CommandManager that records each applied rule so steps can be undone, redone and printed.
 * applyRule dispatches on whether a term or a formula was selected. It builds the matching command
 * against the current working copy and stores the command's result as the new working copy. The
 * text and LaTeX renderings start from a part of the original formula chosen by the style, then
 * append each done command's result on its own line.
 */
package DordeZa.ProofFactory;

import DordeZa.Commands.ApplyFormulaRuleCommand;
import DordeZa.Commands.ApplyRuleCommand;
import DordeZa.Commands.ApplyTermRuleCommand;
import DordeZa.Commands.CommandManager;
import DordeZa.Formulas.AtomicFormula;
import DordeZa.Formulas.Formula;
import DordeZa.Formulas.Implication;
import DordeZa.Rules.Direction;
import DordeZa.Rules.Rule;
import DordeZa.Terms.MappingException;
import DordeZa.Terms.Term;
import DordeZa.Terms.Unifier;
import DordeZa.Terms.VariableException;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.Map;

public class Derivation implements Serializable{
	private static final long serialVersionUID = 12192006L;

	private Formula mFormula;
	/**
	 * Starts as a clone of mFormula; every applied, undone or redone step replaces it with the
	 * manager's result.
	 */
	private Formula mModified;
	private CommandManager mManager;
	private DerivationStyle mStyle;
	
	public Derivation(Formula f, DerivationStyle ds) {
		mFormula = f;
		mStyle = ds;
		mModified = (Formula)f.clone();
		mManager = new CommandManager();
	}
	
	public CommandManager getManager() {
		return mManager;
	}
	
	public DerivationStyle getStyle() {
		return mStyle;
	}
	
	public Formula getFormula() {
		return mFormula;
	}
	
	public Formula getModifiedFormula() {
		return mModified;
	}
	
	public void setModified(Formula f) {
		mModified = f;
	}
	
	/**
	 * Edits the original in place, then discards the working copy in favour of a fresh clone of
	 * the edited original.
	 */
	public void updateFormula(Formula oldF, Formula newF) {
		mFormula.replace(oldF, newF);
		mModified = (Formula)mFormula.clone();
	}
	
	/**
	 * Any selection that is not a Term is cast to Formula, so other types throw
	 * ClassCastException. isAssump only matters for formula selections.
	 */
	public Formula applyRule(Rule r, Object selection, Direction d, Unifier u, boolean isAssump) throws MappingException, VariableException {
		if(selection instanceof Term) {
			return applyRule(r, (Term)selection, d, u);
		}else {
			return applyRule(r, (Formula)selection, d, u, isAssump);
		}
	}
	
	private Formula applyRule(Rule r, Term selection, Direction d, Unifier e) throws MappingException, VariableException {
		// The command works on the current working copy, so each step builds on the previous
		// step's result.
		ApplyRuleCommand comm = new ApplyTermRuleCommand(getModifiedFormula(), selection, r, mStyle, d, e);
		System.out.println("comm"+comm);
		mModified = mManager.doCommand(comm);
		System.out.println("Modified"+mModified);
		return mModified;
	}
	
	private Formula applyRule(Rule r, Formula selection, Direction d, Unifier e, boolean isAssump) throws MappingException, VariableException {
		ApplyRuleCommand comm = new ApplyFormulaRuleCommand(getModifiedFormula(), selection, r, d, d, e, isAssump);
		mModified = mManager.doCommand(comm);
		return mModified;
	}
	
	public String getTextResultOfApplication() {
		return mManager.getTextResult();
	}
	
	public boolean canUndo() {
		return mManager.canUndo();
	}
	
	public boolean canRedo() {
		return mManager.canRedo();
	}
	
	public void undoStep() {
		// The manager's result is taken as is, even when it is null.
		mModified = mManager.undo();
	}
	
	public void redoStep() {
		// The working copy is replaced only when redo returns a formula; on null it stays as it
		// was.
		Formula f = mManager.redo();
		if (f != null)
			mModified = f;
	}
	
	/**
	 * Returns the first Implication in the order subFormulas lists them, or null when there is
	 * none.
	 */
	public Implication findImplication() {
		LinkedList<Formula> list = new LinkedList<Formula>();
		mFormula.subFormulas(list);
		for(Formula f : list) {
			if(f instanceof Implication) {
				return (Implication)f;
			}
		}
		return null;
	}
	
	public String getDerivationAsText() {
		String retVal = "";
		// The three ATOM_ styles cast mFormula to AtomicFormula, so they need an atomic formula.
		// The other styles start from an empty string. For example, left-to-right on a=b with two
		// steps gives "a", then one line per step.
		if(mStyle == DerivationStyle.ATOM_LEFT_TO_RIGHT) {
			retVal += ((AtomicFormula)mFormula).getFirstTerm().toString();
		}else if(mStyle == DerivationStyle.ATOM_RIGHT_TO_LEFT) {
			retVal += ((AtomicFormula)mFormula).getSecondTerm().toString();
		}else if(mStyle == DerivationStyle.ATOM_EQUIV) {
			retVal += mFormula.toString();
		}
		for(ApplyRuleCommand c : mManager.getDone()) {
			retVal += "\n" + c.getTextResult();
		}
		return retVal;
	}
	
	public String getDerivationTextWithLatex(Map<String, String> latexMap) {
		// Wrapped in an eqnarray. The starting line ends with a LaTeX row break, and each step's
		// LaTeX line follows.
		String retVal = "\\begin{eqnarray} \n";
		if(mStyle == DerivationStyle.ATOM_LEFT_TO_RIGHT) {
			retVal += ((AtomicFormula)mFormula).getFirstTerm().toLatexString(latexMap, null);
		}else if(mStyle == DerivationStyle.ATOM_RIGHT_TO_LEFT) {
			retVal += ((AtomicFormula)mFormula).getSecondTerm().toLatexString(latexMap, null);
		}else if(mStyle == DerivationStyle.ATOM_EQUIV) {
			retVal += mFormula.toLatexString(latexMap);
		}
		retVal += " \\\\";
		for(ApplyRuleCommand c : mManager.getDone()) {
			retVal += "\n" + c.getLatexResult(latexMap);
		}
		retVal += "\n\\end{eqnarray}";
		return retVal;
	}
	
	public String toString() {
		return mFormula.toString() + " ... " + mModified.toString();
	}
}
