/*
 * Base state for one proof goal: the original formula, a normalized working copy that edits
 * change, a cloned formula kept for storing, assumptions that can close the goal, attached
 * derivations, and sub-proofs (obligations) it may rest on. A proof is complete when it is marked
 * as based on obligations or its working formula is trivial, and every obligation is complete. It
 * is also complete when the working formula equals one of its assumptions. reset rebuilds the
 * working copy from the original, recursively through all obligations.
 */
package DordeZa.ProofFactory;

import DordeZa.Formulas.Formula;

import java.io.Serializable;
import java.util.LinkedList;

public abstract class Proof implements Serializable{
	private static final long serialVersionUID = 12192006L;
	
	protected Formula mFormula;
	protected Formula mModified;
	private LinkedList<Proof> mObligations;
	private boolean mBasedOnObligations;
	protected LinkedList<Formula> mAssumptions;
	private Formula mFrmToStore;
	private LinkedList<Derivation> mDerivations;
	
	/**
	 * f is kept as given while the working copy and the formula to store are clones. The working
	 * copy is normalized once here and again on reset.
	 */
	public Proof(Formula f, Formula frmToStore) {
		mFormula = f;
		mModified = (Formula)f.clone();
		mFrmToStore = (Formula)frmToStore.clone();
		mBasedOnObligations = false;
		mObligations = new LinkedList<Proof>();
		mAssumptions = new LinkedList<Formula>();
		mDerivations = new LinkedList<Derivation>();
		mModified.normalize();
	}
	
	public void addDerivation(Derivation d) {
		mDerivations.add(d);
	}
	
	public LinkedList<Derivation> getDerivations(){
		return mDerivations;
	}
	
	public void removeDerivation(Derivation d) {
		mDerivations.remove(d);
	}
	
	public void setAssumptions(LinkedList<Formula> list) {
		mAssumptions = list;
	}
	
	public LinkedList<Formula> getAssumptions(){
		return mAssumptions;
	}
	
	public String getTextToStore() {
		return mFrmToStore.toStringWithTyping();
	}
	
	/**
	 * contains uses equals, which compares original formulas only. A duplicate is added again only
	 * if one of its assumptions is missing from this proof's list. For example, an existing
	 * obligation for P plus a new one for P assuming Q, which this proof lacks, adds a second
	 * entry.
	 */
	public void addObligation(Proof pObl) {
		if(!mObligations.contains(pObl)) {
			mObligations.add(pObl);
		}else {
			for(Formula f : pObl.getAssumptions()) {
				if(!getAssumptions().contains(f)) {
					mObligations.add(pObl);
					break;
				}
			}
		}
 	}
	
	public LinkedList<Proof> getObligations(){
		return mObligations;
	}
	
	public boolean isBasedOnObligations() {
		return mBasedOnObligations;
	}
	
	public void setBasedOnObligations(boolean val) {
		mBasedOnObligations = val;
	}
	
	public Formula getFormula(boolean willModify) {
		if(willModify) {
			return mModified;
		}else {
			return mFormula;
		}
	}
	
	public Formula getFormulaToStore() {
		return mFrmToStore;
	}
	
	/**
	 * Replacement inside the working copy is tried first. If that fails and the copy itself equals
	 * oldF, the whole copy is swapped.
	 */
	public void updateProofState(Formula oldF, Formula newF) {
		if(!mModified.replace(oldF, newF)) {
			if(mModified.equals(oldF)) {
				mModified = newF;
			}
		}
	}
	
	/**
	 * The loop stops right after changing the list, since further iteration over the modified
	 * LinkedList would throw. Only the first equal assumption is swapped, and its replacement
	 * moves to the end.
	 */
	public void updateAssumption(Formula oldA, Formula newA) {
		for(Formula f : mAssumptions) {
			if(!f.replace(oldA, newA)) {
				if(f.equals(oldA)) {
					mAssumptions.remove(f);
					mAssumptions.add(newA);
					break;
				}
			}
		}
	}
	
	public static LinkedList<Formula> getFormulas(LinkedList<Proof> proofs, boolean willModify){
		LinkedList<Formula> retVal = new LinkedList<Formula>();
		for(Proof p : proofs) {
			retVal.add(p.getFormula(willModify));
		}
		return retVal;
	}
	
	public boolean isComplete() {
		if(mBasedOnObligations || mModified.isTrivial()) {
			for(Proof pObl : mObligations) {
				if(!pObl.isComplete()) {
					return false;
				}
			}
			return true;
		}
		
		for(Formula f : getAssumptions()) {
			if(f.equals(mModified)) {
				return true;
			}
		}
		
		return false;
	}
	
	public void reset() {
		mModified = (Formula)mFormula.clone();
		mModified.normalize();
		for(Proof pObl : mObligations) {
			pObl.reset();
		}
	}
	
	public String toString() {
		return mFormula.toString();
	}
	
	/**
	 * Proofs are equal when their original formulas are equal, whatever their working state or
	 * obligations.
	 */
	public boolean equals(Object obj) {
		if(obj instanceof Proof) {
			return ((Proof)obj).getFormula(false).equals(mFormula);
		}
		return false;
	}
}
