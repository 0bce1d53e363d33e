/*
 * Shows the current theory's operations in two tables, unary and binary, with one monotonicity
 * order per parameter, and lets the user change an order only when the matching monotonicity
 * formula is already a theorem of that theory. showDialog needs a current theory, rebuilds both
 * tables from the shared FrmMain.typeMap, then waits in the modal setVisible until Cancel, OK or a
 * proof request hides the dialog. Each cell edit reaches a table model listener. The listener
 * compares the edit with a per-cell snapshot and asks the theory whether the formula built by the
 * static generators exists. It then either writes the order into the type map or offers to prove
 * it. A proof request stores the generated formula, sets OK_OPTION and hides the dialog, and the
 * caller reads the formula with getFormulaToProve.
 */
package DordeZa.GUI;

import DordeZa.Formulas.Formula;
import DordeZa.Formulas.Implication;
import DordeZa.Formulas.LessThan;
import DordeZa.Formulas.UniversalObj;
import DordeZa.Formulas.UniversalRel;
import DordeZa.Operations.BinOp;
import DordeZa.Operations.OpInfo;
import DordeZa.Operations.OpKind;
import DordeZa.Operations.OpMonotonicity;
import DordeZa.Operations.UnOp;
import DordeZa.Terms.ObjectVal;
import DordeZa.Terms.RelationalVar;

import java.util.LinkedList;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * One instance can be shown many times: each showDialog call rebuilds the tables and clears the
 * result state, while the unary/binary toggle selection carries over between showings.
 */
public class DlgOpMonotonicity extends javax.swing.JDialog {

    /**
     * CLOSED_OPTION until Cancel, OK or a proof request sets it. showDialog resets it, so closing
     * the window returns CLOSED_OPTION.
     */
    private int mResult = JOptionPane.CLOSED_OPTION;
    /**
     * Replaced with a new table, model and listener on every setUpTables call; the toggle handlers
     * choose which of the two fills tablePane.
     */
    private JTable mUnaryTable;
    private JTable mBinaryTable;
    /**
     * Set only by a listener when the user agrees to prove an unproven order; it stays null after
     * a plain OK or Cancel.
     */
    private Formula mFormulaToProve = null;
    /**
     * Cached title images that the toggle handlers swap onto lblTitle.
     */
    private ImageIcon mUnaryImg;
    private ImageIcon mBinaryImg;
    /**
     * Last accepted text of each cell, kept row for row with the tables; column 0 holds the
     * operator symbol that the listeners use as the type map key. The arrays are separate from the
     * table data so that an edit does not overwrite the value it is compared against.
     */
    private String[][] mPrevUnaryVals;
    private String[][] mPrevBinVals;

    /** Creates new form DlgOpMonotonicity */
    public DlgOpMonotonicity(java.awt.Frame parent) {
        // Passing true makes the dialog modal, which showDialog relies on to wait for the user.
        super(parent, true);
        initComponents();
        setLocationRelativeTo(parent);
        mUnaryImg = new ImageIcon(getClass().getResource("/resources/unary_ops_title.jpg"));
        mBinaryImg = new ImageIcon(getClass().getResource("/resources/binary_ops_title.jpg"));
        // Matches btnUnary, which initComponents selects at start.
        lblTitle.setIcon(mUnaryImg);
    }

    /**
     * Returns CANCEL_OPTION without showing anything when no theory is selected; otherwise it
     * returns CANCEL_OPTION, OK_OPTION or CLOSED_OPTION from the session. OK_OPTION covers both
     * the OK button and a proof request, and a non-null getFormulaToProve tells them apart.
     */
    public int showDialog() {
        // setUpTables and both isProven methods read the current theory again and dereference it,
        // so a theory must stay selected while the dialog is open.
        if (FrmMain.theoryMgr.getCurrentTheory() == null) {
            JOptionPane.showMessageDialog(getParent(), "You must select a theory first!", "Error", JOptionPane.ERROR_MESSAGE);
            return JOptionPane.CANCEL_OPTION;
        }
        // Cleared on every showing so a request or result from an earlier session is not returned
        // again.
        mFormulaToProve = null;
        mResult = JOptionPane.CLOSED_OPTION;
        setUpTables();
        // Blocks here, because the dialog is modal, until a button, a proof request or closing the
        // window hides it.
        setVisible(true);
        return mResult;
    }

