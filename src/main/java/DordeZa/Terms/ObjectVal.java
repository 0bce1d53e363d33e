/*
 * Represents a leaf term named by a plain symbol, built with no operation info and no source or
 * target. Its printed form is just the symbol, and that string drives both lookup by text or
 * selection span and equality with other instances of its class.
 */
package DordeZa.Terms;

import DordeZa.Operations.OpMonotonicity;
import DordeZa.Operations.OpPrec;

import java.util.LinkedList;
import java.util.Map;
import java.util.Objects;

public class ObjectVal extends Term {

	private static final long serialVersionUID = 12192006L;
	private String mSymbol;
	
	public ObjectVal(String s) {
		super(null);
		mSymbol = s;
	}

	@Override
	public Term applyUnifier(Unifier u) throws MappingException,
			VariableException {
		return null;
	}

	@Override
	public Term checkAssociativity() {
		return null;
	}

	@Override
	public OpMonotonicity checkContext(Term t, OpMonotonicity type) {
		return null;
	}

	@Override
	public Term checkTyping() {
		return null;
	}

	@Override
	public Object clone() {
		return null;
	}

	@Override
	public LinkedList<Term> commute() {
		return null;
	}

	@Override
	public boolean createUnifier(Unifier u, Term term) {
		return false;
	}

	@Override
	public Term dissociate() {
		return null;
	}

	@Override
	public Term find(String text, int selectStart, int selectEnd,
			int termStart, OpPrec prec) {
		// The length comes from the printed symbol, so a selection matches only if it starts at
		// termStart and spans exactly that length; e.g. symbol "ab" at termStart 4 matches only
		// the selection 4 to 6.
		int myEnd = termStart + toString(OpPrec.OP1).length();
		// Does the selection cover exactly the current term?
		if (termStart == selectStart && myEnd == selectEnd)
			return this;

		return null;
	}

	@Override
	public Term find(String text) {
		// Objects.equals keeps a null symbol or a null text from throwing and lets two nulls
		// match.
		if (Objects.equals(toString(), text))
			return this;
		else
			return null;
	}

	@Override
	public void getSubTerms(LinkedList<Term> termList) {
		// As a leaf it contributes only itself to the list.
		termList.add(this);
	}

	@Override
	public boolean semanticEquals(Unifier env, Term t) {
		return false;
	}

	@Override
	public String toLatexString(Map<String, String> codeMap, OpPrec prec) {
		return null;
	}

	@Override
	public String toString(OpPrec prec) {
		return toString();
	}

	@Override
	public String toStringWithTyping(OpPrec prec) {
		return null;
	}

	@Override
	public TermUpdateInfo updateSubTerm(TermUpdateInfo oldTerm,
			TermUpdateInfo newTerm) {
		return null;
	}

	@Override
	public String toString() {
		return mSymbol;
	}
	
	@Override
	public boolean equals (Object obj)  {
		// Matching uses the runtime class of this object, so an ObjectVal can equal an instance of
		// a subclass but not the reverse; unlike Term.equals, source and target are not compared.
		if (!getClass().isInstance(obj)) return false;
		
		Term t = (Term) obj;
		return toString().compareTo(t.toString())==0;
	}

}
