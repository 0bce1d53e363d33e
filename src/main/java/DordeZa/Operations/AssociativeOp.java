package DordeZa.Operations;

import DordeZa.Rules.Direction;
import DordeZa.Rules.Rule;
import DordeZa.Terms.MappingException;
import DordeZa.Terms.RelationalVar;
import DordeZa.Terms.Term;
import DordeZa.Terms.TermUpdateInfo;
import DordeZa.Terms.Unifier;
import DordeZa.Terms.VariableException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * A representation of an associative operation such as addition and
 * multiplication. This class makes it easy to see/work with the associative
 * property of various operators.
 */
public class AssociativeOp extends Term implements Iterable<Term> {

	/**
	 * Generated serial ID
	 */
	private static final long serialVersionUID = 12192006L;

	// A list of the terms used in the expression.
	private LinkedList<Term> mTerms = new LinkedList<Term>();

	// A range showing which terms have been selected for a rule to be applied
	// to.
	private Range mRange = new Range();

	/**
	 * The standard constructor.
	 * 
	 * @param info
	 *            info what operator is to be used
	 * @param terms
	 *            the terms related by an associative operation
	 */
	public AssociativeOp(OpInfo info, Term... terms) {
		super(info);
		for (Term t : terms) {
			addTerm(t);
		}
		// All terms start selected. With no terms the range is (0, -1).
		mRange.update(0, mTerms.size() - 1);
	}

	@Override
	public String toLatexString(Map<String, String> codeMap, OpPrec prec) {
		// The code-map entry replaces the symbol only when it is present and non-empty.
		String sym = codeMap.containsKey(mInfo.getSymbol())
				&& codeMap.get(mInfo.getSymbol()).length() > 0 ? codeMap
				.get(mInfo.getSymbol()) : mInfo.getSymbol();
		String retVal = "";
		for (Term t : mTerms) {
			retVal += t.toLatexString(codeMap, getOpInfo().getPrecedence());
			if (t != mTerms.getLast()) {
				retVal += sym + " ";
			}

		}
		// Parenthesized when the enclosing precedence compares less than or equal to this
		// operator's.
		if (prec != null && prec.compareTo(getOpInfo().getPrecedence()) <= 0) {
			retVal = "(" + retVal + ")";
		}
		return retVal;
	}

	/**
	 * A method that associates an associative operation into binary operations.
	 * 
	 * @return the association as a binary operation
	 */
	public BinOp associate() {
		// At least two terms are needed, since get(1) fails otherwise. The result nests to the
		// left: a,b,c,d becomes ((a∘b)∘c)∘d, with nested ops associated first.
		Term t1 = (mTerms.get(0) instanceof AssociativeOp ? ((AssociativeOp) mTerms
				.get(0)).associate()
				: mTerms.get(0));
		Term t2 = (mTerms.get(1) instanceof AssociativeOp ? ((AssociativeOp) mTerms
				.get(1)).associate()
				: mTerms.get(1));
		BinOp retVal = new BinOp(getOpInfo(), t1, t2);
		for (int i = 2; i < mTerms.size(); i++) {
			Term next = mTerms.get(i) instanceof AssociativeOp ? ((AssociativeOp) mTerms
					.get(i)).associate()
					: mTerms.get(i);
			retVal = new BinOp(getOpInfo(), retVal, next);
		}
		return retVal;
	}

	/**
	 * Returns an equivalent AssociativeOp
	 * 
	 * @return an equivalent AssociativeOp
	 */
	@Override
	public Term dissociate() {
		LinkedList<Term> newTerms = new LinkedList<Term>();
		for (Term t : mTerms) {
			Term term = t.dissociate();
			// For an AssociativeOp child, dissociate flattens it in place and returns it, so its
			// terms are already flat when copied. Only children with equal operator info are
			// spliced in. This op's own list is replaced.
			if (t instanceof AssociativeOp && mInfo.equals(t.getOpInfo())) {
				newTerms.addAll(((AssociativeOp) t).getTerms());
			} else {
				newTerms.add(term);
			}
		}
		mTerms = newTerms;
		return this;
	}