    /**
     * Rebuilds both tables on every showing, so the orders shown come from the type map, including
     * orders stored during earlier sessions.
     */
    private void setUpTables() {
        LinkedList<String> unList = new LinkedList<String>();
        LinkedList<String> binList = new LinkedList<String>();
        for (OpInfo op : FrmMain.theoryMgr.getCurrentTheory().getAssociatedOps()) {
            // Each associated operation is replaced by the type map entry with the same symbol, so
            // every symbol must be present in the map. The orders shown are the ones the listeners
            // store through setOrder.
            op = FrmMain.typeMap.get(op.getSymbol());
            if (op.getKind() == OpKind.UNARY) {
                // A row is packed as tab-separated text and split later, so a unary 'f' with order
                // MONOTONE becomes "f", a tab, "MONOTONE", and then the row [f, MONOTONE]. The
                // enum names must equal the combo items, because the listeners parse cell text
                // back with OpMonotonicity.valueOf.
                unList.add(op.getSymbol() + "\t" + op.getOrder(0).toString());
            } else if (op.getKind() == OpKind.BINARY) {
                binList.add(op.getSymbol() + "\t" + op.getOrder(0) + "\t" + op.getOrder(1));
            }
        }
        // With no operations of a kind, a 0 by 0 array gives a table with no rows; the column
        // count still comes from the header array.
        String[][] bTable = (!binList.isEmpty()) ? new String[binList.size()][3] : new String[0][0];
        mPrevBinVals = (!binList.isEmpty()) ? new String[binList.size()][3] : new String[0][0];
        String[][] uTable = (!unList.isEmpty()) ? new String[unList.size()][2] : new String[0][0];
        mPrevUnaryVals = (!unList.isEmpty()) ? new String[unList.size()][2] : new String[0][0];

        // Each row is split twice so the table and the snapshot get separate arrays. JTable's
        // array constructor writes edits into the rows it was given, and a shared row would make
        // prev equal the new value on every edit.
        for (int i = 0; i < binList.size(); i++) {
            String s = binList.get(i);
            bTable[i] = s.split("\t");
            mPrevBinVals[i] = s.split("\t");
        }
        // Column 0 holds the symbol and is read-only through OperationTable. Columns 1 and 2 are
        // the left and right parameter orders, stored by the binary listener at order indices 0
        // and 1.
        mBinaryTable = new OperationTable(bTable, new String[]{"Operator", "1st Param Order", "2nd Param Order"});
        // One combo box with the three choices is the editor for every order column of both
        // tables.
        JComboBox cmb = new JComboBox();
        cmb.addItem("NONE");
        cmb.addItem("MONOTONE");
        cmb.addItem("ANTITONE");
        mBinaryTable.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(cmb));
        mBinaryTable.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(cmb));
        // Registered on the model, so the listener sees every cell write, including its own
        // write-back of the previous value.
        mBinaryTable.getModel().addTableModelListener(new BinaryDataChangedListener());
        mBinaryTable.setColumnSelectionAllowed(false);
        mBinaryTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        for (int i = 0; i < unList.size(); i++) {
            String s = unList.get(i);
            uTable[i] = s.split("\t");
            mPrevUnaryVals[i] = s.split("\t");
        }
        mUnaryTable = new OperationTable(uTable, new String[]{"Operator", "Order"});
        mUnaryTable.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(cmb));
        mUnaryTable.getModel().addTableModelListener(new UnaryDataChangedListener());
        mUnaryTable.setColumnSelectionAllowed(false);
        mUnaryTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Shows whichever table the toggle state selects, so a dialog reopened after switching to
        // binary opens on the binary table.
        if (btnUnary.isSelected()) {
            tablePane.setViewportView(mUnaryTable);
        } else {
            tablePane.setViewportView(mBinaryTable);
        }
    }

    /**
     * Meant to be read after showDialog returns OK_OPTION; it is null unless the user asked to
     * prove an order during the last showing.
     */
    public Formula getFormulaToProve() {
        return mFormulaToProve;
    }

    /**
     * Returns null for any order other than MONOTONE or ANTITONE, NONE included. The listeners
     * never pass NONE here, because their && test stops before isProven.
     */
    public static Formula generateUnaryFormula(String op, OpMonotonicity order) {
        if (order == OpMonotonicity.MONOTONE) {
            return generateMonotonic(op);
        } else if (order == OpMonotonicity.ANTITONE) {
            return generateAntitonic(op);
        }
        return null;
    }

    /**
     * Builds: for all object variables, for all Q, for all R, LessThan(Q,R) implies LessThan(op Q,
     * op R). Q and R are typed by the operation's parameter type 0, and there is one UniversalObj
     * per object variable, outermost first.
     */
    private static Formula generateMonotonic(String op) {
        OpInfo info = FrmMain.typeMap.get(op);
        RelationalVar Q = new RelationalVar("Q", info.getType(0).getSource(),info.getType(0).getTarget());
        RelationalVar R = new RelationalVar("R", info.getType(0).getSource(),info.getType(0).getTarget());

        UniversalObj obj = null;
        UniversalObj curr = null;
        // Chains one UniversalObj per object variable, with obj as the outermost and curr as the
        // innermost so far. For [x, y, z], x makes obj, y becomes obj's body and curr, and z
        // becomes curr's body and the new curr. The list must hold at least one name, because obj
        // is dereferenced below.
        for (String var : info.getObjVars()) {
            if (obj == null) {
                obj = new UniversalObj(null, new ObjectVal(var));
            } else if (curr == null) {
                obj.setFormula(new UniversalObj(null, new ObjectVal(var)));
                curr = (UniversalObj) obj.getFormula();
            } else {
                curr.setFormula(new UniversalObj(null, new ObjectVal(var)));
                curr = (UniversalObj) curr.getFormula();
            }
        }
        // The conclusion is filled in after construction through setSecondFormula. Both sides
        // apply the same OpInfo, so both terms have the operation's result type.
        Implication imp = new Implication(new LessThan(Q,R),null);
        imp.setSecondFormula(new LessThan(new UnOp(info,Q), new UnOp(info,R)));
        // With a single object variable, curr is still null and the relational quantifiers go
        // straight under obj. UniversalRel takes its variable second, so Q is bound outermost and
        // R inside it.
        if (curr != null) curr.setFormula(new UniversalRel(new UniversalRel(imp,R),Q));
        else obj.setFormula(new UniversalRel(new UniversalRel(imp, R), Q));
        return obj;
    }

    /**
     * Same quantifier construction as generateMonotonic(String); only the conclusion differs.
     */
    private static Formula generateAntitonic(String op) {
        OpInfo info = FrmMain.typeMap.get(op);
        RelationalVar Q = new RelationalVar("Q", info.getType(0).getSource(),info.getType(0).getTarget());
        RelationalVar R = new RelationalVar("R", info.getType(0).getSource(),info.getType(0).getTarget());

        UniversalObj obj = null;
        UniversalObj curr = null;
        for (String var : info.getObjVars()) {
            if (obj == null) {
                obj = new UniversalObj(null, new ObjectVal(var));
            } else if (curr == null) {
                obj.setFormula(new UniversalObj(null, new ObjectVal(var)));
                curr = (UniversalObj) obj.getFormula();
            } else {
                curr.setFormula(new UniversalObj(null, new ObjectVal(var)));
                curr = (UniversalObj) curr.getFormula();
            }
        }
        Implication imp = new Implication(new LessThan(Q,R),null);
        // The sides are swapped: Q below R must put op R below op Q.
        imp.setSecondFormula(new LessThan(new UnOp(info,R), new UnOp(info,Q)));
        if (curr != null) curr.setFormula(new UniversalRel(new UniversalRel(imp,R),Q));
        else obj.setFormula(new UniversalRel(new UniversalRel(imp, R), Q));
        return obj;
    }

    /**
     * param names the parameter that varies and must be "left" or "right", which is how the binary
     * listener derives it from the column; any other text leaves Q, R and S null. Orders other
     * than MONOTONE or ANTITONE give null.
     */
    public static Formula generateBinaryFormula(String op, String param, OpMonotonicity order) {
        if (order == OpMonotonicity.MONOTONE) {
            return generateMonotonic(op, param);
        } else if (order == OpMonotonicity.ANTITONE) {
            return generateAntitonic(op, param);
        }
        return null;
    }

    /**
     * For "left", Q and R take parameter type 0 and S, the fixed other argument, takes type 1;
     * "right" swaps the types so that Q and R match the second parameter.
     */
    private static Formula generateMonotonic(String op, String param) {
        OpInfo info = FrmMain.typeMap.get(op);
        RelationalVar Q = null;
        RelationalVar R = null;
        RelationalVar S = null; 
        if (param.equals("left")) {
            Q = new RelationalVar("Q", info.getType(0).getSource(),info.getType(0).getTarget());
            R = new RelationalVar("R", info.getType(0).getSource(),info.getType(0).getTarget());
            S = new RelationalVar("S", info.getType(1).getSource(),info.getType(1).getTarget());
        }
        else if (param.equals("right")) {
            Q = new RelationalVar("Q", info.getType(1).getSource(),info.getType(1).getTarget());
            R = new RelationalVar("R", info.getType(1).getSource(),info.getType(1).getTarget());
            S = new RelationalVar("S", info.getType(0).getSource(),info.getType(0).getTarget());
        }
        UniversalObj obj = null;
        UniversalObj curr = null;
        for (String var : info.getObjVars()) {
            if (obj == null) {
                obj = new UniversalObj(null, new ObjectVal(var));
            } else if (curr == null) {
                obj.setFormula(new UniversalObj(null, new ObjectVal(var)));
                curr = (UniversalObj) obj.getFormula();
            } else {
                curr.setFormula(new UniversalObj(null, new ObjectVal(var)));
                curr = (UniversalObj) curr.getFormula();
            }
        }
        // The varying pair sits in the chosen argument position and S in the other; for "right"
        // the conclusion is LessThan(op(S,Q), op(S,R)).
        Implication imp = new Implication(new LessThan(Q,R),null);
        if (param.equals("left"))
            imp.setSecondFormula(new LessThan(new BinOp(info,Q,S), new BinOp(info,R,S)));
        else
            imp.setSecondFormula(new LessThan(new BinOp(info,S,Q), new BinOp(info,S,R)));

        // Quantifiers nest as Q, then R, then S from the outside in, all below the object variable
        // chain.
        if (curr != null) curr.setFormula(new UniversalRel(new UniversalRel(new UniversalRel(imp,S),R),Q));
        else obj.setFormula(new UniversalRel(new UniversalRel(new UniversalRel(imp, S),R), Q));
        return obj;
    }

    /**
     * Mirrors generateMonotonic(String, String) with the two sides of the conclusion swapped.
     */
    private static Formula generateAntitonic(String op, String param) {
        OpInfo info = FrmMain.typeMap.get(op);
        RelationalVar Q = null;
        RelationalVar R = null;
        RelationalVar S = null;
        if (param.equals("left")) {
            Q = new RelationalVar("Q", info.getType(0).getSource(),info.getType(0).getTarget());
            R = new RelationalVar("R", info.getType(0).getSource(),info.getType(0).getTarget());
            S = new RelationalVar("S", info.getType(1).getSource(),info.getType(1).getTarget());
        }
        else if (param.equals("right")){
            Q = new RelationalVar("Q", info.getType(1).getSource(),info.getType(1).getTarget());
            R = new RelationalVar("R", info.getType(1).getSource(),info.getType(1).getTarget());
            S = new RelationalVar("S", info.getType(0).getSource(),info.getType(0).getTarget());
        }
        UniversalObj obj = null;
        UniversalObj curr = null;
        for (String var : info.getObjVars()) {
            if (obj == null) {
                obj = new UniversalObj(null, new ObjectVal(var));
            } else if (curr == null) {
                obj.setFormula(new UniversalObj(null, new ObjectVal(var)));
                curr = (UniversalObj) obj.getFormula();
            } else {
                curr.setFormula(new UniversalObj(null, new ObjectVal(var)));
                curr = (UniversalObj) curr.getFormula();
            }
        }
        Implication imp = new Implication(new LessThan(Q,R),null);
        // For "left" this gives LessThan(op(R,S), op(Q,S)).
        if (param.equals("left"))
            imp.setSecondFormula(new LessThan(new BinOp(info,R,S), new BinOp(info,Q,S)));
        else
            imp.setSecondFormula(new LessThan(new BinOp(info,S,R), new BinOp(info,S,Q)));

        if (curr != null) curr.setFormula(new UniversalRel(new UniversalRel(new UniversalRel(imp,S),R),Q));
        else obj.setFormula(new UniversalRel(new UniversalRel(new UniversalRel(imp, S),R), Q));
        return obj;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        toolBarButtonGroup = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        lblTitle = new javax.swing.JLabel();
        btnCancel = new javax.swing.JButton();
        btnOK = new javax.swing.JButton();
        tablePane = new javax.swing.JScrollPane();
        jPanel2 = new javax.swing.JPanel();
        btnUnary = new javax.swing.JToggleButton();
        btnBinary = new javax.swing.JToggleButton();

        // Disposing on close ends showDialog's modal wait just as hiding does.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Operation Monotonicity");
        setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));

        lblTitle.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 16));
        lblTitle.setForeground(new java.awt.Color(255, 255, 255));
        // The constructor replaces this with the cached mUnaryImg, which is the same image.
        lblTitle.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/unary_ops_title.jpg"))); // NOI18N

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(lblTitle, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 267, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(91, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(lblTitle, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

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

        jPanel2.setBackground(new java.awt.Color(255, 255, 255));
        jPanel2.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(127, 157, 185)));

        // The button group keeps one of the two toggles selected, so one table is on view at a
        // time.
        toolBarButtonGroup.add(btnUnary);
        btnUnary.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/unary.jpg"))); // NOI18N
        // Selected at start, so the first showing displays the unary table.
        btnUnary.setSelected(true);
        btnUnary.setContentAreaFilled(false);
        btnUnary.setFocusPainted(false);
        btnUnary.setMaximumSize(new java.awt.Dimension(80, 58));
        btnUnary.setMinimumSize(new java.awt.Dimension(80, 58));
        btnUnary.setPreferredSize(new java.awt.Dimension(80, 56));
        btnUnary.setRolloverIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/unary_light.jpg"))); // NOI18N
        btnUnary.setRolloverSelectedIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/unary_blue.jpg"))); // NOI18N
        btnUnary.setSelectedIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/unary_blue.jpg"))); // NOI18N
        btnUnary.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnUnaryActionPerformed(evt);
            }
        });

        toolBarButtonGroup.add(btnBinary);
        btnBinary.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/binary.jpg"))); // NOI18N
        btnBinary.setContentAreaFilled(false);
        btnBinary.setFocusPainted(false);
        btnBinary.setMaximumSize(new java.awt.Dimension(80, 60));
        btnBinary.setMinimumSize(new java.awt.Dimension(80, 60));
        btnBinary.setPreferredSize(new java.awt.Dimension(80, 52));
        btnBinary.setRolloverIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/binary_light.jpg"))); // NOI18N
        btnBinary.setRolloverSelectedIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/binary_blue.jpg"))); // NOI18N
        btnBinary.setSelectedIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/binary_blue.jpg"))); // NOI18N
        btnBinary.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnBinaryActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel2Layout = new org.jdesktop.layout.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(btnUnary, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(btnBinary, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(btnUnary, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnBinary, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(74, Short.MAX_VALUE))
        );

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(14, 14, 14)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(jPanel1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(layout.createSequentialGroup()
                        .add(btnOK, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 65, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(btnCancel))
                    .add(layout.createSequentialGroup()
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(tablePane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 358, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, jPanel2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(layout.createSequentialGroup()
                        .add(jPanel1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(tablePane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 138, Short.MAX_VALUE)))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnOK)
                    .add(btnCancel))
                .addContainerGap())
        );
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * CANCEL_OPTION becomes showDialog's return value once hiding the dialog ends its modal wait.
     */
    private void btnCancelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelActionPerformed
        mResult = JOptionPane.CANCEL_OPTION;
        setVisible(false);
    }//GEN-LAST:event_btnCancelActionPerformed

    private void btnOKActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnOKActionPerformed
        // Carries no formula; the caller recognises a plain OK because getFormulaToProve returns
        // null.
        mResult = JOptionPane.OK_OPTION;
        setVisible(false);
    }//GEN-LAST:event_btnOKActionPerformed

    /**
     * Only swaps the view and the title; the tables are built once per showing in setUpTables.
     */
    private void btnBinaryActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnBinaryActionPerformed
        tablePane.setViewportView(mBinaryTable);
        lblTitle.setIcon(mBinaryImg);
    }//GEN-LAST:event_btnBinaryActionPerformed

    private void btnUnaryActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnUnaryActionPerformed
        tablePane.setViewportView(mUnaryTable);
        lblTitle.setIcon(mUnaryImg);
    }//GEN-LAST:event_btnUnaryActionPerformed

    /**
     * Keeps column 0, the operator symbol, read-only so the snapshot's symbol column stays in step
     * with the row. Every other column is edited through the shared combo box editor.
     */
    private class OperationTable extends JTable {

        public OperationTable(Object[][] rowData, Object[] columnNames) {
            super(rowData, columnNames);
        }


        @Override
        public boolean isCellEditable(int row, int column) {
            if (column != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Handles edits of the unary table's single Order column, whose value is stored at order index
     * 0.
     */
    private class UnaryDataChangedListener implements TableModelListener {

        public void tableChanged(TableModelEvent e) {
            // The event's row and column index the snapshot directly, so the row order of the
            // table and of the snapshot must match.
            String prev = mPrevUnaryVals[e.getFirstRow()][e.getColumn()];
            // The combo editor has already written the new choice into the model when this runs.
            String updated = mUnaryTable.getValueAt(e.getFirstRow(), e.getColumn()).toString();
            String op = mPrevUnaryVals[e.getFirstRow()][0];
            // A re-fired event that carries the snapshot value stops here. Choosing NONE needs no
            // proof and is recorded at once.
            if (prev.equals(updated)) {
                return;
            }
            // The && skips isProven for NONE, whose formula generator returns null.
            if (!updated.equals("NONE") && !isProven(op, updated)) {
                if (JOptionPane.showConfirmDialog(DlgOpMonotonicity.this, updated + " for " + "'" + op + "'" + " has not yet been proven. \n" +
                        "Would you like to prove it now?", "Question", JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
                    // Hiding the dialog here ends showDialog's wait, with OK_OPTION and this
                    // formula as the result.
                    mFormulaToProve = generateUnaryFormula(op, OpMonotonicity.valueOf(updated));
                    mResult = JOptionPane.OK_OPTION;
                    setVisible(false);
                }
                // Runs whether or not the user agreed, so an unproven order is not stored. The
                // write fires this listener again with prev as the cell value, and the equality
                // test ends that call.
                mUnaryTable.setValueAt(prev, e.getFirstRow(), e.getColumn());
            } else {
                // A proven choice is written into the shared type map at once, not when OK is
                // pressed. Cancel does not undo it. The prev snapshot follows it.
                FrmMain.typeMap.get(op).setOrder(0, OpMonotonicity.valueOf(updated));
                mPrevUnaryVals[e.getFirstRow()][e.getColumn()] = updated;
            }

        }

        /**
         * True only if the current theory already holds the formula this dialog generates for the
         * same operation and order. The lookup and the proof request therefore use one
         * construction.
         */
        private boolean isProven(String operation, String operationType) {
            boolean retVal = false;
            Formula toFind = generateUnaryFormula(operation, OpMonotonicity.valueOf(operationType));
            Theory curr = FrmMain.theoryMgr.getCurrentTheory();
            if (curr.theoremExists(toFind)) {
                return true;
            }
            return false;
        }
    }

    private class BinaryDataChangedListener implements TableModelListener {

        /**
         * Same flow as the unary listener, but the parameter is taken from the edited column.
         */
        public void tableChanged(TableModelEvent e) {
            String prev = mPrevBinVals[e.getFirstRow()][e.getColumn()];
            String updated = mBinaryTable.getValueAt(e.getFirstRow(), e.getColumn()).toString();
            String op = mPrevBinVals[e.getFirstRow()][0];
            if (prev.equals(updated)) {
                return;
            }
            // Column 1 is the left parameter and column 2 the right; the same param text selects
            // the generator branch and the order index below.
            String param = (e.getColumn() == 1) ? "left" : "right";
            if (!updated.equals("NONE") && !isProven(op, param, updated)) {
                if (JOptionPane.showConfirmDialog(DlgOpMonotonicity.this, updated + " for the " + param + " parameter of '" + op + "'" + " has not yet been proven. \n" +
                        "Would you like to prove it now?", "Question", JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
                    mFormulaToProve = generateBinaryFormula(op, param, OpMonotonicity.valueOf(updated));
                    mResult = JOptionPane.OK_OPTION;
                    setVisible(false);
                }
                // Restores the previous choice; the event this write fires stops at the equality
                // test.
                mBinaryTable.setValueAt(prev, e.getFirstRow(), e.getColumn());
            } else {
                // "left" stores order index 0 and "right" index 1, matching the getOrder indices
                // that setUpTables reads.
                if (param.equals("left"))
                    FrmMain.typeMap.get(op).setOrder(0, OpMonotonicity.valueOf(updated));
                else
                    FrmMain.typeMap.get(op).setOrder(1, OpMonotonicity.valueOf(updated));
                mPrevBinVals[e.getFirstRow()][e.getColumn()] = updated;
            }

        }

        /**
         * Looks up the formula generateBinaryFormula builds for this parameter, so a theorem
         * proven for one parameter does not count for the other.
         */
        private boolean isProven(String operation, String param, String operationType) {
            boolean retVal = false;
            Formula toFind = generateBinaryFormula(operation, param, OpMonotonicity.valueOf(operationType));
            Theory curr = FrmMain.theoryMgr.getCurrentTheory();
            if (curr.theoremExists(toFind)) {
                return true;
            }
            return false;
        }
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JToggleButton btnBinary;
    private javax.swing.JButton btnCancel;
    private javax.swing.JButton btnOK;
    private javax.swing.JToggleButton btnUnary;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JLabel lblTitle;
    private javax.swing.JScrollPane tablePane;
    private javax.swing.ButtonGroup toolBarButtonGroup;
    // End of variables declaration//GEN-END:variables
}
