/*
 * A proof of an implication that can be split. Dissection moves the implication's assumptions into
 * the assumption list and keeps its conclusion as the working formula; undoing restores both from
 * the original.
 */
package DordeZa.ProofFactory;

import DordeZa.Formulas.Formula;
import DordeZa.Formulas.Implication;

import java.util.LinkedList;

public class ImplicationProof extends Proof {
	

	public ImplicationProof(Formula f, Formula frmToStore) {
		super(f, frmToStore);
	}
	
	/**
	 * Needs mModified to still be an Implication, or the cast fails.
	 */
	public void dissectFormula() {		
		mAssumptions = ((Implication)mModified).getAssumptions();
		mModified = (Formula)((Implication)mModified).getSecondFormula().clone();
	}
	
	public void undoDissection() {
		// A new list, since obligations may share the old one.
		mAssumptions = new LinkedList<Formula>();
		mModified = (Formula)mFormula.clone();
	}

	@Override
	public void reset() {
		undoDissection();
		super.reset();
	}
}
