/*
 * Modal dialog that makes a new theory or changes an existing one. showDialog fills the fields,
 * offers as dependencies only theories that cannot create a cycle, and blocks until the dialog is
 * hidden. On OK the name is checked, each operation line is parsed with OpParser and each axiom
 * line with DlgNewFormula.generateFormula. The Theory is written only once every line has passed.
 * The new operations go into FrmMain.typeMap and the parser's operator table before the axioms are
 * read, so the axioms can use them. Afterwards getTheory gives the theory, and deleteTheorems
 * tells whether an edit changed its operations.
 */
package DordeZa.GUI;

import DordeZa.Formulas.Formula;
import DordeZa.Operations.OpInfo;
import DordeZa.Operations.OperationsParser.OpParser;
import DordeZa.Rules.Rule;
import DordeZa.Rules.RuleFactory;

import java.util.LinkedList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Creates a new theory, or edits one: its name, the theories it depends on, its
 * operations (one declaration a line, as in ops.dat) and its axioms (one formula a line).
 */
public class DlgNewTheory extends JDialog {

    /**
     * OK_OPTION after an accepted OK, CANCEL_OPTION after Cancel, otherwise CLOSED_OPTION.
     */
    private int mResult;
    /**
     * The theory built or edited by the last accepted OK; null until then.
     */
    private Theory mTheory;
    /**
     * The theory being edited, or null for a new one; it decides whether OK creates a theory or
     * changes one.
     */
    private Theory mToEdit;
    /**
     * Set by OK when an edit changes the serialized operations; reset to false by each showDialog.
     */
    private boolean mDeleteTheorems;

    public DlgNewTheory(java.awt.Dialog parent) {
        super(parent, true);
        initComponents();
        setLocationRelativeTo(parent);
        mResult = JOptionPane.CLOSED_OPTION;
    }

    /**
     * Shows the dialog for a new theory (toEdit null) or for editing toEdit, which is stored
     * when the edit is accepted.
     *
     * @return JOptionPane.OK_OPTION when the theory was accepted
     */
    public int showDialog(Theory toEdit) {
        mResult = JOptionPane.CLOSED_OPTION;
        mTheory = null;
        mToEdit = toEdit;
        mDeleteTheorems = false;

        // the theories that may be chosen as dependencies: no theory that depends on this one
        LinkedList<Theory> others = new LinkedList<Theory>();
        // A theory is left out when it is toEdit itself or reaches toEdit through its
        // dependencies, since choosing it would make toEdit depend on itself. Example: when B
        // depends on A, editing A does not offer B.
        for (Theory c : FrmMain.theoryMgr)
            if (toEdit == null || (c != toEdit && !dependsOn(c, toEdit)))
                others.add(c);
        listDeps.setListData(others.toArray(new Theory[0]));

        txtName.setText(toEdit == null ? "" : toEdit.getName());
        // An edited theory keeps its name; a name is typed only for a new theory.
        txtName.setEditable(toEdit == null);
        txtOps.setText("");
        txtAxioms.setText("");
        if (toEdit != null) {
            setTitle("Edit Theory");
            txtOps.setText(linesOf(toEdit.getOps()));
            // Axioms are written with their typing, the form that OK reads back one line at a
            // time.
            for (Rule r : toEdit.getAxioms())
                txtAxioms.append(r.toStringWithTyping() + "\n");
            // The list shows others, so each dependency is selected at its index in others.
            for (Theory dep : toEdit.getDependencies())
                listDeps.addSelectionInterval(others.indexOf(dep), others.indexOf(dep));
        } else {
            setTitle("New Theory");
        }

        setVisible(true);
        return mResult;
    }

    public Theory getTheory() {
        return mTheory;
    }

    /**
     * True when the last accepted edit changed the operations of the theory.
     */
    public boolean deleteTheorems() {
        return mDeleteTheorems;
    }

    /**
     * Depth-first search: true when target is a direct or indirect dependency of c.
     */
    private static boolean dependsOn(Theory c, Theory target) {
        for (Theory dep : c.getDependencies())
            if (dep == target || dependsOn(dep, target))
                return true;
        return false;
    }

    private void showError(String message) {
        JOptionPane.showMessageDialog(this, message, "Error", JOptionPane.ERROR_MESSAGE);
    }

