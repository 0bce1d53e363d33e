package DordeZa.Terms;

import java.io.Serializable;

/**
 * Represents a node which is subject to being checked for 
 * applications of rules. It holds:
 * <ul>
 * <li>The current term to which rules are being applied,
 * <li>Additional information attached to the term, and
 * <li>The flag <i>mSuccessful</i> telling whether
 * a rule has been applied
 * </ul>
 */
public class TermUpdateInfo implements Serializable {
	
	private static final long serialVersionUID = 12192006L;
	
	// Term subject to transformation
	private Term mTerm;
	
	// Additional info storage
	private Object mInfo;
	
	// Whether application of a rule exists in the current info, i.e.
	// whether something has been transformed
	private boolean mSuccessful;
	
	
	public TermUpdateInfo (Term t, Object info, boolean success) {
		// Terms are dissociated on entry. A null term is stored as null. setTerm stores its
		// argument without dissociating.
		mTerm = (t==null?t:t.dissociate());
		mInfo = info;
		mSuccessful = success;
	}
	
	public Term getTerm() {
		return mTerm;
	}
	
	public void setTerm(Term t) {
		mTerm = t;
	}
	
	public Object getInfo() {
		return mInfo;
	}
	
	public boolean getSuccessful() {
		return mSuccessful;
	}
	
	@Override
	public String toString() {
		// The extra info is appended after a comma only when present.
		return (mInfo != null? mTerm + ", " + mInfo.toString():
							   String.valueOf(mTerm));
	}
}