	/**
	 * A method for adding a term to the associative operation.
	 * 
	 * @param t
	 *            the Term that is to be tacked onto the end of the expression
	 */
	public void addTerm(Term t) {
		mTerms.add(t);
		// The first term supplies the operator info when none was given. The stored source and
		// target follow the last term added.
		if (mInfo == null) {
			mInfo = t.getOpInfo();
		}
		setSource(t.getSource());
		setTarget(t.getTarget());
	}

	/**
	 * A method that will tack an entire list of terms onto the end of the
	 * existing terms
	 * 
	 * @param termList
	 *            a non-null LinkedList representing additional terms to be
	 *            added into the expression.
	 */
	public void addAll(LinkedList<Term> termList) {
		mTerms.addAll(termList);
		if (mInfo == null) {
			// With no operator info yet, termList must be non-empty, or getFirst throws
			// NoSuchElementException. Here the source and target follow the first term.
			mInfo = termList.getFirst().getOpInfo();
		}
		setSource(mTerms.getFirst().getSource());
		setTarget(mTerms.getFirst().getTarget());
	}

	/**
	 * A method for setting the selected range
	 * 
	 * @param r
	 *            a non-null Range that will set what the rule is to be applied
	 *            to
	 */
	public void setRange(Range r) {
		mRange = r;
	}

	/**
	 * A method for setting the range
	 * 
	 * @param from
	 *            a positive integer between 0 and size-1.
	 * @param to
	 *            a positive integer between 0 and size-1.
	 */
	public void setRange(int from, int to) {
		mRange = new Range(from, to);
	}

	/**
	 * Returns the range of which part of the expression is selected
	 * 
	 * @return the range of which part of the expression is selected
	 */
	public Range getRange() {
		return mRange;
	}

	/**
	 * Returns the range expression... A method that will take the range and
	 * create a term with just the expressions related to the rule from the term
	 * 
	 * @return the simple expression with range.
	 */
	public Term getTermFromRange() {
		if (mRange == null) {
			mRange = new Range();
		}
		int from = mRange.getFrom();
		int to = mRange.getTo();
		// Negative bounds, or a range over every term, give this op itself. A one-term range gives
		// that term unwrapped. Otherwise a new op is built over the same Term objects.
		if (from < 0 || to < 0 || (from == 0 && to == mTerms.size() - 1)) {
			return this;
		}
		if (to - from == 0) {
			return mTerms.get(to);
		}
		LinkedList<Term> terms = new LinkedList<Term>();
		for (int i = from; i <= to; i++) {
			terms.add(mTerms.get(i));
		}

		return new AssociativeOp(getOpInfo(), terms.toArray(new Term[0]));
	}

	/**
	 * Returns the LinkedList of terms that is used by the AssociativeOp
	 * 
	 * @return the LinkedList of terms that is used by the AssociativeOp
	 */
	public LinkedList<Term> getTerms() {
		return mTerms;
	}

	/**
	 * Returns the source type of the result of the whole operation
	 */
	@Override
	public String getSource() {
		return getResultType().getSource();
	}

	/**
	 * Returns the target type of the result of the whole operation
	 */
	@Override
	public String getTarget() {
		return getResultType().getTarget();
	}

	private Type getResultType() {
		int index = 0;
		HashMap<String, String> map = new HashMap<String, String>();
		Type newType = null;
		Term t1 = null, t2 = null;
		Type result = null;
		while (index < mTerms.size()) {
			t1 = mTerms.get(index++);
			// The first pass types terms 0 and 1 as operands 0 and 1. Each later pass types one
			// more term as operand 1, with the running result already seeded under operand 0's
			// names. For a+b+c, pass one types a and b, and pass two types (a+b) and c.
			mInfo.getType(t2 == null ? 0 : 1).mapTo(map, t1);
			if (t2 == null) {
				t2 = mTerms.get(index++);
				mInfo.getType(1).mapTo(map, t2);
			}
			// The type at index getArity() is read as the result type of one application.
			result = mInfo.getType(mInfo.getArity());
			newType = new Type(map.get(result.getSource()), map.get(result
					.getTarget()));
			// Clearing and reseeding the map carries only the accumulated result type into the
			// next step, as the left operand.
			map.clear();
			map.put(mInfo.getType(0).getSource(), newType.getSource());
			map.put(mInfo.getType(0).getTarget(), newType.getTarget());
		}
		return newType;
	}

