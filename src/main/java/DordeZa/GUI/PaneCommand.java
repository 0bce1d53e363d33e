package DordeZa.GUI;

import DordeZa.ProofFactory.Derivation;

import java.io.Serializable;

/**
 * A command on a selection pane that can be undone (see the Command pattern).
 * PaneCommandManager keeps these on its undo and redo stacks.
 */
public interface PaneCommand extends Serializable {

    public void execute(SelectionPane pane);

    public void unexecute(SelectionPane pane);

    public Derivation getDerivation();

}
