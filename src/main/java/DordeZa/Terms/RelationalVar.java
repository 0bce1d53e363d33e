/*
 * Models a relational variable: a leaf term with a symbol plus source and target domain names that
 * acts as a metavariable during matching. createUnifier and semanticEquals bind it to a term in
 * the unifier's term map and bind its domain names in the shared variable map, rejecting bindings
 * that conflict. applyUnifier later swaps the variable for a clone of its bound term. If no
 * binding exists, it records a null entry and throws MappingException.
 */
package DordeZa.Terms;

import DordeZa.Operations.OpMonotonicity;
import DordeZa.Operations.OpPrec;

import java.util.LinkedList;
import java.util.Map;

public class RelationalVar extends Term {
	private String mSymbol;

	private static final long serialVersionUID = 1768870327675440627L;

	public RelationalVar(String symbol, String src, String trg) {
		super(null);
		mSymbol = symbol;
		setSource(src);
		setTarget(trg);
	}

	@Override
	public String toLatexString(Map<String, String> codeMap, OpPrec prec) {
		// The code map is not consulted; the symbol is followed by a space as a separator.
		return mSymbol + " ";
	}

	@Override
	public LinkedList<Term> commute() {
		LinkedList<Term> retVal = new LinkedList<Term>();
		retVal.add(this);
		return retVal;
	}

	@Override
	public Term dissociate() {
		return this;
	}

	@Override
	public Term checkAssociativity() {
		return this;
	}

	@Override
	public void getSubTerms(LinkedList<Term> termList) {
		termList.add(this);
	}

	@Override
	public TermUpdateInfo updateSubTerm(TermUpdateInfo oldTerm,
			TermUpdateInfo newTerm) {
		// A leaf has no subterm to replace, so it reports no term and no success.
		return new TermUpdateInfo(null, null, false);
	}

	@Override
	public OpMonotonicity checkContext(Term t, OpMonotonicity type) {

		// The answer is BOTH whatever t and type are.
		return OpMonotonicity.BOTH;
	}

	@Override
	public Term checkTyping() {
		return null;
	}

	@Override
	public Term find(String text, int selectStart, int selectEnd, int termStart,
			OpPrec prec) {
		// Matches only a selection that starts at termStart and covers exactly the symbol's
		// length, as in ObjectVal.
		int myEnd = termStart + toString(OpPrec.OP1).length();
		// Does the selection cover exactly the current term?
		if (termStart == selectStart && myEnd == selectEnd)
			return this;

		return null;
	}

	@Override
	public Term find(String text) {
		if (toString().compareTo(text) == 0)
			return this;
		else
			return null;
	}

	@Override
	public boolean semanticEquals(Unifier env, Term t) {
		if (!getClass().isInstance(t)) return false;
		
		RelationalVar rVar = (RelationalVar) t;
		// The term map matches keys by Term.equals, so symbol, source and target must all match; a
		// first meeting binds, any later meeting must agree.
		Term temp = env.getTermEnvironment().get(this);
		if (temp == null)
			env.getTermEnvironment().put(this, rVar);
		else
			if (!temp.equals(rVar)) return false;
		
		// Check that the sources match correctly
		String s1 = env.getVariableEnvironment().get(getSource());
		// Sources and targets share one variable map, so with a binding A to C, a later variable
		// whose source or target is A can match only a term whose corresponding domain is C.
		if (s1 == null)
			env.getVariableEnvironment().put(getSource().toString(),
											 rVar.getSource().toString());
		else
			if (!s1.equals(rVar.getSource().toString())) return false;
		
		// Check that the targets match correctly
		s1 = env.getVariableEnvironment().get(getTarget());
		if (s1 == null)
			env.getVariableEnvironment().put(getTarget().toString(),
											 rVar.getTarget().toString());
		else
			if (!s1.equals(rVar.getTarget().toString())) return false;

		return true;
	}

	@Override
	public boolean createUnifier(Unifier env, Term term) {
		// An existing non-null binding decides the result at once, and source and target are not
		// rechecked. A missing or null binding is stored first. The domain checks below can then
		// return false while that binding stays in env.
		// Check if the term wants to be mapped
		if (!env.getTermEnvironment().containsKey(this)
				|| env.getTermEnvironment().get(this) == null) {
			// This binding then holds, and the code goes on to check the source and target domains
			// against the variable map.
			env.getTermEnvironment().put(this, term);
		} else {
			if (!env.getTermEnvironment().containsKey(this)
					|| !env.getTermEnvironment().get(this).equals(term)) {
				return false;
			} else {
				return true;
			}
		}

		// Check that the source matches correctly
		if (env.getVariableEnvironment().containsKey(
				getSource().toString())
				&& !env.getVariableEnvironment().get(
						getSource().toString()).equals(
						term.getSource().toString()))
			return false;
		else
			env.getVariableEnvironment().put(
					getSource().toString(),
					term.getSource().toString());

		// Check that the target matches correctly
		if (env.getVariableEnvironment().containsKey(
				getTarget().toString())
				&& !env.getVariableEnvironment().get(
						getTarget().toString()).equals(
						term.getTarget().toString()))
			return false;
		else
			env.getVariableEnvironment().put(
					getTarget().toString(),
					term.getTarget().toString());

		// Reached only after a new binding, whose domain names are now recorded too.
		return true;
	}

	@Override
	public Term applyUnifier(Unifier env) throws MappingException,
			VariableException {
		Term mapTerm = env.getTermEnvironment().get(this);
		if (mapTerm == null) {
			// Storing null marks this variable as needing a mapping; createUnifier treats a null
			// binding as unbound and fills it later. The exception carries env so a caller can
			// find that entry.
			env.getTermEnvironment().put(this, null);
			throw new MappingException(env);
		}
		// A clone is returned rather than the stored term itself.
		return (Term) mapTerm.clone();
	}

	@Override
	public Object clone() {
		// A fresh node with the same symbol, source and target; its operation info is null, as set
		// by the constructor.
		RelationalVar retVal = new RelationalVar(mSymbol, getSource(),
				getTarget());
		return retVal;
	}
	
	@Override
	public String toStringWithTyping(OpPrec prec) {
		// Unlike the no-argument form, this adds a trailing ": " separator.
		return mSymbol + ":" + getSource() + "->" + getTarget() + ": ";
	}

	@Override
	public String toString(OpPrec prec) {
		return toString();
	}

	@Override
	public String toString() {
		return mSymbol;
	}
	
	public String toStringWithTyping() {
		return mSymbol + ":" + getSource() + "->" + getTarget();
	}
}