	/**
	 * Commute the AssociativeOp - need to commute the terms and then set up all
	 * combinations of the list
	 */
	@Override
	public LinkedList<Term> commute() {
		LinkedList<Term> retVal = new LinkedList<Term>();
		AssociativeOp aOp = ((AssociativeOp) clone());
		for (LinkedList<Term> list : getCommutations(aOp.getTerms())) {
			if (canCommute(aOp)) {
				for (LinkedList<Term> commuted : commuteList(list)) {
					retVal.add(new AssociativeOp(mInfo, commuted
							.toArray(new Term[0])));
				}
			} else {
				retVal.add(new AssociativeOp(mInfo, list.toArray(new Term[0])));
			}
		}
		return retVal;
	}

	/**
	 * Returns every ordering of the terms, n! lists, so 3 terms give 6. An empty list gives no
	 * orderings. Each term is taken as head in turn, ahead of every ordering of the rest.
	 */
	private LinkedList<LinkedList<Term>> commuteList(LinkedList<Term> terms) {
		LinkedList<LinkedList<Term>> retVal = new LinkedList<LinkedList<Term>>();
		if (terms.isEmpty()) {
			return retVal;
		}
		for (int i = 0; i < terms.size(); i++) {
			LinkedList<Term> currList = (LinkedList<Term>) terms.clone();
			Term head = currList.remove(i);
			LinkedList<LinkedList<Term>> commList = commuteList(currList);
			if (!commList.isEmpty()) {
				for (LinkedList<Term> commuted : commList) {
					commuted.addFirst(head);
					retVal.add(commuted);
				}
			} else {
				LinkedList<Term> singleton = new LinkedList<Term>();
				singleton.add(head);
				retVal.add(singleton);
			}
		}
		return retVal;
	}

