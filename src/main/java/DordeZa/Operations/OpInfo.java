package DordeZa.Operations;

import java.io.Serializable;
import java.util.LinkedList;

// The base class for operation headers in this tool.
// The record type of OpInfo holds the symbol of the operation together with
// the types of its parameters and result, arity, notation, monotonicity,
// properties and precedence.
//---------------------------------------------------------------------------------------------------
public class OpInfo implements Serializable{
	/**
	 * Changing this value makes previously serialized OpInfo objects unreadable.
	 */
	private static final long serialVersionUID = 12192006;
	
	// name representing the symbol of the operation.
	private String mSymbol;
	// the arity of the operation.
	private int mArity;
	// array of types of the operation.
	private Type[] mTypes;
	// notation of the operation.
	private OpNotation mNotation;
	// monotonicity of the operation in each of its parameters.
	private OpMonotonicity[] mOrders;
	// property of operation (commutative/associative/none/both)
	private BinOpProperty mProp;
	// precedence order of the operation.
	private OpPrec mPrec;
	//---------------------------------------------------------------------------------
	
	//---------------------------------------------------------------------------------
	// Constructors for instantiations.
	//---------------------------------------------------------------------------------
	// String constructor for initializing the symbol representation
	// of the operation and arity.
	public OpInfo(String symbol, int arity, OpNotation notation) {
		mSymbol = symbol;
		mArity = arity;
		// One type per parameter, plus the result in the last slot at index arity. A BinOp reads
		// slots 0 and 1 for its operands and slot 2 for its result.
		mTypes = new Type[arity + 1];
		mNotation = notation;
		mOrders = new OpMonotonicity[arity];
		// Defaults until set: precedence OP1, no algebraic property, and no monotonicity in any
		// parameter.
		mPrec = OpPrec.OP1;
		mProp = BinOpProperty.NONE;

		for(int i=0; i < mArity; i++)
			mOrders[i] = OpMonotonicity.NONE;
	}
	
	//------------------------------------------------------------------
	// Methods for setting and accessing the OpInfo data members.
	//------------------------------------------------------------------
    // returns the symbol of the operation
	public String getSymbol() {
		return mSymbol;
	}
	
	// returns the arity of the operation.
	public int getArity() {
		return mArity;
	}
	
	// returns the type of operation at index.
	public Type getType(int index) {
		return mTypes[index];
	}
	
	// returns the kind of operation (Nullary/Unary/Binary/Ternary)
	public OpKind getKind() {
		// Any arity above two is reported as TERNARY.
		if( mArity == 0 ) return OpKind.NULLARY;
		else if( mArity == 1 ) return OpKind.UNARY;
		else if( mArity == 2 ) return OpKind.BINARY;
		else return OpKind.TERNARY;
	}
	
	// returns the notation(prefix or infix or postfix).
	public OpNotation getNotation() {
		return mNotation;
	}
	
	// returns the order of operation at index.
	public OpMonotonicity getOrder(int index) {
		// An operation with no parameters reports BOTH for any index; otherwise index must be
		// below the arity.
		if(mOrders.length > 0)
		   return mOrders[index];
		return OpMonotonicity.BOTH;
	}
	
	// sets the order of operation at index.
	public void setOrder(int index, OpMonotonicity order) {
		mOrders[index] = order;
	}
	
	// return the property of operation.
	public BinOpProperty getProperty() {
		return mProp;
	}
		
	// sets the property of operation.
	public void setProperty(BinOpProperty prop) {
		mProp = prop;
	}
	
	// returns the precedence of operation.
	public OpPrec getPrecedence() {
		return mPrec;
	}
	
	// sets the precedence of operation.
	public void setPrecedence(OpPrec prec) {
		mPrec = prec;
	}
	
	//----------------------------------------------------------------------------------------------
	// Methods related to variables.
	//----------------------------------------------------------------------------------------------
	// adds the Type t in the first free slot of mTypes.
	public void addType(Type t) {
		// Types fill slots in call order, so parameters must be added before the result. Calls
		// made after all slots are full are ignored.
		for(int i =0; i < mArity + 1; i++) {
			if(mTypes[i] == null) {
				mTypes[i] = t;
				break;
			}
		}
	}
	
	// returns the distinct object variables of the operation's types as linked list
	public LinkedList<String> getObjVars() {
		LinkedList<String> retVal = new LinkedList<String>();
		
		// Assumes every slot has been filled. Each name is listed once, in order of first
		// appearance.
		for(Type t : mTypes) {
			if(!retVal.contains(t.getSource()))
				retVal.add(t.getSource());
			if(!retVal.contains(t.getTarget()))
				retVal.add(t.getTarget());
		}
		return retVal;
	}
	
	//------------------------------------------------------
	// Other methods.
	//------------------------------------------------------
	// returns true if both operations have the same symbol
	public boolean equals(Object obj) {
		// Equality is by symbol only; obj must be a non-null OpInfo.
		OpInfo op = ((OpInfo)obj);
	    return op.getSymbol().equals(mSymbol);
		
	}
	// returns operator as a string
	public String toString() {
		String retVal = mSymbol + " :: ";
		// Binary operations never print the prefix keyword.
		if((mNotation == OpNotation.PREFIX) && (getKind() != OpKind.BINARY)) retVal = retVal + "prefix ";
		else if(mNotation == OpNotation.POSTFIX) retVal = retVal + "postfix ";
		for(int i = 0; i < mArity + 1; i++) {
		    retVal = retVal + "(" + mTypes[i].getSource() + "->" + mTypes[i].getTarget() + ") ";
		    // E.g. arity 2 gives "(A->B) X (B->C) -> (A->C) " after the symbol.
		    if(i < mArity - 1) retVal = retVal + "X ";
		    else if(i == mArity - 1) retVal = retVal + "-> ";
		}
		return retVal;
	}
}