    private void btnOKActionPerformed(java.awt.event.ActionEvent evt) {
        // Checks run in the order name, operations, axioms. The first failure shows an error and
        // returns, leaving the dialog open and the theory untouched.
        String name = txtName.getText().trim();
        if (name.length() == 0) {
            showError("The theory needs a name.");
            return;
        }
        // The name is checked for uniqueness only for a new theory, since an edited theory's name
        // field is read-only.
        if (mToEdit == null && FrmMain.theoryMgr.getTheoryFromName(name) != null) {
            showError("A theory named '" + name + "' exists already.");
            return;
        }

        LinkedList<OpInfo> ops = new LinkedList<OpInfo>();
        // Blank lines are skipped, and every other line must be one operation declaration.
        for (String line : txtOps.getText().split("\n")) {
            if (line.trim().length() == 0) continue;
            try {
                ops.add(OpParser.parseOperation(line));
            } catch (Exception exc) {
                // Any exception from OpParser becomes an error message that quotes the line.
                showError("Operation '" + line + "': " + exc.getMessage());
                return;
            }
        }

        // the rules look the operations up in typeMap
        for (OpInfo op : ops)
            FrmMain.typeMap.put(op.getSymbol(), op);
        // The parser's static table is rebuilt from typeMap before the axioms are read, so
        // FormulaParser already knows the new symbols when it tokenizes them.
        FrmMain.updateOpPrecs();

        LinkedList<Formula> axioms = new LinkedList<Formula>();
        for (String line : txtAxioms.getText().split("\n")) {
            if (line.trim().length() == 0) continue;
            // ops is passed as well, so the new operations are also in the parser's own table.
            // generateFormula has already shown any syntax error, so OK only returns.
            Formula f = DlgNewFormula.generateFormula(line, true, this, ops);
            if (f == null) return;
            // createRule returns null for a formula that is not of a form a rule can be made from.
            // The rule is built again from the formula when it is added below.
            if (RuleFactory.createRule(f) == null) {
                showError("Axiom '" + line + "' is not an equation, an inclusion, an equivalence or an implication.");
                return;
            }
            axioms.add(f);
        }

        // An edit reuses the same Theory object, so every other reference to it sees the changes.
        Theory theory = mToEdit == null ? new Theory(name) : mToEdit;
        if (mToEdit != null) {
            // Operations are compared as their serialized lines in order, so the same operations
            // listed in another order also count as changed.
            String oldOps = linesOf(theory.getOps());
            mDeleteTheorems = !oldOps.equals(linesOf(ops));
            // The old operations and axioms are dropped and then refilled from the text areas
            // below.
            theory.getOps().clear();
            theory.clearAxioms();
        }
        for (OpInfo op : ops)
            theory.addOperation(op);
        for (Formula f : axioms)
            theory.addAxiom(RuleFactory.createRule(f));
        // Only dependencies not already held are added; none are removed here.
        for (Theory dep : listDeps.getSelectedValuesList())
            if (!theory.getDependencies().contains(dep))
                theory.addDependency(dep);

        if (mToEdit != null) {
            // Theory.store keeps only the theorems whose proofs are loaded
            theory.loadProofs();
            theory.store();
        }
        // Set only after the theory has been written, so getTheory stays null when OK fails.
        mTheory = theory;
        mResult = JOptionPane.OK_OPTION;
        setVisible(false);
    }

    /**
     * One OpParser.toLine per operation, each followed by a newline; an empty list gives an empty
     * string.
     */
    private static String linesOf(LinkedList<OpInfo> ops) {
        String retVal = "";
        for (OpInfo op : ops)
            retVal += OpParser.toLine(op) + "\n";
        return retVal;
    }

    private void btnCancelActionPerformed(java.awt.event.ActionEvent evt) {
        mResult = JOptionPane.CANCEL_OPTION;
        setVisible(false);
    }

    private void initComponents() {
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        txtName = new JTextField();
        listDeps = new JList<Theory>();
        // The row and column counts set the preferred size of the text areas.
        txtOps = new JTextArea(5, 50);
        txtAxioms = new JTextArea(8, 50);
        JScrollPane depsPane = new JScrollPane(listDeps);
        JScrollPane opsPane = new JScrollPane(txtOps);
        JScrollPane axiomsPane = new JScrollPane(txtAxioms);
        btnOK = new JButton();
        btnCancel = new JButton();

        // Closing the window only hides the dialog, leaving mResult at CLOSED_OPTION.
        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

        jLabel1.setText("Name:");
        jLabel2.setText("Dependencies:");
        jLabel3.setText("Operations, one a line, e.g.  ~ :: prefix (A->B) -> (A->B) 1 NONE MONOTONE");
        jLabel4.setText("Axioms, one a line, e.g.  forall a: forall X:a->a: ~(~X) = X");

        btnOK.setText("OK");
        btnOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnOKActionPerformed(evt);
            }
        });

        btnCancel.setText("Cancel");
        btnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .add(jLabel1)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtName))
                .add(jLabel2)
                .add(depsPane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 560, Short.MAX_VALUE)
                .add(jLabel3)
                .add(opsPane)
                .add(jLabel4)
                .add(axiomsPane)
                .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                .add(btnOK, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 66, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancel)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(jLabel1)
                .add(txtName, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel2)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(depsPane, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 80, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel3)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(opsPane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 100, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel4)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(axiomsPane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 160, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(btnOK)
                .add(btnCancel))
                .addContainerGap())
        );

        pack();
    }

    // Variables declaration - do not modify
    private javax.swing.JButton btnCancel;
    private javax.swing.JButton btnOK;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JList<Theory> listDeps;
    private javax.swing.JTextArea txtAxioms;
    private javax.swing.JTextField txtName;
    private javax.swing.JTextArea txtOps;
    // End of variables declaration
}
