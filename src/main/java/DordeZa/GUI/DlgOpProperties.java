/*
 * Shows, in a modal dialog, the commutative and associative flags of each binary operation in the
 * current theory, and lets the user tick a flag to ask for it to be proven. showDialog builds the
 * table from the theory's operations looked up in FrmMain.typeMap and keeps an unedited copy in
 * mOrig. A table-model listener reacts when a box goes from false to true: it builds the matching
 * quantified equation with generateCommutative or generateAssociative and checks it against the
 * theory's axioms and theorems. If the equation is new, type-correct and the user agrees, the
 * dialog closes with OK_OPTION and getFormulaToProve returns the equation. In every other case the
 * formula is cleared, and the box is unticked unless the equation was already proven.
 */
package DordeZa.GUI;

import DordeZa.Formulas.AtomicFormula;
import DordeZa.Formulas.Equality;
import DordeZa.Formulas.Formula;
import DordeZa.Formulas.UniversalObj;
import DordeZa.Formulas.UniversalRel;
import DordeZa.Operations.BinOp;
import DordeZa.Operations.OpInfo;
import DordeZa.Operations.OpKind;
import DordeZa.Rules.Rule;
import DordeZa.Terms.ObjectVal;
import DordeZa.Terms.RelationalVar;
import DordeZa.Terms.Unifier;

import java.util.HashMap;
import java.util.LinkedList;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

public class DlgOpProperties extends javax.swing.JDialog {

    /**
     * Rebuilt on every showDialog call; its model holds the editable flags, and the listener reads
     * current cell values from it.
     */
    private JTable mTable;

    /**
     * Snapshot of each row as first built: the symbol plus the original Boolean flags. It is a
     * separate array from the one the model edits, and nothing writes to it after setUpTable, so
     * the listener can always tell a newly ticked box (originally false) from one that was true
     * from the start.
     */
    private Object[][] mOrig;

    /**
     * Stays CLOSED_OPTION until OK, Cancel or an accepted proof request sets it.
     */
    private int mResult = JOptionPane.CLOSED_OPTION;

    /**
     * Set only by the listener, and left non-null only when the user accepts a proof request; a
     * plain OK leaves it null, so callers seeing OK_OPTION must still check it.
     */
    private Formula mFormulaToProve;

    /**
     * Modal (second argument true), so setVisible(true) in showDialog blocks until a button
     * handler or the listener hides the dialog.
     */
    public DlgOpProperties(java.awt.Frame parent) {
        super(parent, true);
        initComponents();
        setLocationRelativeTo(parent);
    }

