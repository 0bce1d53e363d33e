/*
 * A mutable integer interval with inclusive ends, where -1 on both ends marks an unset range that
 * later spans can widen.
 */
package DordeZa.Operations;

import java.io.Serializable;

public class Range implements Serializable{
	private static final long serialVersionUID = 12192006L;

	private int mFrom;
	private int mTo;
	
	public Range() {
		this(-1, -1);
	}
	
	public Range(int from, int to) {
		mFrom = from;
		mTo = to;
	}
	
	public void update(int from, int to) {
		mFrom = from;
		mTo = to;
	}
	
	/**
	 * An unset start is always replaced. For example, [-1,-1] expanded with (3,5) gives [3,5], and
	 * then (1,4) gives [1,5].
	 */
	public void expand(int from, int to) {
		if((from < mFrom) || (mFrom < 0)) {
			mFrom = from;
		}
		if(to > mTo) {
			mTo = to;
		}
	}
	
	public int getFrom() {
		return mFrom;
	}
	
	public int getTo() {
		return mTo;
	}
	
	public boolean contains(int i) {
		return (mFrom <= i && mTo >= i);
	}
	
	public Object clone() {
		return new Range(mFrom, mTo);
	}
	
	@Override
	public String toString() {
		return "[" + mFrom + ", " + mTo + "]";
	}
}
