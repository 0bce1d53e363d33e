/*
 * Keeps undo and redo history for commands applied to a SelectionPane in two stacks: mDone holds
 * executed commands and mToDo holds undone ones. doCommand runs a command and records it. undo and
 * redo move the top command from one stack to the other, calling unexecute or execute on it. They
 * return that command's derivation, or null when the stack they read is empty.
 */
package DordeZa.GUI;

import DordeZa.ProofFactory.Derivation;

import java.io.Serializable;
import java.util.Stack;

/**
 * Keeps the undo and redo stacks of commands applied to a selection pane.
 *
 */
public class PaneCommandManager implements Serializable {
    private static final long serialVersionUID = 12192006L;
    
    /**
     * Undone commands, most recent on top, waiting to be redone.
     */
    private Stack<PaneCommand> mToDo;
    private Stack<PaneCommand> mDone;
        
    /**
     * default constructor
     *
     */
    public PaneCommandManager() {
        mToDo = new Stack<PaneCommand>();
        mDone = new Stack<PaneCommand>();
    }

    public void doCommand(PaneCommand comm, SelectionPane pane) {
        comm.execute(pane);
        mDone.push(comm);
        // A new command makes the redo history stale, because an older undone command would
        // otherwise be replayed on a pane state it was never applied to.
        mToDo.clear();
    }
    
    public Derivation undo(SelectionPane pane) {
        PaneCommand pc;
        Derivation retVal = null;
        if(canUndo()) {
            pc = mDone.pop();
            pc.unexecute(pane);
            mToDo.push(pc);
            retVal = pc.getDerivation();
        }
        return retVal;
    }
    
    public Derivation redo(SelectionPane pane) {
        PaneCommand pc;
        Derivation retVal = null;
        if(canRedo()) {
            pc = mToDo.pop();
            pc.execute(pane);
            mDone.push(pc);
            retVal = pc.getDerivation();
        }
        return retVal;
    }
    
    public boolean canUndo() {
        return !mDone.isEmpty();
    }
    
    public boolean canRedo() {
        return !mToDo.isEmpty();
    }

}// end class PaneCommandManager
