/*
 * Main window of the prover. It keeps the shown proof module, proof and tree node in mModule,
 * mProof and mNode, and builds the view from them. rebuildTree turns the workspace's modules and
 * their obligations into tree nodes and reselects the saved proof. The selection listener then
 * sets the three fields, and showProof builds fresh goal, assumption and derivation panes. A click
 * in a derivation pane rebuilds the Axioms, Theorems and Assumptions menus, and a chosen item runs
 * applyRule. Commit hands the derivation to the goal's or the assumptions' command manager, and
 * checkComplete then stores a finished theorem in the current theory. A second tab runs the
 * sequent-calculus panel through the Sequents menu.
 */
package DordeZa.GUI;

import DordeZa.Algorithms.DecisionAlg;
import DordeZa.Algorithms.DerivationAlg;
import DordeZa.Calculus.AxiomRule;
import DordeZa.Commands.ApplyRuleCommand;
import DordeZa.FormulaParser.FormulaParser;
import DordeZa.FormulaParser.ParseError;
import DordeZa.Formulas.AtomicFormula;
import DordeZa.Formulas.Equivalence;
import DordeZa.Formulas.Formula;
import DordeZa.Formulas.UniversalObj;
import DordeZa.GUI.Workspace.ProofModule;
import DordeZa.GUI.Workspace.Workspace;
import DordeZa.Operations.BinOpProperty;
import DordeZa.Operations.OpInfo;
import DordeZa.Operations.OpKind;
import DordeZa.Operations.OperationsParser.OpParser;
import DordeZa.ProofFactory.Derivation;
import DordeZa.ProofFactory.DerivationStyle;
import DordeZa.ProofFactory.ImplicationProof;
import DordeZa.ProofFactory.Proof;
import DordeZa.ProofFactory.ProofStyle;
import DordeZa.Rules.Direction;
import DordeZa.Rules.EquivalenceRule;
import DordeZa.Rules.Rule;
import DordeZa.Rules.RuleFactory;
import DordeZa.Terms.MappingException;
import DordeZa.Terms.ObjectVal;
import DordeZa.Terms.RelationalVar;
import DordeZa.Terms.Term;
import DordeZa.Terms.Unifier;
import DordeZa.Terms.VariableException;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The main window: the workspace tree on the left, and on the right the proof view
 * (goal, assumptions and open derivations) beside the sequent-calculus panel.
 */
public class FrmMain extends JFrame {

    /**
     * Operation symbol to OpInfo, filled as the theories' operations are loaded.
     */
    public static HashMap<String, OpInfo> typeMap = new HashMap<String, OpInfo>();
    /**
     * Created in main before any window exists. Every theory lookup, switch and store in this
     * class goes through it.
     */
    public static TheoryManager theoryMgr;

    /**
     * The open proof modules; its toString is used as the window title.
     */
    private Workspace mWorkspace;
    /**
     * Keeps the list of assumptions shown and fills the Assumptions menu for a derivation.
     */
    private AssumptionManager mAssumptionMgr;
    // the proof shown, the module holding it and its node in the tree
    private ProofModule mModule;
    private Proof mProof;
    /**
     * New, committed and closed derivations are registered on and removed from this node.
     */
    private ProofNode mNode;
    /**
     * Both selection panes are replaced on every showProof call.
     */
    private SelectionPane mAssertionPane;
    private SelectionPane mAssumptionsPane;
    // the derivation pane whose selection the rule menus were built for
    private DerivationPane mRulePane;
    /**
     * Font of the goal, assumption and derivation panes; chooseFont replaces it.
     */
    private Font mFont;
    // the modules whose completion was already handled
    private LinkedList<ProofModule> mFinished;

    /**
     * initComponents must run before showProof, which fills the scroll panes and the tab pane that
     * initComponents creates. With no module yet, showProof shows an empty goal.
     */
    public FrmMain() {
        mWorkspace = Workspace.createDefault();
        mAssumptionMgr = new AssumptionManager();
        mFont = new Font("Courier New", Font.PLAIN, 18);
        mFinished = new LinkedList<ProofModule>();
        initComponents();
        setTitle(mWorkspace.toString());
        showProof();
    }

