package DordeZa.Graphs.Reductions;

/**
 * Container for a minimal algebraic subgraph reduction (with rule), for
 * a specific case.
 * 
 */
public class ReductionCase
{
	/**
	 * The counts are compared against a MAS through mPComp and mQComp. A case with "== 1" matches
	 * only p 1, while ">= 1" matches 1, 2 and so on.
	 */
	private int mP;
	private int mQ;
	/**
	 * Only "==" and ">=" constrain a match. With any other string, ReductionMap never rejects a
	 * case on this count.
	 */
	private String mPComp;
	private String mQComp;
	/**
	 * This flag and the two below must each equal the matching MAS property for the case to apply.
	 */
	private boolean mIsStartFinish;
	private boolean mVPrimeIsStart;
	private boolean mVPrimeIsFinish;
	
	/** Constructor sets data members. */
	public ReductionCase (int p, String pComp, int q, String qComp, boolean isStartFinish, 
			boolean vPrimeIsStart, boolean vPrimeIsFinish)
	{
		mP = p;
		mQ = q;
		mPComp = pComp;
		mQComp = qComp;
		mIsStartFinish = isStartFinish;
		mVPrimeIsStart = vPrimeIsStart;
		mVPrimeIsFinish = vPrimeIsFinish;
	}
	
	/** @return	mP:		number of left trees joining graph beyond graph beginning*/
	public int getP ()
	{ return mP; }
	
	/** @return	mQ:		number of right trees joining graph beyond graph ending*/
	public int getQ ()
	{ return mQ; }
	
	/** @return	mPComp:	comparator type used with mP (>= or ==) */
	public String getPCompare ()
	{ return mPComp; }
	
	/** @return	mQComp:	comparator type used with mQ (>= or ==) */
	public String getQCompare ()
	{ return mQComp; }
	
	/** @return	mIsStartFinish: is the start the same vertex as finish? */
	public boolean isStartFinish ()
	{ return mIsStartFinish; }
	
	/** @return	mVPrimeIsStart: true if vPrime is the start */
	public boolean isVPrimeStart ()
	{ return mVPrimeIsStart; }
	
	/** @return	mVPrimeIsFinish: true if vPrime is the finish */
	public boolean isVPrimeFinish ()
	{ return mVPrimeIsFinish; }
}
