/*
 * Keeps the undo and redo history of rule commands in two stacks: mDone holds executed commands
 * with the latest on top, and mToDo holds undone commands waiting for redo. doCommand executes a
 * command, pushes it onto mDone and empties mToDo, so a new step drops the redo branch. undo moves
 * the top of mDone to mToDo after unexecute, and redo moves it back after execute. The obligation
 * queries read these stacks.
 */
package DordeZa.Commands;

import DordeZa.Formulas.Formula;
import DordeZa.ProofFactory.Proof;
import DordeZa.Terms.MappingException;
import DordeZa.Terms.VariableException;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.Stack;

public class CommandManager implements Serializable{

    private static final long serialVersionUID = 12192006;

    private Stack<ApplyRuleCommand> mToDo = new Stack<ApplyRuleCommand>();

    private Stack<ApplyRuleCommand> mDone = new Stack<ApplyRuleCommand>();
    

    public Formula doCommand(ApplyRuleCommand fc) throws MappingException, VariableException {
    	System.err.println(fc.getClass());
    	Formula f = fc.execute();
    	// A clone is returned instead of the command's own formula; a null result passes through
    	// as null.
    	Formula retVal = (f != null)?(Formula)f.clone():null;
    	// If execute throws, nothing is pushed and mToDo is kept.
    	mDone.push(fc);
    	mToDo.clear();
    	return retVal;
    }
    
    public boolean addedObligations(){
    	if (!mDone.isEmpty()) 
    		return mDone.peek().addedObligations();
    	else
    		return false;
    }
    
    /**
     * Looks at the command most recently undone, whose obligations that undo took away.
     */
    public boolean removedObligations(){
    	if (!mToDo.isEmpty()) 
    		return mToDo.peek().addedObligations();
    	else
    		return false;
    }
    
    /**
     * Collects the obligations of every command on mDone, in stack order from bottom to top.
     */
    public LinkedList<Proof> getObligationsToAdd(){
    	LinkedList<Proof> retVal = new LinkedList<Proof>();
    	if(!mDone.isEmpty())
    		for(ApplyRuleCommand com : mDone)
    			retVal.addAll(com.getObligations());
    	
		return retVal;
    }
    
    public LinkedList<Proof> getObligationsToRemove(){
    	if(!mToDo.isEmpty())
    		return mToDo.peek().getObligations();
    	else
    		return new LinkedList<Proof>();
    }

    public Formula redo() {
        Formula retVal = null;
        if (mToDo.size() > 0) {
            ApplyRuleCommand fc = mToDo.pop();
            try{
                // A command that fails is printed and goes back onto mToDo, and null is returned.
                retVal = fc.execute();
            }
            catch(MappingException ex){
                ex.printStackTrace();
                mToDo.push(fc);
                return null;
            }
            catch(VariableException ex){
                ex.printStackTrace();
                mToDo.push(fc);
                return null;
            }
           
            mDone.push(fc);
            // Unlike undo, redo hands back a clone of the formula.
            return (Formula)retVal.clone();
        }
        return null;
    }


    public String getTextResult() {
        // Stack.peek throws EmptyStackException when nothing has been done yet.
        ApplyRuleCommand fc = mDone.peek();
        return fc.getTextResult();
    }


    public Formula undo() {
        if (mDone.size() > 0) {
            ApplyRuleCommand fc = mDone.pop();
            System.out.println("undooooooooo: "+fc);
            // undo returns the command's own formula, not a clone.
            Formula retVal = fc.unexecute();
            mToDo.push(fc);
            return retVal;
        }
        return null;
    }

    /**
     * The live stack is returned, so changes made by the caller affect the history.
     */
    public Stack<ApplyRuleCommand> getDone(){
        return mDone;
    }

    public boolean canUndo() {
        return mDone.size() > 0;
    }

    public boolean canRedo() {
        return mToDo.size() > 0;
    }

    public void clearCommands() {
        mToDo.clear();
        mDone.clear();
    }

}