    public static void main(String[] args) {
        // The theory manager and the start dialog are created on the event thread. Cancelling the
        // start dialog ends the program before any frame exists.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                theoryMgr = new TheoryManager();
                if (!chooseTheory(null))
                    System.exit(0);
                new FrmMain().setVisible(true);
            }
        });
    }

    /**
     * Brings the formula parser's table of operators up to date with typeMap.
     */
    public static void updateOpPrecs() {
        // Call this after every change to typeMap, since each FormulaParser copies the static
        // table when it is made.
        FormulaParser.setOperators(typeMap.values());
    }

    /**
     * Shows the start dialog and makes the chosen theory current, with its proofs loaded.
     */
    private static boolean chooseTheory(java.awt.Frame parent) {
        // False when the dialog is not confirmed or gives no theory; on true the chosen theory's
        // proofs are loaded too.
        DlgStartup dlg = new DlgStartup(parent);
        if (dlg.showDialog() != JOptionPane.OK_OPTION || dlg.getTheory() == null)
            return false;
        theoryMgr.setCurrentTheory(dlg.getTheory().getName());
        theoryMgr.getCurrentTheory().loadProofs();
        return true;
    }

    private Theory theory() {
        return theoryMgr.getCurrentTheory();
    }

    private void message(String text) {
        JOptionPane.showMessageDialog(this, text);
    }

    //----------------------------------------------------------------------------------
    // Workspace tree and proof view
    //----------------------------------------------------------------------------------

    private void rebuildTree() {
        // mModule and mProof are saved first, because select needs them after the tree has been
        // rebuilt.
        ProofModule module = mModule;
        Proof proof = mProof;
        mRoot.removeAllChildren();
        for (int i = 0; i < mWorkspace.getModuleCount(); i++) {
            ProofModuleNode node = new ProofModuleNode(mWorkspace.getModuleAtIndex(i));
            addObligations(node, node.getModule().getMainProof());
            mRoot.add(node);
        }
        mTreeModel.reload();
        // getRowCount grows as rows are expanded, so the loop also reaches the children of rows it
        // has just expanded.
        for (int i = 0; i < treeWorkspace.getRowCount(); i++)
            treeWorkspace.expandRow(i);
        // Cleared so that only the selection listener, fired by select, sets them again. When
        // select finds no node they stay null, and showProof shows the empty view.
        mModule = null;
        mProof = null;
        select(module, proof);
        if (mModule == null)
            showProof();
    }

    /**
     * Adds one ChildProofNode per obligation, recursing so that nested obligations become nested
     * nodes.
     */
    private void addObligations(DefaultMutableTreeNode node, Proof p) {
        for (Proof pObl : p.getObligations()) {
            ChildProofNode child = new ChildProofNode(pObl);
            addObligations(child, pObl);
            node.add(child);
        }
    }

    /**
     * Selects the node of the given proof, or else the node of its module.
     */
    private void select(ProofModule module, Proof proof) {
        // Walks the module's node depth-first, and the last node holding the same proof object
        // wins. When none matches, as for a main proof, the module node itself is selected.
        DefaultMutableTreeNode found = null;
        for (int i = 0; i < mRoot.getChildCount(); i++) {
            ProofModuleNode node = (ProofModuleNode) mRoot.getChildAt(i);
            if (node.getModule() != module) continue;
            found = node;
            java.util.Enumeration<?> e = node.depthFirstEnumeration();
            while (e.hasMoreElements()) {
                Object o = e.nextElement();
                if (o instanceof ChildProofNode && ((ChildProofNode) o).getProof() == proof)
                    found = (DefaultMutableTreeNode) o;
            }
        }
        if (found != null)
            treeWorkspace.setSelectionPath(new TreePath(found.getPath()));
    }

    private void treeSelectionChanged() {
        Object node = treeWorkspace.getLastSelectedPathComponent();
        // The root is not a ProofNode, so selecting it changes nothing.
        if (!(node instanceof ProofNode)) return;
        // Element 1 of the path is the module node directly under the root, whatever the depth of
        // the selected node.
        ProofModule pm = ((ProofModuleNode) ((DefaultMutableTreeNode) node).getPath()[1]).getModule();
        Proof p = node instanceof ChildProofNode ? ((ChildProofNode) node).getProof() : pm.getMainProof();
        pm.setCurrProof(p);
        // Command managers are created the first time a proof is selected, so each proof keeps its
        // own commit history for the goal and for the assumptions.
        if (pm.getAssertionsManager(p) == null)
            pm.addAssertionManager(p, new PaneCommandManager());
        if (pm.getAssumptionsManager(p) == null)
            pm.addAssumptionManager(p, new PaneCommandManager());
        mModule = pm;
        mProof = p;
        mNode = (ProofNode) node;
        showProof();
    }

    /**
     * Shows the goal, the assumptions and the open derivations of mProof.
     */
    private void showProof() {
        // Without a proof the panes are empty; otherwise the goal pane shows getFormula(true).
        LinkedList<Formula> assumptions = mProof == null ? new LinkedList<Formula>() : mProof.getAssumptions();
        mAssertionPane = mProof == null ? new SelectionPane(true) : new SelectionPane(true, mProof.getFormula(true));
        mAssumptionsPane = new SelectionPane(false, assumptions);
        mAssumptionMgr.updateMainAssumptionList(assumptions);
        mAssertionPane.setFont(mFont);
        mAssumptionsPane.setFont(mFont);
        scrollAssertion.setViewportView(mAssertionPane);
        scrollAssumptions.setViewportView(mAssumptionsPane);
        tabDerivations.removeAll();
        // Each open derivation gets a tab. It is tied to the assumptions pane when its formula is
        // one of the assumptions, and to the goal pane otherwise, which later decides which
        // command manager a commit goes to.
        if (mProof != null)
            for (Derivation d : mProof.getDerivations())
                addDerivationPane(d, assumptions.contains(d.getFormula()) ? mAssumptionsPane : mAssertionPane);
        // The rule menus were built for panes that have just been replaced, so they are emptied.
        clearRuleMenus();
    }

    private void addDerivationPane(Derivation d, SelectionPane fromPane) {
        // fromPane records where the derivation started; updateRuleMenus, applyRule and
        // commitDerivation compare it with mAssumptionsPane.
        final DerivationPane pane = new DerivationPane(d, fromPane);
        pane.setFont(mFont);
        // the steps already taken
        for (ApplyRuleCommand comm : d.getManager().getDone())
            pane.addLine(comm.getTextResult());
        pane.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                // after the pane has read its own selection
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        updateRuleMenus(pane);
                    }
                });
            }
        });
        String from = fromPane == mAssumptionsPane ? "assumption" : "goal";
        // Tabs are numbered by their position: with two tabs open, a new goal derivation is titled
        // "goal 3". The new tab is selected.
        tabDerivations.addTab(from + " " + (tabDerivations.getTabCount() + 1), new JScrollPane(pane));
        tabDerivations.setSelectedIndex(tabDerivations.getTabCount() - 1);
    }

    private DerivationPane currentDerivationPane() {
        // null when there is no tab. Each tab holds a JScrollPane around a DerivationPane.
        JScrollPane scroll = (JScrollPane) tabDerivations.getSelectedComponent();
        return scroll == null ? null : (DerivationPane) scroll.getViewport().getView();
    }

    //----------------------------------------------------------------------------------
    // Proofs
    //----------------------------------------------------------------------------------

    private void newProof() {
        DlgNewFormula dlg = new DlgNewFormula(this);
        // A proof starts only after the dialog returns OK with a parsed formula.
        if (dlg.showDialog() == JOptionPane.OK_OPTION)
            startProof(dlg.getFormula());
    }

    private void startProof(Formula f) {
        // A formula the theory already holds as an axiom or a theorem is refused before any proof
        // is built.
        if (theory().theoremExists(f) || theory().axiomExists(f)) {
            message("The theory already has " + f + " as an axiom or a theorem.");
            return;
        }
        // Implication proofs get dissectFormula before the module is made, just as resetProof does
        // after a reset.
        Proof p = ProofStyle.createProofs(f);
        if (p instanceof ImplicationProof)
            ((ImplicationProof) p).dissectFormula();
        ProofModule pm = new ProofModule(p);
        pm.addAssertionManager(p, new PaneCommandManager());
        pm.addAssumptionManager(p, new PaneCommandManager());
        addModule(pm);
    }

    private void addModule(ProofModule pm) {
        // mModule and mProof are set first so that rebuildTree selects the new module's current
        // proof.
        mWorkspace.addToWorkspace(pm);
        mModule = pm;
        mProof = pm.getCurrProof();
        rebuildTree();
    }

    private void closeProof() {
        // With mModule null, rebuildTree selects nothing and the empty view is shown.
        mWorkspace.removeFromWorkspace(mModule);
        mModule = null;
        rebuildTree();
    }

    private void resetProof() {
        // After the reset the main proof gets fresh command managers, which drops its commit
        // history, and it is shown again.
        mModule.resetProof();
        Proof main = mModule.getMainProof();
        if (main instanceof ImplicationProof)
            ((ImplicationProof) main).dissectFormula();
        mModule.addAssertionManager(main, new PaneCommandManager());
        mModule.addAssumptionManager(main, new PaneCommandManager());
        mProof = main;
        rebuildTree();
    }

    /**
     * When the module's proof is complete, tells the user and adds the theorem to the theory.
     */
    private void checkComplete(ProofModule pm) {
        // mFinished makes this act once per module, even when later commits, undos and redos call
        // it again on a complete proof.
        if (!pm.isProofComplete() || mFinished.contains(pm))
            return;
        mFinished.add(pm);
        // A clone of the formula is turned into the theorem's rule, while recordProperty is given
        // the formula returned by getFormulaToStore.
        Formula f = (Formula) pm.getMainProof().getFormulaToStore().clone();
        theory().addTheorem(RuleFactory.createRule(f), pm);
        theory().store();
        recordProperty(pm.getMainProof().getFormulaToStore());
        message("The proof of " + pm + " is complete.");
    }

    /**
     * A proven commutative or associative law of an operation is recorded in its OpInfo and
     * stored with the theory that declares the operation.
     */
    private void recordProperty(Formula f) {
        // The proven formula is compared, as typed text, with the commutative and associative laws
        // that DlgOpProperties generates for each binary operation of the theory.
        String text = f.toStringWithTyping();
        for (OpInfo op : theory().getAssociatedOps()) {
            // The typeMap entry is used, so setProperty below changes the OpInfo held in typeMap.
            op = typeMap.get(op.getSymbol());
            if (op.getKind() != OpKind.BINARY) continue;
            BinOpProperty prop = op.getProperty();
            Formula comm = DlgOpProperties.generateCommutative(op.getSymbol());
            Formula assoc = DlgOpProperties.generateAssociative(op.getSymbol());
            // A new law is merged with the old property: commutativity on an associative or BOTH
            // operation gives BOTH, and on any other property gives COMMUTATIVE. Associativity
            // works the same way. A formula that matches neither law leaves the operation alone.
            if (comm != null && text.equals(comm.toStringWithTyping()))
                prop = prop == BinOpProperty.ASSOCIATIVE || prop == BinOpProperty.BOTH ? BinOpProperty.BOTH : BinOpProperty.COMMUTATIVE;
            else if (assoc != null && text.equals(assoc.toStringWithTyping()))
                prop = prop == BinOpProperty.COMMUTATIVE || prop == BinOpProperty.BOTH ? BinOpProperty.BOTH : BinOpProperty.ASSOCIATIVE;
            else
                continue;
            // Only reached when the formula matched one of the two laws.
            op.setProperty(prop);
            storeTheoriesOf(op);
        }
    }

    /**
     * Stores each theory that declares one of the given operations.
     */
    private void storeTheoriesOf(OpInfo... ops) {
        // The break stores each theory at most once, even when it declares several of the given
        // operations. An empty argument list stores nothing.
        for (Theory c : theoryMgr)
            for (OpInfo op : ops)
                if (c.getOps().contains(op)) {
                    // The current theory's proofs were loaded when it was chosen; any other theory
                    // loads its proofs before store.
                    if (c != theory())
                        c.loadProofs();
                    c.store();
                    break;
                }
    }

    //----------------------------------------------------------------------------------
    // Derivations
    //----------------------------------------------------------------------------------

    private void newDerivation(boolean fromAssumptions) {
        SelectionPane from = fromAssumptions ? mAssumptionsPane : mAssertionPane;
        // A derivation needs a proof and a clicked line in the chosen pane.
        if (mProof == null || from.getFormulas().isEmpty() || from.getCurrentLineIndex() < 0) {
            message("Click the " + (fromAssumptions ? "assumption" : "goal") + " to derive from.");
            return;
        }
        Object sel = from.getSelection();
        // When a term is selected, the derivation starts from the formula that contains it.
        Formula f = sel instanceof Formula ? (Formula) sel : (Formula) from.getSelectionContext();
        DerivationStyle[] styles;
        // Atomic formulas offer three styles and equivalences one; any other formula is refused.
        if (f instanceof AtomicFormula)
            styles = new DerivationStyle[] {DerivationStyle.ATOM_LEFT_TO_RIGHT, DerivationStyle.ATOM_RIGHT_TO_LEFT, DerivationStyle.ATOM_EQUIV};
        else if (f instanceof Equivalence)
            styles = new DerivationStyle[] {DerivationStyle.EQUIVALENCE};
        else {
            message("A derivation starts from an equation, an inclusion or an equivalence, not from " + f + ".");
            return;
        }
        DerivationStyle style = (DerivationStyle) JOptionPane.showInputDialog(this, "Derive " + f + " as:",
                "New Derivation", JOptionPane.QUESTION_MESSAGE, null, styles, styles[0]);
        // null when the user cancels the choice.
        if (style == null) return;
        Derivation d = new Derivation(f, style);
        // The derivation is registered on the proof node first and then shown in a new tab.
        mNode.addDerivation(d);
        addDerivationPane(d, from);
    }

    private void clearRuleMenus() {
        // With mRulePane null, no rule can be applied until a selection builds the menus again.
        mRulePane = null;
        for (JMenu menu : new JMenu[] {mnuAxioms, mnuTheorems, mnuAssumptions}) {
            menu.removeAll();
            menu.setEnabled(false);
        }
    }

    private void updateRuleMenus(DerivationPane pane) {
        clearRuleMenus();
        // The menus stay empty and disabled when the click selected nothing.
        if (pane.getSelection() == null) return;
        mRulePane = pane;
        boolean isAssump = pane.getFromPane() == mAssumptionsPane;
        theory().addAxiomsToMenu(mnuAxioms, pane, isAssump);
        theory().addTheoremsToMenu(mnuTheorems, pane, isAssump);
        // isAssump tells the menus whether the derivation started from an assumption.
        mAssumptionMgr.updateAssumptions(mnuAssumptions, pane, isAssump);
        // Listeners are attached after the three menus are filled, because their items are created
        // anew on every update.
        for (JMenu menu : new JMenu[] {mnuAxioms, mnuTheorems, mnuAssumptions})
            addRuleListeners(menu);
    }

    private void addRuleListeners(JMenu menu) {
        // Recursing into submenus reaches items at any depth; other components, such as
        // separators, are skipped.
        for (Component c : menu.getMenuComponents()) {
            if (c instanceof RuleMenuItem) {
                final RuleMenuItem item = (RuleMenuItem) c;
                item.addActionListener(evt -> applyRule(item));
            } else if (c instanceof JMenu) {
                addRuleListeners((JMenu) c);
            }
        }
    }

    private void applyRule(RuleMenuItem item) {
        // mRulePane is the pane the menus were built for, which need not be the tab shown now.
        DerivationPane pane = mRulePane;
        Derivation d = pane.getDerivation();
        Object selection = pane.getSelection();
        Rule rule = item.getRule();
        Direction dir = item.getDirection();
        // An equivalence rule applied to a term is first replaced by the implication chosen in
        // DlgEquivalence; cancelling that dialog applies nothing.
        if (rule instanceof EquivalenceRule && selection instanceof Term) {
            DlgEquivalence dlg = new DlgEquivalence(this);
            if (dlg.showDialog((Equivalence) rule.getFormulaWithoutQuantifiers()) != JOptionPane.OK_OPTION)
                return;
            rule = RuleFactory.createRule(dlg.getImplication());
        }
        // A rule that could apply either way asks for the direction; cancelling applies nothing.
        if (dir == Direction.AMBIGUOUS) {
            DlgDirection dlg = new DlgDirection(this);
            if (dlg.showDialog(rule, selection) != JOptionPane.OK_OPTION)
                return;
            dir = dlg.getChosenDirection();
        }
        // The unifier starts empty. After a MappingException it is replaced by the exception's
        // environment, as completed by askMappings. The loop retries until the rule applies, the
        // user gives up, or a VariableException ends it.
        Unifier unif = new Unifier();
        while (true) {
            try {
                d.applyRule(rule, selection, dir, unif, pane.getFromPane() == mAssumptionsPane);
                pane.addLine(d.getTextResultOfApplication());
                break;
            } catch (MappingException exc) {
                // The rule has variables that the selection does not bind: the user gives their
                // terms, and the rule is applied again with the completed unifier.
                unif = exc.getEnvironment();
                if (!askMappings(unif, rule, d)) {
                    message("The rule cannot be applied: " + exc.getMessage());
                    break;
                }
            } catch (VariableException exc) {
                message("The rule cannot be applied: " + exc.getMessage());
                break;
            }
        }
        // The menus are emptied after every attempt, so the next rule needs a new selection.
        clearRuleMenus();
    }

    private boolean askMappings(Unifier unif, Rule rule, Derivation d) {
        // Terms typed by the user may use the relation variables of the derivation's formula.
        LinkedList<RelationalVar> vars = new LinkedList<RelationalVar>();
        d.getFormula().getRelationVariables(vars);
        for (java.util.Map.Entry<Term, Term> entry : unif.getTermEnvironment().entrySet()) {
            // Only the variables the unifier left unbound are asked for.
            if (entry.getValue() != null) continue;
            String text = JOptionPane.showInputDialog(this, "Term for " + entry.getKey() + " in " + rule + ":");
            // Cancelling any single prompt abandons the whole application of the rule.
            if (text == null) return false;
            Term term;
            try {
                term = new FormulaParser(text, null).parseTerm(vars);
            } catch (ParseError exc) {
                message(exc.getMessage());
                return false;
            }
            // The variable's type, with the rule's objects read as the selection bound them.
            String type = unif.getVariableEnvironment().getOrDefault(entry.getKey().getSource(), entry.getKey().getSource())
                    + "->" + unif.getVariableEnvironment().getOrDefault(entry.getKey().getTarget(), entry.getKey().getTarget());
            // Types are compared as text. Example: for X:a->b, where the selection bound a to c
            // and left b unbound, the term must have type c->b.
            if (!type.equals(term.getSource() + "->" + term.getTarget())) {
                message("The term " + term + " is of type " + term.getSource() + "->" + term.getTarget() + ", but "
                        + entry.getKey() + " is of type " + type + ".");
                return false;
            }
            // Each answered variable is filled in before the next one is asked for.
            entry.setValue(term);
        }
        return true;
    }

    private void undoStep() {
        // The menu enables this only for a derivation tab that has a step to undo.
        DerivationPane pane = currentDerivationPane();
        pane.getDerivation().undoStep();
        pane.removeLine();
        clearRuleMenus();
    }

    private void redoStep() {
        DerivationPane pane = currentDerivationPane();
        pane.getDerivation().redoStep();
        // Redo applies the step again, and its text is added back as the last line.
        pane.addLine(pane.getDerivation().getTextResultOfApplication());
        clearRuleMenus();
    }

    private void commitDerivation() {
        DerivationPane pane = currentDerivationPane();
        Derivation d = pane.getDerivation();
        // The obligations created by the derivation are handed to the command, which the manager
        // records so that the commit can be undone.
        LinkedList<Proof> obl = d.getManager().getObligationsToAdd();
        // The manager is chosen by where the derivation started, and each manager keeps its own
        // undo history.
        if (pane.getFromPane() == mAssumptionsPane)
            mModule.getAssumptionsManager(mProof).doCommand(new UpdateAssumptionCommand(mAssumptionMgr, mProof, d, obl), mAssumptionsPane);
        else
            mModule.getAssertionsManager(mProof).doCommand(new UpdateAssertionCommand(mProof, d, obl), mAssertionPane);
        // The committed derivation loses its tab, and rebuildTree then shows the new obligations
        // and fresh panes.
        mNode.removeDerivation(d);
        rebuildTree();
        checkComplete(mModule);
    }

    private void closeDerivation() {
        // Discards the shown derivation without committing it.
        mNode.removeDerivation(currentDerivationPane().getDerivation());
        showProof();
    }

    /**
     * Undoes or redoes the last commit on the goal or on the assumptions.
     */
    private void undoCommit(boolean assumptions, boolean redo) {
        PaneCommandManager mgr = assumptions ? mModule.getAssumptionsManager(mProof) : mModule.getAssertionsManager(mProof);
        SelectionPane pane = assumptions ? mAssumptionsPane : mAssertionPane;
        // An undo gives the derivation back to the node as open, and a redo takes it off again.
        Derivation d = redo ? mgr.redo(pane) : mgr.undo(pane);
        if (redo)
            mNode.removeDerivation(d);
        else
            mNode.addDerivation(d);
        rebuildTree();
        // A redo can complete the proof, so completion is checked again.
        checkComplete(mModule);
    }

    private void showDetails() {
        DerivationPane pane = currentDerivationPane();
        new DlgDerivationDetails(this).showDerivation(pane.getDerivation(), pane);
    }

    private void showLatex() {
        HashMap<String, String> map = new HashMap<String, String>();
        // Printed symbols mapped to LaTeX. Some keys include their surrounding spaces, such as "
        // and ", to match how the connectives are printed.
        String[][] codes = {{"<=>", "\\Leftrightarrow"}, {"<=", "\\Leftarrow"}, {"forall", "\\forall"},
            {"exists", "\\exists"}, {"not", "\\neg"}, {" and ", "\\wedge"}, {" OR ", "\\vee"},
            {" => ", "\\Rightarrow"}, {" <=> ", "\\Leftrightarrow"}, {" < ", "\\sqsubseteq"}, {" > ", "\\sqsupseteq"}};
        for (String[] code : codes)
            map.put(code[0], code[1]);
        JTextArea text = new JTextArea(currentDerivationPane().getDerivation().getDerivationTextWithLatex(map), 15, 60);
        JOptionPane.showMessageDialog(this, new JScrollPane(text), "LaTeX", JOptionPane.PLAIN_MESSAGE);
    }

    //----------------------------------------------------------------------------------
    // Theories, operations and fonts
    //----------------------------------------------------------------------------------

    private void showTheories() {
        DlgTheoryInfo dlg = new DlgTheoryInfo(this);
        // The dialog may delete or change theories, so the current theory is looked up again by
        // name afterwards.
        dlg.showDialog();
        String name = theory().getName();
        // When the current theory no longer exists, the user must choose another one or the
        // program ends, and the workspace is emptied.
        if (theoryMgr.getTheoryFromName(name) == null) {
            if (!chooseTheory(this))
                System.exit(0);
            mWorkspace.reset();
        } else {
            theoryMgr.setCurrentTheory(name);
            // Removing proofs deletes the theory's stored theorems and empties the workspace.
            if (dlg.removeProofs()) {
                theory().deleteTheorems();
                theory().store();
                mWorkspace.reset();
            }
        }
        setTitle(mWorkspace.toString());
        rebuildTree();
    }

    private void showProperties() {
        DlgOpProperties dlg = new DlgOpProperties(this);
        // A confirmed dialog may hand back a formula to prove, which starts a new proof.
        if (dlg.showDialog() == JOptionPane.OK_OPTION && dlg.getFormulaToProve() != null)
            startProof(dlg.getFormulaToProve());
    }

    private void showMonotonicity() {
        LinkedList<OpInfo> ops = theory().getAssociatedOps();
        HashMap<OpInfo, String> before = new HashMap<OpInfo, String>();
        // Each operation's serialized line is saved before the dialog opens, so changes can be
        // found afterwards whichever button closed it.
        for (OpInfo op : ops)
            before.put(op, OpParser.toLine(typeMap.get(op.getSymbol())));
        DlgOpMonotonicity dlg = new DlgOpMonotonicity(this);
        int result = dlg.showDialog();
        LinkedList<OpInfo> changed = new LinkedList<OpInfo>();
        // An operation counts as changed when its line after the dialog differs from the saved
        // one. Theories declaring changed operations are stored even when the dialog was
        // cancelled.
        for (OpInfo op : ops)
            if (!before.get(op).equals(OpParser.toLine(typeMap.get(op.getSymbol()))))
                changed.add(op);
        storeTheoriesOf(changed.toArray(new OpInfo[0]));
        if (result == JOptionPane.OK_OPTION && dlg.getFormulaToProve() != null)
            startProof(dlg.getFormulaToProve());
    }

    private void chooseFont() {
        DlgFonts dlg = new DlgFonts(this);
        if (dlg.showDialog(mFont) != JOptionPane.OK_OPTION) return;
        // The new font goes to both selection panes and to the view in every derivation tab.
        mFont = dlg.getChosenFont();
        mAssertionPane.setFont(mFont);
        mAssumptionsPane.setFont(mFont);
        for (int i = 0; i < tabDerivations.getTabCount(); i++)
            ((JScrollPane) tabDerivations.getComponentAt(i)).getViewport().getView().setFont(mFont);
    }

    //----------------------------------------------------------------------------------
    // Workspaces and proof files
    //----------------------------------------------------------------------------------

    private void newWorkspace() {
        mWorkspace.reset();
        setTitle(mWorkspace.toString());
        rebuildTree();
    }

    /**
     * Called by the workspace's opener thread once the workspace was read.
     */
    public void newWorkspaceLoaded() {
        // The opener thread is not the event thread, so the update is queued to the event thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                String name = mWorkspace.getTheoryName();
                // When the workspace belongs to another theory, that theory becomes current and
                // its proofs are loaded.
                if (!name.equals(theory().getName())) {
                    theoryMgr.setCurrentTheory(name);
                    theory().loadProofs();
                }
                // No module is selected after loading.
                mModule = null;
                setTitle(mWorkspace.toString());
                rebuildTree();
            }
        });
    }

    private void saveWorkspace(boolean saveAs) {
        // A workspace that was never saved asks for a file, as Save As does.
        mWorkspace.save(this, saveAs || !mWorkspace.hasBeenSaved(), theory());
        setTitle(mWorkspace.toString());
    }

    private void openProof() {
        // null means nothing was opened.
        ProofModule pm = ProofModule.open(this, theory());
        if (pm != null)
            addModule(pm);
    }

    //----------------------------------------------------------------------------------
    // Algorithms
    //----------------------------------------------------------------------------------

    /**
     * The goal of the proof shown, or a typed formula; null when there is none or it is not an
     * equation or inclusion under object quantifiers.
     */
    private Formula algorithmFormula(boolean goal) {
        Formula f = null;
        // For the goal, the main proof's stored formula is used, whichever obligation is shown.
        if (goal && mModule != null) {
            f = mModule.getMainProof().getFormulaToStore();
        } else if (!goal) {
            DlgNewFormula dlg = new DlgNewFormula(this);
            if (dlg.showDialog() != JOptionPane.OK_OPTION) return null;
            f = dlg.getFormula();
        }
        if (f == null) return null;
        // A formula whose outer quantifier is over a relation, or whose quantifier-free part is
        // not atomic (a conjunction, for example), is refused with this message.
        if (!(f instanceof UniversalObj) || !(f.dropQuantifiers() instanceof AtomicFormula)) {
            message("The algorithms take an equation or inclusion under quantifiers that start with an object quantifier, e.g. forall a: forall R:a->a: R < R;R^;R");
            return null;
        }
        return f;
    }

    private void decide(boolean goal) {
        Formula f = algorithmFormula(goal);
        if (f == null) return;
        // The decision runs on the event thread, so the window waits until it ends.
        DecisionAlg alg = new DecisionAlg(f);
        alg.run();
        message(f + (alg.getResult() ? " holds." : " does not hold."));
    }

    private void deriveAutomatically(boolean goal) {
        Formula f = algorithmFormula(goal);
        if (f == null) return;
        // The search runs on a worker thread while a modal dialog with a Cancel button is shown.
        final DerivationAlg alg = new DerivationAlg(f);
        JOptionPane pane = new JOptionPane("Deriving " + f + " ...", JOptionPane.INFORMATION_MESSAGE,
                JOptionPane.DEFAULT_OPTION, null, new Object[] {"Cancel"});
        final JDialog dlg = pane.createDialog(this, "Derive Automatically");
        // A one-element array, because the inner class can only use final locals; it is written
        // only on the event thread.
        final boolean[] done = {false};
        Thread worker = new Thread(new Runnable() {
            public void run() {
                try {
                    alg.run();
                } finally {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            done[0] = true;
                            dlg.setVisible(false);
                        }
                    });
                }
            }
        });
        // As a daemon, the worker does not keep the program alive.
        worker.setDaemon(true);
        worker.start();
        // Blocks until the worker hides the dialog or the user presses Cancel.
        dlg.setVisible(true);
        dlg.dispose();
        // done is still false after Cancel, and the result of that run is not used.
        if (!done[0]) return;
        // Only a complete result is turned into a proof module.
        if (alg.getResult() == null || !alg.getResult().isComplete()) {
            message("No derivation was found for " + f + ".");
            return;
        }
        ProofModule pm = new ProofModule(alg.getResult());
        pm.addAssertionManager(pm.getMainProof(), new PaneCommandManager());
        pm.addAssumptionManager(pm.getMainProof(), new PaneCommandManager());
        addModule(pm);
        checkComplete(pm);
    }

    //----------------------------------------------------------------------------------
    // Sequent calculus
    //----------------------------------------------------------------------------------

    private Formula askFormula() {
        DlgNewFormula dlg = new DlgNewFormula(this);
        return dlg.showDialog() == JOptionPane.OK_OPTION ? dlg.getFormula() : null;
    }

    private void newSequent() {
        Formula f = askFormula();
        if (f == null) return;
        // The formula becomes a new derivation from the axiom rule, placed first in the panel.
        mCalPanel.add(new DerivationLabel(new AxiomRule(f).applyRule()), 0);
        mCalPanel.revalidate();
    }

    /**
     * Applies a rule of the sequent calculus to the selected sequent, which stays as it was with a
     * message when the rule does not apply.
     */
    private void applySequentRule(Runnable rule) {
        DerivationLabel label = selectedLabel();
        // The derivation before the rule, compared by identity afterwards: a rule that applies
        // leaves a different derivation on the label.
        DordeZa.Calculus.Derivation before = label.getDerivation();
        try {
            rule.run();
        } catch (IndexOutOfBoundsException exc) {
            message("There is no formula with that index.");
            return;
        }
        if (label.getDerivation() == before)
            message("The rule does not apply here.");
        mCalPanel.revalidate();
    }

    private int[] askTwoIndices() {
        DlgPermuteInd dlg = new DlgPermuteInd(this);
        return dlg.showDialog() == JOptionPane.OK_OPTION ? new int[] {dlg.getIndex1(), dlg.getIndex2()} : null;
    }

    private int askIndex() {
        DlgGetOneIndex dlg = new DlgGetOneIndex(this);
        // -1 stands for Cancel; callers go on only with indices >= 0.
        return dlg.showDialog() == JOptionPane.OK_OPTION ? dlg.getIndex() : -1;
    }

    /**
     * Asks for a variable (and an index with DlgSymAndInd); null on Cancel.
     */
    private DlgSymAndInd askSymbolAndIndex() {
        DlgSymAndInd dlg = new DlgSymAndInd(this);
        return dlg.showDialog() == JOptionPane.OK_OPTION ? dlg : null;
    }

    private String askVariable(String what) {
        return JOptionPane.showInputDialog(this, what);
    }

    /**
     * Reads a relation variable written X:a->b, or null.
     */
    private RelationalVar relationalVar(String text) {
        // Whitespace is allowed around each part. Example: " X : a -> b " is accepted.
        if (text == null || !text.matches("\\s*\\w+\\s*:\\s*\\w+\\s*->\\s*\\w+\\s*")) {
            if (text != null) message("A relation variable is written X:a->b.");
            return null;
        }
        // After whitespace is removed, splitting on ":" or "->" gives exactly three parts:
        // "X:a->b" gives X, a and b.
        String[] parts = text.replaceAll("\\s", "").split(":|->");
        return new RelationalVar(parts[0], parts[1], parts[2]);
    }

    /**
     * The sequent a unary rule works on, as CalPanel picks it.
     */
    private DerivationLabel selectedLabel() {
        // The first selection wins when both are set.
        return mCalPanel.getSelected1() != null ? mCalPanel.getSelected1() : mCalPanel.getSelected2();
    }

    private LinkedList<Formula> selectedFormulas() {
        return selectedLabel().getDerivation().getFormulaList();
    }

    private void sequentRule(String rule) {
        // The locals are final so that the lambdas can use them, and each case assigns only the
        // ones it needs.
        final int[] ind;
        final int i;
        final Formula f;
        final DlgSymAndInd sym;
        final RelationalVar rv;
        final String var;
        // The rule name is the clicked item's action command, which Swing takes from the item's
        // text, so each case must match a menu label exactly.
        switch (rule) {
        case "Permute":
            if ((ind = askTwoIndices()) != null) applySequentRule(() -> mCalPanel.permute(ind[0], ind[1]));
            break;
        case "And left":
            if ((ind = askTwoIndices()) != null) applySequentRule(() -> mCalPanel.andLeft(ind[0], ind[1]));
            break;
        case "Implication right":
            if ((i = askIndex()) >= 0) applySequentRule(() -> mCalPanel.implicationRight(i));
            break;
        case "For all (object) left":
            if ((sym = askSymbolAndIndex()) != null) applySequentRule(() -> mCalPanel.forAllObjLeft(sym.getSymbol(), sym.getIndex()));
            break;
        case "For all (relation) left":
            if ((sym = askSymbolAndIndex()) != null && (rv = relationalVar(sym.getSymbol())) != null)
                applySequentRule(() -> mCalPanel.forAllRelLeft(rv, sym.getIndex()));
            break;
        case "Contraction":
            if ((f = askFormula()) != null) applySequentRule(() -> mCalPanel.contraction(f));
            break;
        case "Weakening":
            if ((f = askFormula()) != null) applySequentRule(() -> mCalPanel.weakening(f));
            break;
        case "Not left":
            if ((f = askFormula()) != null) applySequentRule(() -> mCalPanel.notLeft(f));
            break;
        case "Or right (first)":
            if ((f = askFormula()) != null) applySequentRule(() -> mCalPanel.orRight(f, 1));
            break;
        case "Or right (second)":
            if ((f = askFormula()) != null) applySequentRule(() -> mCalPanel.orRight(f, 2));
            break;
        case "For all (relation) right":
            if ((rv = relationalVar(askVariable("Relation variable (X:a->b):"))) != null) applySequentRule(() -> mCalPanel.forAllRelRight(rv));
            break;
        case "For all (object) right":
            if ((var = askVariable("Object variable:")) != null) applySequentRule(() -> mCalPanel.forAllObjRight(new ObjectVal(var)));
            break;
        case "Exists (relation) right":
            if ((rv = relationalVar(askVariable("Relation variable (X:a->b):"))) != null) applySequentRule(() -> mCalPanel.existsRelRight(rv));
            break;
        case "Exists (object) right":
            if ((var = askVariable("Object variable:")) != null) applySequentRule(() -> mCalPanel.existsObjRight(new ObjectVal(var)));
            break;
        case "Exists (relation) left":
            // The formula is looked up by index inside the lambda, so an index that is out of
            // range is reported by applySequentRule.
            if ((sym = askSymbolAndIndex()) != null && (rv = relationalVar(sym.getSymbol())) != null)
                applySequentRule(() -> mCalPanel.existsRelLeft(rv, selectedFormulas().get(sym.getIndex())));
            break;
        case "Exists (object) left":
            if ((sym = askSymbolAndIndex()) != null)
                applySequentRule(() -> mCalPanel.existsObjLeft(new ObjectVal(sym.getSymbol()), selectedFormulas().get(sym.getIndex())));
            break;
        case "And right":
            // Binary rules take their sequents from the panel's selection, so nothing is asked.
            applySequentRule(() -> mCalPanel.andRight());
            break;
        case "Cut":
            applySequentRule(() -> mCalPanel.cut());
            break;
        case "Or left":
            if ((ind = askTwoIndices()) != null) applySequentRule(() -> mCalPanel.orLeft(ind[0], ind[1]));
            break;
        case "Implication left":
            if ((i = askIndex()) >= 0) applySequentRule(() -> mCalPanel.implicationLeft(i));
            break;
        }
    }

    //----------------------------------------------------------------------------------
    // Components
    //----------------------------------------------------------------------------------

    private JMenuItem addItem(JMenu menu, String text, ActionListener action) {
        JMenuItem item = new JMenuItem(text);
        item.addActionListener(action);
        menu.add(item);
        return item;
    }

    private void initComponents() {
        // The root is a plain node labelled Workspace, and rebuildTree adds the module nodes under
        // it.
        mRoot = new DefaultMutableTreeNode("Workspace");
        mTreeModel = new DefaultTreeModel(mRoot);
        treeWorkspace = new JTree(mTreeModel);
        treeWorkspace.addTreeSelectionListener(evt -> treeSelectionChanged());
        scrollAssertion = new JScrollPane();
        scrollAssertion.setBorder(BorderFactory.createTitledBorder("Goal"));
        scrollAssumptions = new JScrollPane();
        scrollAssumptions.setBorder(BorderFactory.createTitledBorder("Assumptions"));
        tabDerivations = new JTabbedPane();
        tabDerivations.setBorder(BorderFactory.createTitledBorder("Derivations"));
        JSplitPane splitGoal = new JSplitPane(JSplitPane.VERTICAL_SPLIT, scrollAssertion, scrollAssumptions);
        splitGoal.setDividerLocation(110);
        JSplitPane splitProof = new JSplitPane(JSplitPane.VERTICAL_SPLIT, splitGoal, tabDerivations);
        splitProof.setDividerLocation(300);
        mCalPanel = new CalPanel();
        // The sequent panel uses no layout manager.
        mCalPanel.setLayout(null);
        JTabbedPane tabViews = new JTabbedPane();
        tabViews.addTab("Proof", splitProof);
        tabViews.addTab("Sequent Calculus", new JScrollPane(mCalPanel));
        JSplitPane splitMain = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(treeWorkspace), tabViews);
        splitMain.setDividerLocation(280);
        getContentPane().add(splitMain);

        JMenuBar menuBar = new JMenuBar();
        JMenu mnuFile = new JMenu("File");
        addItem(mnuFile, "New Workspace", evt -> newWorkspace());
        addItem(mnuFile, "Open Workspace...", evt -> mWorkspace.open(this));
        addItem(mnuFile, "Save Workspace", evt -> saveWorkspace(false));
        addItem(mnuFile, "Save Workspace As...", evt -> saveWorkspace(true));
        mnuFile.addSeparator();
        addItem(mnuFile, "Open Proof...", evt -> openProof());
        // mModule is read when the item is clicked; the enabler keeps the item disabled while
        // there is no module.
        final JMenuItem itemSaveProof = addItem(mnuFile, "Save Proof...", evt -> mModule.save(this, theory()));
        mnuFile.addSeparator();
        addItem(mnuFile, "Exit", evt -> System.exit(0));
        menuBar.add(mnuFile);

        JMenu mnuTheory = new JMenu("Theory");
        addItem(mnuTheory, "Theories...", evt -> showTheories());
        addItem(mnuTheory, "Operation Properties...", evt -> showProperties());
        addItem(mnuTheory, "Monotonicity...", evt -> showMonotonicity());
        mnuTheory.addSeparator();
        addItem(mnuTheory, "Font...", evt -> chooseFont());
        menuBar.add(mnuTheory);

        final JMenu mnuProof = new JMenu("Proof");
        addItem(mnuProof, "New Proof...", evt -> newProof());
        final JMenuItem itemClose = addItem(mnuProof, "Close Proof", evt -> closeProof());
        final JMenuItem itemReset = addItem(mnuProof, "Reset Proof", evt -> resetProof());
        mnuProof.addSeparator();
        final JMenuItem itemDeriveGoal = addItem(mnuProof, "Derive from Goal...", evt -> newDerivation(false));
        final JMenuItem itemDeriveAssump = addItem(mnuProof, "Derive from Assumption...", evt -> newDerivation(true));
        mnuProof.addSeparator();
        final JMenuItem itemUndoGoal = addItem(mnuProof, "Undo Commit on Goal", evt -> undoCommit(false, false));
        final JMenuItem itemRedoGoal = addItem(mnuProof, "Redo Commit on Goal", evt -> undoCommit(false, true));
        final JMenuItem itemUndoAssump = addItem(mnuProof, "Undo Commit on Assumptions", evt -> undoCommit(true, false));
        final JMenuItem itemRedoAssump = addItem(mnuProof, "Redo Commit on Assumptions", evt -> undoCommit(true, true));
        menuBar.add(mnuProof);

        final JMenu mnuDerivation = new JMenu("Derivation");
        final JMenuItem itemUndoStep = addItem(mnuDerivation, "Undo Step", evt -> undoStep());
        final JMenuItem itemRedoStep = addItem(mnuDerivation, "Redo Step", evt -> redoStep());
        final JMenuItem itemCommit = addItem(mnuDerivation, "Commit", evt -> commitDerivation());
        final JMenuItem itemCloseDeriv = addItem(mnuDerivation, "Close", evt -> closeDerivation());
        mnuDerivation.addSeparator();
        final JMenuItem itemDetails = addItem(mnuDerivation, "Details...", evt -> showDetails());
        final JMenuItem itemLatex = addItem(mnuDerivation, "LaTeX...", evt -> showLatex());
        menuBar.add(mnuDerivation);

        mnuAxioms = new JMenu("Axioms");
        mnuTheorems = new JMenu("Theorems");
        mnuAssumptions = new JMenu("Assumptions");
        menuBar.add(mnuAxioms);
        menuBar.add(mnuTheorems);
        menuBar.add(mnuAssumptions);

        JMenu mnuAlgorithms = new JMenu("Algorithms");
        final JMenuItem itemDecideGoal = addItem(mnuAlgorithms, "Decide Goal", evt -> decide(true));
        addItem(mnuAlgorithms, "Decide Formula...", evt -> decide(false));
        final JMenuItem itemDeriveAlgGoal = addItem(mnuAlgorithms, "Derive Goal Automatically", evt -> deriveAutomatically(true));
        addItem(mnuAlgorithms, "Derive Formula Automatically...", evt -> deriveAutomatically(false));
        menuBar.add(mnuAlgorithms);

        JMenu mnuSequents = new JMenu("Sequents");
        addItem(mnuSequents, "New Sequent...", evt -> newSequent());
        final JMenu mnuUnary = new JMenu("Unary Rules");
        for (String rule : new String[] {"Permute", "Contraction", "Weakening", "And left", "Or right (first)",
                "Or right (second)", "Implication right", "Not left", "For all (relation) left", "For all (object) left",
                "For all (relation) right", "For all (object) right", "Exists (relation) left", "Exists (object) left",
                "Exists (relation) right", "Exists (object) right"})
            addItem(mnuUnary, rule, evt -> sequentRule(evt.getActionCommand()));
        final JMenu mnuBinary = new JMenu("Binary Rules");
        for (String rule : new String[] {"And right", "Or left", "Implication left", "Cut"})
            addItem(mnuBinary, rule, evt -> sequentRule(evt.getActionCommand()));
        // Both rule submenus start disabled, and the panel's property events enable the one that
        // fits its selection.
        mnuUnary.setEnabled(false);
        mnuBinary.setEnabled(false);
        mnuSequents.add(mnuUnary);
        mnuSequents.add(mnuBinary);
        menuBar.add(mnuSequents);
        mCalPanel.addPropertyChangeListener(evt -> {
            // Only the three selection properties count: UNARY enables the unary rules, BINARY the
            // binary ones, and DISABLE neither.
            if (evt.getPropertyName().equals(CalPanel.DISABLE_PROPERTY) || evt.getPropertyName().equals(CalPanel.UNARY_PROPERTY)
                    || evt.getPropertyName().equals(CalPanel.BINARY_PROPERTY)) {
                mnuUnary.setEnabled(evt.getPropertyName().equals(CalPanel.UNARY_PROPERTY));
                mnuBinary.setEnabled(evt.getPropertyName().equals(CalPanel.BINARY_PROPERTY));
            }
        });

        // The items follow the state of the window each time a menu opens.
        MenuListener enabler = new MenuListener() {
            public void menuSelected(MenuEvent e) {
                boolean proof = mModule != null;
                DerivationPane pane = currentDerivationPane();
                itemSaveProof.setEnabled(proof);
                itemClose.setEnabled(proof);
                itemReset.setEnabled(proof);
                itemDeriveGoal.setEnabled(proof);
                // Deriving from an assumption needs at least one assumption.
                itemDeriveAssump.setEnabled(proof && !mProof.getAssumptions().isEmpty());
                itemUndoGoal.setEnabled(proof && mModule.getAssertionsManager(mProof).canUndo());
                itemRedoGoal.setEnabled(proof && mModule.getAssertionsManager(mProof).canRedo());
                itemUndoAssump.setEnabled(proof && mModule.getAssumptionsManager(mProof).canUndo());
                itemRedoAssump.setEnabled(proof && mModule.getAssumptionsManager(mProof).canRedo());
                itemUndoStep.setEnabled(pane != null && pane.getDerivation().canUndo());
                itemRedoStep.setEnabled(pane != null && pane.getDerivation().canRedo());
                // Commit needs at least one step that can be undone, that is, at least one applied
                // step.
                itemCommit.setEnabled(pane != null && pane.getDerivation().canUndo());
                for (JMenuItem item : new JMenuItem[] {itemCloseDeriv, itemDetails, itemLatex})
                    item.setEnabled(pane != null);
                itemDecideGoal.setEnabled(proof);
                itemDeriveAlgGoal.setEnabled(proof);
            }

            public void menuDeselected(MenuEvent e) {
            }

            public void menuCanceled(MenuEvent e) {
            }
        };
        // Only these four menus are refreshed here; the rule menus and the Sequents submenus are
        // enabled elsewhere, and the Theory menu is never disabled.
        for (JMenu menu : new JMenu[] {mnuFile, mnuProof, mnuDerivation, mnuAlgorithms})
            menu.addMenuListener(enabler);
        setJMenuBar(menuBar);

        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setSize(1100, 750);
        setLocationRelativeTo(null);
    }

    // Variables declaration
    private CalPanel mCalPanel;
    private JMenu mnuAssumptions;
    private JMenu mnuAxioms;
    private JMenu mnuTheorems;
    private DefaultMutableTreeNode mRoot;
    private DefaultTreeModel mTreeModel;
    private JScrollPane scrollAssertion;
    private JScrollPane scrollAssumptions;
    private JTabbedPane tabDerivations;
    private JTree treeWorkspace;
    // End of variables declaration
}
