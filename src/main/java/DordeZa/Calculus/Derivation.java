package DordeZa.Calculus;

import DordeZa.Formulas.Equality;
import DordeZa.Formulas.Formula;
import DordeZa.Terms.ObjectVal;
import DordeZa.Terms.RelationalVar;

import java.util.LinkedList;

/**
 * Derivation is a node in the proof tree. It holds the antecedent formulas,
 * the assertion, the applied rule and up to two subtrees.
 * 
 */
public class Derivation {

	private Derivation leftSubTree;
	private Derivation rightSubTree;
	private Formula assertion;
	private String appliedRule;
	private LinkedList<Formula> formulaList;
	/**
	 * Tree height used for layout: a leaf is 2 and each rule above it adds 1.
	 */
	private int line;
	/**
	 * -1 means not yet computed; getLength fills it once.
	 */
	private int length;

	public Derivation(){
	}

	/**
	 * Constructs a new object from the given data. 
	 * 
	 * 
	 * @param leftSubTree
	 *            leftSubTree is the left derivation subtree. It may be null.
	 * @param rightSubTree
	 *            rightSubTree is the right derivation subtree. It may be null.
	 * @param formulaList
	 *            formulaList is the list of formulas in the antecedent of
	 *            the sequence.
	 * @param assertion
	 *            assertion is the formula in the consequent of the sequence.
	 * @param appliedRule
	 *            appliedRule is the name of the applied rule, e.g., "Axiom".
	 */
	public Derivation(Derivation leftSubTree,Derivation rightSubTree,LinkedList<Formula> formulaList,
			Formula assertion,String appliedRule){
		this.leftSubTree = leftSubTree;
		this.rightSubTree= rightSubTree;
		this.appliedRule = appliedRule;
		this.assertion = assertion;
		this.formulaList= formulaList;
		length = -1;
		// A node without a left subtree counts as a leaf even if a right subtree is set. For
		// example, an axiom is 2 and one rule on it gives 3.
		if(leftSubTree==null){
			line = 2;
		}
		else if(rightSubTree!=null){
			// With two subtrees the taller one decides, e.g. subtrees at 3 and 5 give 6.
			line = Math.max(leftSubTree.getLine(),rightSubTree.getLine())+1;
		}
		else{
			line = leftSubTree.getLine()+1;
		}
	}

	public int getLine(){
		return line;
	}

	/**
	 * Each antecedent's typed text plus one separator, plus the assertion plus 4, maxed with both
	 * subtrees. For example, "A=B" and "C=D" give 4+7=11. The cached value is kept even after the
	 * setters change the tree.
	 */
	public int getLength(){
		if(length!=-1) return length;
		int tmp = 0;
		for(Formula f:formulaList){
			tmp+=f.toStringWithTyping().length()+1;
		}
		tmp += (assertion.toStringWithTyping().length()+4);

		if(leftSubTree!=null) length = Math.max(tmp, leftSubTree.getLength());
		else length = tmp;
		if(rightSubTree!=null) length = Math.max(length, rightSubTree.getLength());
		return length;
	}
	public Derivation getLeftSubTree() {
		return leftSubTree;
	}

	public void setLeftSubTree(Derivation leftSubTree) {
		this.leftSubTree = leftSubTree;
	}

	public Derivation getRightSubTree() {
		return rightSubTree;
	}

	public void setRightSubTree(Derivation rightSubTree) {
		this.rightSubTree = rightSubTree;
	}

	public Formula getAssertion() {
		return assertion;
	}

	public void setAssertion(Formula assertion) {
		this.assertion = assertion;
	}

	public String getAppliedRule() {
		return appliedRule;
	}

	public void setAppliedRule(String appliedRule) {
		this.appliedRule = appliedRule;
	}

	public LinkedList<Formula> getFormulaList() {
		return formulaList;
	}

	public void setFormulaList(LinkedList<Formula> formulaList) {
		this.formulaList = formulaList;
	}

	@Override
	public String toString(){
		String s = "";

		if(leftSubTree!=null) s+=leftSubTree.toString();
		else s+=".";
		if(rightSubTree!=null) s+="\t"+rightSubTree.toString();
		s+="<BR>";
		for(Formula f:formulaList){
			s+=f.toStringWithTyping()+",";
		}
		s+= "|- "+assertion.toString();

		return s;
	}
	/**
	 * Builds an axiom, weakens it, applies ExistRelLeft and prints each stage to standard error.
	 */
	public static void main(String[] args) {
		Formula f1 = new Equality(new RelationalVar("A","a","b"), new RelationalVar("B","a","b"));
		Formula f2 = new Equality(new RelationalVar("C","a","b"), new RelationalVar("D","a","b"));
		Formula f3 = new Equality(new RelationalVar("E","a","b"), new RelationalVar("F","a","b"));
		AxiomRule a1 = new AxiomRule(f1);
		Derivation d1 = a1.applyRule();
		System.err.println(d1.toString());
		System.err.println("----------------------------------");

		Derivation d2 = (new WRule(f3)).applyRule(d1);
		System.err.println(d2.toString());
		System.err.println("----------------------------------");

		Rules r = new ExistRelLeft(new RelationalVar("C","a","b"), f2);
		Derivation d3 = r.applyRule(d2);
		System.err.println(d3.toString());
		System.err.println("----------------------------------");

		System.err.println(r.occurFree(d3.getFormulaList(), new ObjectVal("a")));

	}
}