	/**
	 * Matching is by identity, not equals. This returns the first position of that exact object,
	 * or -1.
	 */
	private int indexOfTerm(LinkedList<Term> list, Term t) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i) == t) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Updates the sub of the subterm being replaced along with giving
	 * TermUpdateInfo that is the information for what was changed and returning
	 * the information
	 * 
	 * @param oldTerm
	 *            the TermUpdateInfo that is to be replaced.
	 * @param newTerm
	 *            the TermUpdateInfo that is the replacement.
	 */
	@Override
	public TermUpdateInfo updateSubTerm(TermUpdateInfo oldTerm,
			TermUpdateInfo newTerm) {
		Term toUpdate = oldTerm.getTerm();
		Term updated = newTerm.getTerm();
		if (oldTerm.getTerm() instanceof AssociativeOp
				&& oldTerm.getInfo() != null
				&& oldTerm.getInfo() instanceof Range) {
			mRange = (Range) oldTerm.getInfo();
		}
		TermUpdateInfo retVal = new TermUpdateInfo(null, null, false);
		LinkedList<Term> newList = new LinkedList<Term>();
		if (this.equals(toUpdate)) {
			for (Term t : mTerms) {
				// Terms whose index lies in mRange are dropped. The replacement is normalized into
				// the list once, at the first selected position, and the returned Range marks
				// where it landed.
				if (!mRange.contains(indexOfTerm(mTerms, t))) {
					newList.add(t);
				} else {
					Range r = new Range();
					if (!retVal.getSuccessful()) {
						normalize(updated, newList, getOpInfo(), r);
						retVal = new TermUpdateInfo(this, r, true);
					}
				}
			}
			mTerms = newList;
		} else {
			for (Term t : mTerms) {
				if (t == oldTerm.getTerm()) {
					if (t instanceof AssociativeOp) {
						// A nested op whose selected range covers all of its terms is replaced
						// whole; otherwise the update descends into it.
						if (t.equals(((AssociativeOp) t).getTermFromRange())) {
							if (newTerm.getTerm() instanceof AssociativeOp) {
								int i = indexOfTerm(mTerms, t);
								mTerms.set(i, newTerm.getTerm());
								mRange.update(i, mTerms.size() - 1);
								if (newTerm.getTerm() instanceof AssociativeOp
										&& newTerm.getTerm().getOpInfo()
												.equals(mInfo)) {
									// When the replacement shares this operator, its terms are
									// spliced in and the range is widened by its term count
									// minus one. Replacing at index 1 with a three-term op gives
									// range (1, 3).
									mTerms.remove(i);
									mTerms.addAll(i, ((AssociativeOp) newTerm.getTerm()).getTerms());
									mRange.update(
											i,
											i
													+ (((AssociativeOp) newTerm
															.getTerm())
															.getTerms().size() - 1));
									return new TermUpdateInfo(this, mRange,
											true);
								}
								return new TermUpdateInfo(newTerm.getTerm(),
										null, true);
							}
							mTerms
									.set(indexOfTerm(mTerms, t), newTerm
											.getTerm());
							return new TermUpdateInfo(newTerm.getTerm(), null,
									true);
						}
						retVal = t.updateSubTerm(oldTerm, newTerm);
						if (retVal.getSuccessful()) {
							return retVal;
						}
						continue;
					}
					mTerms.set(indexOfTerm(mTerms, t), newTerm.getTerm());
					return new TermUpdateInfo(newTerm.getTerm(), null, true);
				}
				if ((retVal = t.updateSubTerm(oldTerm, newTerm)).getSuccessful()) {
					return retVal;
				}
			}
		}
		// After a failed update mRange takes the failed result's info when it holds a range.
		if (retVal.getInfo() != null) {
			mRange = (Range) retVal.getInfo();
		}
		return retVal;
	}

	@Override
	public Term find(String text, int selectStart, int selectEnd,
			int termStart, OpPrec prec) {
		Term retVal = null;
		int tmp = termStart;
		// termStart is this term's character offset in the printed text. Each step advances by a
		// term's printed length plus the symbol length, plus one for an opening parenthesis. In
		// "a+b+c" at offset 0, b starts at 2 and c at 4.
		int myEnd = termStart + toString(prec).length();
		if (termStart == selectStart && myEnd == selectEnd) {
			mRange.update(0, mTerms.size() - 1);
			return this;
		}
		// Check for an exact fit on subterms
		for (int i = 0; i < mTerms.size(); i++) {
			Term t = mTerms.get(i);
			if (i == 0 && prec != null
					&& prec.compareTo(getOpInfo().getPrecedence()) <= 0) {
				tmp++;
			}
			if ((retVal = t.find(text, selectStart, selectEnd, tmp,
					getOpInfo().getPrecedence())) != null) {
				if (retVal instanceof AssociativeOp) {
					return retVal;
				} else if (retVal == t) {
					mRange.update(indexOfTerm(mTerms, t), indexOfTerm(mTerms, t));
					return this;
				}
				return retVal;
			}
			tmp += t.toString(getOpInfo().getPrecedence()).length();
			if (t != mTerms.getLast()) {
				tmp += getOpInfo().getSymbol().length();
			}
		}
		tmp = termStart;
		// Check for exact fit on part of this Associative Term
		for (int i = 0; i < mTerms.size(); i++) {
			Term t = mTerms.get(i);
			if (i == 0 && prec != null
					&& prec.compareTo(getOpInfo().getPrecedence()) <= 0) {
				tmp++;
			}
			if (t != mTerms.getLast()) {
				LinkedList<Term> list = new LinkedList<Term>();
				list.add(t);
				for (int j = i + 1; j < mTerms.size(); j++) {
					list.add(mTerms.get(j));
					AssociativeOp aOp = new AssociativeOp(getOpInfo(), list
							.toArray(new Term[0]));
					if (aOp.equals(this)) {
						continue;
					}
					// aOp is the potential proposed RAP
					if ((retVal = aOp.find(text, selectStart, selectEnd, tmp, null)) == aOp) {
						// Found a winner. - make sure that the representation is
						// correct.
						Term tmpT = aOp.getTermFromRange();
						if (tmpT instanceof AssociativeOp) {
							aOp = (AssociativeOp) tmpT;
							mRange.update(indexOfTerm(mTerms, aOp.getTerms()
									.getFirst()), indexOfTerm(mTerms, aOp
									.getTerms().getLast()));
						}
						return this;
					}
				}
			}
			tmp += t.toString(getOpInfo().getPrecedence()).length();
			if (t != mTerms.getLast()) {
				tmp += getOpInfo().getSymbol().length();
			}
		}
		return retVal;
	}

	/**
	 * Checks the context of the given Term within the AssociativeOp.
	 * 
	 * @param t
	 *            the Term that is to be determined where and what kind of
	 *            context
	 * @return the OpMonotonicity type
	 */
	@Override
	public OpMonotonicity checkContext(Term t, OpMonotonicity type) {
		// Selecting this whole op gives BOTH. Selecting only part of it combines operand 0's order
		// with BOTH.
		if (this == t && this == getTermFromRange()) {
			return OpMonotonicity.BOTH;
		} else if (this == t) {
			return OpMonotonicity.getResultType(getOpInfo().getOrder(0),
					OpMonotonicity.BOTH);
		}
		OpMonotonicity ord;

		for (Term tm : mTerms) {
			if ((ord = tm.checkContext(t, type)) != OpMonotonicity.NONE) {
				return OpMonotonicity.getResultType(getOpInfo().getOrder(0),
						ord);
			}
		}
		return OpMonotonicity.NONE;
	}

	/**
	 * Already in associative form, so this is returned unchanged.
	 */
	@Override
	public Term checkAssociativity() {
		return this;
	}

	private void normalize(Term t, LinkedList<Term> terms, OpInfo info, Range r) {
		// Same-operator BinOps are split recursively. Same-operator AssociativeOps are spliced in,
		// with r expanded over their span. Any other term is added singly, with r set to its
		// position.
		if (isAssociative(t) && t.getOpInfo().equals(info)) {
			BinOp bOp = (BinOp) t;
			normalize(bOp.getLeftTerm(), terms, info, r);
			normalize(bOp.getRightTerm(), terms, info, r);
		} else if (t instanceof AssociativeOp) {
			if (t.getOpInfo().equals(info)) {
				for (Term trm : ((AssociativeOp) t)) {
					terms.add(trm.dissociate());
				}
				AssociativeOp aOp = (AssociativeOp) t;
				r.expand(indexOfTerm(terms, aOp.getTerms().getFirst()),
						indexOfTerm(terms, aOp.getTerms().getLast()));
			} else {
				terms.add(t);
				r.expand(indexOfTerm(terms, t), indexOfTerm(terms, t));
			}
		} else {
			terms.add(t);
			r.update(indexOfTerm(terms, t), indexOfTerm(terms, t));
		}
	}

	@Override
	public boolean equals(Object obj) {
		// An AssociativeOp equals a BinOp with the same symbol when it has at most two terms and
		// its first and last match the left and right. Only symbols are compared, not full
		// operator info, and term order matters.
		if (!(obj instanceof AssociativeOp) && !(obj instanceof BinOp)) {
			return false;
		}
		if (obj instanceof AssociativeOp) {
			AssociativeOp aOp = (AssociativeOp) obj;
			if (!aOp.getOpInfo().getSymbol().equals(mInfo.getSymbol())
					|| aOp.getTerms().size() != mTerms.size()) {
				return false;
			}
			for (Term t : aOp) {
				if (!t.equals(mTerms.get(indexOfTerm(aOp.getTerms(), t)))) {
					return false;
				}
			}
		} else {
			BinOp bOp = (BinOp) obj;
			if (mTerms.size() > 2
					|| !getOpInfo().getSymbol().equals(
							bOp.getOpInfo().getSymbol())) {
				return false;
			}
			if (!mTerms.getFirst().equals(bOp.getLeftTerm())
					|| !mTerms.getLast().equals(bOp.getRightTerm())) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean semanticEquals(Unifier env, Term t) {
		if (!(t instanceof AssociativeOp)) {
			return false;
		}
		AssociativeOp aOp = (AssociativeOp) t;
		if (mTerms.size() != aOp.getTerms().size()
				|| !mInfo.equals(t.getOpInfo())) {
			return false;
		}
		// Matching ignores order. Each term takes the first unused semantically equal term of the
		// other op, and identity tracking keeps duplicates counted separately.
		LinkedList<Term> checked = new LinkedList<Term>();
		for (Term t1 : mTerms) {
			boolean found = false;
			for (Term t2 : aOp.getTerms()) {
				boolean alreadyChecked = false;
				for (Term tmp : checked) {
					if (tmp == t2) {
						alreadyChecked = true;
					}
				}
				if (!alreadyChecked && t1.semanticEquals(env, t2)) {
					found = true;
					checked.add(t2);
					break;
				}
			}
			if (!found) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Clone method - as you would expect.
	 */
	@Override
	public Object clone() {
		AssociativeOp retVal = new AssociativeOp(getOpInfo());
		for (Term t : mTerms) {
			retVal.addTerm((Term) t.clone());
		}
		// Terms are cloned one by one and the range is copied, replacing the constructor's empty
		// (0, -1) range.
		retVal.setRange(mRange != null ? (Range) mRange.clone() : new Range());
		return retVal;

	}

	/**
	 * Like toString, but shows the typing of the non-variable subterms.
	 */
	@Override
	public String toStringWithTyping(OpPrec prec) {
		String retVal = "";
		for (Term t : mTerms) {
			retVal += t instanceof RelationalVar ? t.toString(getOpInfo()
					.getPrecedence()) : t
					.toStringWithTyping(getOpInfo().getPrecedence());
			if (t != mTerms.getLast()) {
				retVal += getOpInfo().getSymbol();
			}
		}
		if (prec != null && prec.compareTo(getOpInfo().getPrecedence()) <= 0) {
			retVal = "(" + retVal + ")";
		}
		return retVal;
	}

	@Override
	public String toString(OpPrec prec) {
		String retVal = "";
		for (Term t : mTerms) {
			retVal += t.toString(getOpInfo().getPrecedence());
			if (t != mTerms.getLast()) {
				retVal += getOpInfo().getSymbol();
			}
		}
		if (prec != null && prec.compareTo(getOpInfo().getPrecedence()) <= 0) {
			retVal = "(" + retVal + ")";
		}
		return retVal;
	}

	/**
	 * A method for creating a unifier between this Term and the Term that is
	 * passed in. In general, only variables will actually add
	 * expression-to-variable mappings when building the unifier. If a variable
	 * to variable mapping is to be added then the term passed in is to be added
	 * to the term, but not visa versa.
	 * 
	 * @param u
	 *            the unifier that is to be used to make the mappings between
	 *            objects and sorts and variables
	 * @param term
	 *            the Term that is to be used when determining if a unifier can
	 *            be constructed.
	 */
	@Override
	public boolean createUnifier(Unifier u, Term term) {
		// Unification is positional and order-sensitive. The first failing pair nullifies the
		// whole unifier.
		if (!getClass().isInstance(term)
				|| !getOpInfo().equals(((AssociativeOp) term).getOpInfo())) {
			return false;
		}
		AssociativeOp aOp = (AssociativeOp) term;
		if (mTerms.size() != aOp.getTerms().size()) {
			return false;
		}
		for (int i = 0; i < mTerms.size(); i++) {
			Term from = mTerms.get(i);
			Term to = aOp.getTerms().get(i);
			if (!from.createUnifier(u, to)) {
				u.nullify();
				return false;
			}
		}
		return true;
	}

	@Override
	public Term applyUnifier(Unifier u) throws MappingException,
			VariableException {
		LinkedList<Term> newList = new LinkedList<Term>();
		for (Term t : mTerms) {
			Term newT = t.applyUnifier(u);
			// A variable bound to an op with the same operator is flattened into this list rather
			// than nested.
			if (newT instanceof AssociativeOp
					&& ((AssociativeOp) newT).getOpInfo().equals(getOpInfo())) {
				for (Term subTerm : (AssociativeOp) newT) {
					newList.add(subTerm);
				}
			} else {
				newList.add(newT);
			}
		}
		AssociativeOp aOp = new AssociativeOp(getOpInfo(), newList
				.toArray(new Term[0]));
		return aOp;
	}

	/**
	 * A method for adding this term to the list. The individual terms of the
	 * operation are not added.
	 * 
	 * @param termList
	 *            the LinkedList that is being added to with terms.
	 */
	@Override
	public void getSubTerms(LinkedList<Term> termList) {
		termList.add(this);
	}

	/**
	 * This method is used to examine a subterm of the Associative Operation and
	 * all potential sub-terms that are to be used for checking possible
	 * applications of a Rewrite Rule Pattern. It requires having access to
	 * terms that have been placed together as one term by way of the
	 * associativity of the operation.
	 * 
	 * @param r
	 *            the Rewrite Rule Pattern that is to be applied to the
	 *            AssociativeOp
	 * @param aOp
	 *            the AssociativeOp that is to have the Rule applied to it
	 * @param d
	 *            the Direction that determines applied to the left hand side or
	 *            to the right hand side of the AssociativeOp
	 * @param subtermMap
	 *            a non-null HashMap that stores the Term to Range mappings for
	 *            Terms in the expression.
	 */
	public static void canApplyToAssocSubterm(Rule r, AssociativeOp aOp,
			Direction d,
			HashMap<Term, LinkedList<Range>> subtermMap) {

		// This mutates aOp's range. On return it is left at the last single-term selection.
		aOp.setRange(0, aOp.getTerms().size() - 1);
		if (r.canApplyTo(aOp, d)) {
			subtermMap.put(aOp, new LinkedList<Range>());
			subtermMap.get(aOp).add(new Range(0, aOp.getTerms().size() - 1));
		}

		for (int i = 0; i < aOp.getTerms().size(); i++) {
			Term t = aOp.getTerms().get(i);
			aOp.setRange(i, i);
			if (r.canApplyTo(aOp, d)) {
				if (subtermMap.get(aOp) == null) {
					subtermMap.put(aOp, new LinkedList<Range>());
				}
				subtermMap.get(aOp).add(new Range(i, i));

			} else if (t instanceof AssociativeOp) {
				canApplyToAssocSubterm(r, (AssociativeOp) t, d, subtermMap);
			}
		}
		// Every run of two or more terms but the whole op: for four terms (0,1), (0,2), (1,2),
		// (1,3) and (2,3).
		for (int i = 0; i < aOp.getTerms().size() - 1; i++) {
			LinkedList<Term> terms = new LinkedList<Term>();
			terms.add(aOp.getTerms().get(i));
			for (int j = i + 1; j < aOp.getTerms().size() - (i == 0 ? 1 : 0); j++) {
				terms.add(aOp.getTerms().get(j));
				AssociativeOp t = new AssociativeOp(aOp.getOpInfo(), terms
						.toArray(new Term[0]));
				if (r.canApplyTo(t, d)) {
					if (subtermMap.get(aOp) == null) {
						subtermMap.put(aOp, new LinkedList<Range>());
					}
					subtermMap.get(aOp).add(new Range(i, j));
				}
			}
		}

	}

	/**
	 * No typing check is done for this operation; always returns null.
	 */
	@Override
	public Term checkTyping() {
		return null;
	}

	public Iterator<Term> iterator() {
		return mTerms.iterator();
	}

	@Override
	public Term find(String text) {
		// Each call prints to standard output. text is used as a regular expression against the
		// whole string form, and only direct terms are checked.
		System.out.println(this + "  " + text);
		for (Term t : mTerms) {
			if (t.toString().matches(text))
				return t;
		}
		return null;
	}
}
