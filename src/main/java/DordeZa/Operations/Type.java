/*
 * A pair of source and target type names, matched against a term's actual types. mapTo binds each
 * name in a map shared across calls and reports a clash with an earlier binding.
 */
package DordeZa.Operations;

import DordeZa.Terms.Term;

import java.io.Serializable;
import java.util.HashMap;

public class Type implements Serializable{
	private static final long serialVersionUID = 12192006L;

	private String mFrom;
	private String mTo;
	
	public Type(String from, String to) {
		mFrom = from;
		mTo = to;
	}
	
	public String getSource() {
		return mFrom;
	}
	
	public String getTarget() { 
		return mTo;
	}
	
	/**
	 * On a clash map.put has already overwritten the entry. For example, type A->A with a term of
	 * type X->Y binds A=X, then A=Y clashes with X, so the result is false.
	 */
	public boolean mapTo(HashMap<String, String> map, Term t) {
		String prevVal = map.put(mFrom, t.getSource());
		if(prevVal != null && !prevVal.equals(t.getSource())) {
			return false;
		}
		prevVal = map.put(mTo, t.getTarget());
		if(prevVal != null && !prevVal.equals(t.getTarget())) {
			return false;
		}
		return true;
	}
	
	public String toString() {
		return getSource() + "->" + getTarget();
	}
}