    private void initComponents() {

        tablePane = new javax.swing.JScrollPane();
        btnCancel = new javax.swing.JButton();
        btnOK = new javax.swing.JButton();
        jPanel1 = new javax.swing.JPanel();
        lblTitle = new javax.swing.JLabel();

        // Closing through the window frame runs neither button handler, so showDialog then returns
        // the CLOSED_OPTION it set beforehand.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Binary Operation Properties");

        btnCancel.setText("Cancel");
        btnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });

        btnOK.setText("OK");
        btnOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnOKActionPerformed(evt);
            }
        });

        lblTitle.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 16)); // NOI18N
        lblTitle.setForeground(new java.awt.Color(255, 255, 255));
        lblTitle.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/properties_title.jpg"))); // NOI18N

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(lblTitle, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 384, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(lblTitle, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 46, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                        .add(btnOK, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 65, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(btnCancel))
                    .add(jPanel1, 0, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(tablePane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 384, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 46, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(17, 17, 17)
                .add(tablePane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 98, Short.MAX_VALUE)
                .add(10, 10, 10)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnCancel)
                    .add(btnOK))
                .addContainerGap())
        );

        pack();
    }

    private void btnOKActionPerformed(java.awt.event.ActionEvent evt) {
        mResult = JOptionPane.OK_OPTION;
        setVisible(false);
    }

    private void btnCancelActionPerformed(java.awt.event.ActionEvent evt) {
        mResult = JOptionPane.CANCEL_OPTION;
        setVisible(false);
    }

    public int showDialog() {
        // Without a current theory there is nothing to list, so the dialog is never shown and
        // CANCEL_OPTION is returned directly.
        if (FrmMain.theoryMgr.getCurrentTheory() == null) {
            JOptionPane.showMessageDialog(getParent(), "You must select a theory first!", "Error", JOptionPane.ERROR_MESSAGE);
            return JOptionPane.CANCEL_OPTION;
        }

        // Both are reset on each call so that a formula or result from an earlier showing does not
        // leak into this one.
        mFormulaToProve = null;
        mResult = JOptionPane.CLOSED_OPTION;
        // The table must be built before setVisible(true), because that modal call does not return
        // until the dialog is hidden.
        setUpTable();

        setVisible(true);
        return mResult;
    }

    private void setUpTable() {
        LinkedList<String> propInfo = new LinkedList<>();
        for (OpInfo op : FrmMain.theoryMgr.getCurrentTheory().getAssociatedOps()) {
            // The loop variable is replaced by the FrmMain.typeMap entry for the same symbol, so
            // kind and property come from that map rather than from the theory's own list.
            op = FrmMain.typeMap.get(op.getSymbol());

            if (op.getKind() == OpKind.BINARY) {
                String s = op.getSymbol();
                // Each binary operation becomes one tab-separated line holding the symbol, the
                // commutative flag and the associative flag; symbol s with property ASSOCIATIVE
                // gives s, false, true.
                switch (op.getProperty()) {
                case COMMUTATIVE:
                    s += "\ttrue\tfalse";
                    break;
                case ASSOCIATIVE:
                    s += "\tfalse\ttrue";
                    break;
                case BOTH:
                    s += "\ttrue\ttrue";
                    break;
                case NONE:
                    s += "\tfalse\tfalse";
                    break;
                }

                propInfo.add(s);
            }
        }

        // The lines are split back into two arrays of the same shape: table goes to the model and
        // is edited in place, while mOrig keeps the starting values in separate Boolean objects.
        Object[][] table = new Object[propInfo.size()][3];
        mOrig = new Object[propInfo.size()][3];
        for (int i = 0; i < propInfo.size(); i++) {
            String[] temp = propInfo.get(i).split("\t");
            table[i][0] = temp[0];
            mOrig[i][0] = temp[0];

            if (temp[1].equals("true") || temp[1].equals("false")) {
                table[i][1] = new Boolean(temp[1]);
                mOrig[i][1] = new Boolean(temp[1]);
            }

            if (temp[2].equals("true") || temp[2].equals("false")) {
                table[i][2] = new Boolean(temp[2]);
                mOrig[i][2] = new Boolean(temp[2]);
            }
        }

        // Column 0 holds the symbol; columns 1 and 2 hold Booleans, which JTable draws and edits
        // as check boxes. The listener added next turns a tick into a proof request.
        mTable = new PropertyTable(table, new String[] { "Operation", "Commutative", "Associative" });
        mTable.getModel().addTableModelListener(new PropertyChangedListener());
        mTable.setColumnSelectionAllowed(false);
        mTable.setRowSelectionAllowed(false);
        tablePane.setViewportView(mTable);
    }

    /**
     * Builds a universal quantifier over each object variable of the operation, then for all Q and
     * R, Q op R = R op Q, where Q and R take the first and second operand types. Returns null for
     * a non-binary operation. For object variables x, y the chain is UniversalObj x, then
     * UniversalObj y, then UniversalRel Q, then UniversalRel R, then the equality.
     */
    public static Formula generateCommutative(String op) {
        OpInfo info = FrmMain.typeMap.get(op);
        if (info.getKind() != OpKind.BINARY) {
            return null;
        }

        RelationalVar Q = new RelationalVar("Q", info.getType(0).getSource(), info.getType(0).getTarget());
        RelationalVar R = new RelationalVar("R", info.getType(1).getSource(), info.getType(1).getTarget());

        UniversalObj obj = null;
        UniversalObj curr = null;
        // obj is the outermost quantifier and curr tracks the innermost, so each new variable
        // nests under the previous one. With a single variable curr stays null, which is why the
        // body is then attached to obj.
        for (String var : info.getObjVars()) {
            if (obj == null) {
                obj = new UniversalObj(null, new ObjectVal(var));
            } else {
                (curr == null ? obj : curr).setFormula(new UniversalObj(null, new ObjectVal(var)));
                curr = (UniversalObj) (curr == null ? obj : curr).getFormula();
            }
        }

        Equality eq = new Equality(new BinOp(info, Q, R), new BinOp(info, R, Q));
        if (curr != null) {
            curr.setFormula(new UniversalRel(new UniversalRel(eq, R), Q));
        } else {
            obj.setFormula(new UniversalRel(new UniversalRel(eq, R), Q));
        }

        return obj;
    }

    /**
     * Builds universal quantifiers over all object variables, then for all Q, R and S, (Q op R) op
     * S = Q op (R op S). Q and R take the first and second operand types, and S comes from
     * getThirdVar. Unlike generateCommutative it does not test the operation kind; instead it
     * returns null when either side of the equation fails checkTyping.
     */
    public static Formula generateAssociative(String op) {
        OpInfo info = FrmMain.typeMap.get(op);

        RelationalVar Q = new RelationalVar("Q", info.getType(0).getSource(), info.getType(0).getTarget());
        RelationalVar R = new RelationalVar("R", info.getType(1).getSource(), info.getType(1).getTarget());
        RelationalVar S = getThirdVar(info);

        // Collects the distinct endpoint names of Q, R and S in first-seen order, so each object
        // variable is quantified once; Q x→y, R y→z, S z→z gives x, y, z.
        LinkedList<String> objvars = new LinkedList<>();
        objvars.add(Q.getSource());
        if (!objvars.contains(Q.getTarget())) {
            objvars.add(Q.getTarget());
        }
        if (!objvars.contains(R.getSource())) {
            objvars.add(R.getSource());
        }
        if (!objvars.contains(R.getTarget())) {
            objvars.add(R.getTarget());
        }
        if (!objvars.contains(S.getSource())) {
            objvars.add(S.getSource());
        }
        if (!objvars.contains(S.getTarget())) {
            objvars.add(S.getTarget());
        }

        UniversalObj obj = null;
        UniversalObj curr = null;
        UniversalObj temp = null;
        // temp is the tail of the chain and each new quantifier hangs from it. curr stays null
        // when only one variable was collected, so the relation quantifiers then go directly on
        // obj.
        for (String var : objvars) {
            if (obj == null) {
                obj = new UniversalObj(null, new ObjectVal(var));
                temp = obj;
            } else {
                temp.setFormula(new UniversalObj(null, new ObjectVal(var)));
                temp = (UniversalObj) temp.getFormula();
                curr = temp;
            }
        }

        Equality eq = new Equality(new BinOp(info, new BinOp(info, Q, R), S), new BinOp(info, Q, new BinOp(info, R, S)));

        if (curr != null) {
            curr.setFormula(new UniversalRel(new UniversalRel(new UniversalRel(eq, S), R), Q));
        } else {
            obj.setFormula(new UniversalRel(new UniversalRel(new UniversalRel(eq, S), R), Q));
        }

        // Quantifiers are dropped to reach the equality. A non-null checkTyping result on either
        // side means the composed terms do not fit together, so no formula is offered.
        if (((AtomicFormula) obj.dropQuantifiers()).getFirstTerm().checkTyping() != null) {
            return null;
        } else if (((AtomicFormula) obj.dropQuantifiers()).getSecondTerm().checkTyping() != null) {
            return null;
        }

        return obj;
    }

    /**
     * Pairs the source and target of getType(0) with those of getType(2), then renames R's
     * endpoints through that pairing; an endpoint with no partner becomes "z". With type 0 x→y,
     * type 1 y→z and type 2 x→z the map is x→x, y→z, so S runs from z (R's source y) to z (R's
     * target z has no entry). If type 0's source equals its target, the second put overwrites the
     * first.
     */
    private static RelationalVar getThirdVar(OpInfo op) {
        HashMap<String, String> varMap = new HashMap<>();
        varMap.put(op.getType(0).getSource(), op.getType(2).getSource());
        varMap.put(op.getType(0).getTarget(), op.getType(2).getTarget());

        String from = (varMap.get(op.getType(1).getSource()) != null ? varMap.get(op.getType(1).getSource()) : "z");
        String to = (varMap.get(op.getType(1).getTarget()) != null ? varMap.get(op.getType(1).getTarget()) : "z");

        return new RelationalVar("S", from, to);
    }

    public Formula getFormulaToProve() {
        return mFormulaToProve;
    }

    /**
     * ***************************************************************************
     * Table Model *
     * ***************************************************************************/

    private class PropertyTable extends JTable {

        /**
         * Installs a model that holds rowData itself, so cell edits write straight into the array
         * built in setUpTable.
         */
        public PropertyTable(Object[][] rowData, String[] columnNames) {
            super.setModel(new PropertyTableModel(rowData, columnNames));
        }

        private class PropertyTableModel extends AbstractTableModel {

            private Object[][] mData;
            private String[] mColNames;

            public PropertyTableModel(Object[][] data, String[] colNames) {
                mData = data;
                mColNames = colNames;
            }

            public int getColumnCount() {
                return mColNames.length;
            }

            public int getRowCount() {
                return mData.length;
            }

            @Override
            public String getColumnName(int col) {
                return mColNames[col];
            }

            public Object getValueAt(int row, int col) {
                return mData[row][col];
            }

            @Override
            public boolean isCellEditable(int row, int col) {
                // The symbol column is fixed; only the two flag columns can be toggled.
                return (col != 0);
            }

            @Override
            public void setValueAt(Object value, int row, int col) {
                // fireTableCellUpdated notifies PropertyChangedListener with this row and column,
                // including for values the listener writes itself.
                mData[row][col] = value;
                fireTableCellUpdated(row, col);
            }

            @Override
            public Class getColumnClass(int c) {
                // The column type is read from row 0, giving String for the symbol and Boolean for
                // the flags, which makes JTable use check boxes.
                return getValueAt(0, c).getClass();
            }
        }
    }

    /**
     * ***************************************************************************
     * Table Listeners *
     * ***************************************************************************/

    private class PropertyChangedListener implements javax.swing.event.TableModelListener {

        /**
         * Acts only when a box moves from unticked to ticked compared with mOrig; unticking, or
         * re-ticking a flag that was true from the start, does nothing. Resetting a cell to false
         * below fires this method again, but that event fails the first test, so it does not loop.
         */
        public void tableChanged(TableModelEvent e) {
            int row = e.getFirstRow();
            int col = e.getColumn();
            String op = (String) mOrig[row][0];

            Boolean val = (Boolean) mTable.getValueAt(row, col);
            if (val && !Boolean.valueOf(mOrig[row][col].toString())) {

                String prop = mTable.getModel().getColumnName(col);
                // The column name picks the generator: any column other than Commutative is
                // treated as Associative.
                mFormulaToProve = (prop.equals("Commutative") ? generateCommutative(op) : generateAssociative(op));

                // No formula could be built (a non-binary operation for commutativity, or failed
                // typing for associativity), so the tick is undone.
                if (mFormulaToProve == null) {
                    mTable.setValueAt(new Boolean(false), row, col);
                    return;
                }

                // An equation that already matches an axiom or theorem needs no proof; that branch
                // clears the formula and leaves the box ticked.
                if (!isProven(mFormulaToProve)) {
                    // check typing
                    AtomicFormula atom = (AtomicFormula) mFormulaToProve.dropQuantifiers();
                    if (atom.getFirstTerm().checkTyping() == null
                            && atom.getSecondTerm().checkTyping() == null) {
                        if (JOptionPane.showConfirmDialog(DlgOpProperties.this, "Do you want to prove that " + op + " is " + prop + "?",
                                "Question", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
                            if (mFormulaToProve != null) {
                                // Hiding the modal dialog makes showDialog return OK_OPTION; the
                                // caller then reads the equation through getFormulaToProve.
                                mResult = JOptionPane.OK_OPTION;
                                setVisible(false);
                            }
                        } else {
                            // Declined, so nothing is handed to the caller.
                            mFormulaToProve = null;
                        }
                    } else {
                        JOptionPane.showMessageDialog(DlgOpProperties.this, "Commutativity cannot be proven for the operation \'" + op + "\'",
                                "Typing Error", JOptionPane.INFORMATION_MESSAGE);
                        mFormulaToProve = null;
                    }
                    // Runs after an accept, a decline or a typing error alike, so a new tick does
                    // not stay on an unproven flag.
                    mTable.setValueAt(new Boolean(false), row, col);
                } else {
                    mFormulaToProve = null;
                }
            }
        }

        /**
         * Scans the current theory's axioms and then its theorems, comparing against each rule's
         * quantifier-free formula and returning true on the first match. A fresh Unifier for every
         * comparison keeps one attempt's bindings out of the next.
         */
        private boolean isProven(Formula formula) {
            Theory curr = FrmMain.theoryMgr.getCurrentTheory();
            for (Rule r : curr.getAssociatedAxioms()) {
                if (formula.semanticEquals(new Unifier(), r.getFormulaWithoutQuantifiers())) {
                    return true;
                }
            }
            for (Rule r : curr.getAssociatedTheorems()) {
                if (formula.semanticEquals(new Unifier(), r.getFormulaWithoutQuantifiers())) {
                    return true;
                }
            }
            return false;
        }
    }

    // Variables declaration - do not modify
    private javax.swing.JButton btnCancel;
    private javax.swing.JButton btnOK;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JLabel lblTitle;
    private javax.swing.JScrollPane tablePane;
    // End of variables declaration
}
