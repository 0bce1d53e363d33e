/*
 * Modal dialog that reads one formula from a text field. OK or Enter parses the text through
 * generateFormula, keeps the dialog open on a syntax error, and on success hides it with
 * OK_OPTION. showDialog resets the result, blocks until the dialog is hidden and returns that
 * result, after which getFormula gives the parsed formula, or null after Cancel or close. Other
 * dialogs call generateFormula on its own to parse a line together with extra operations.
 */
package DordeZa.GUI;

import DordeZa.FormulaParser.FormulaParser;
import DordeZa.FormulaParser.ParseError;
import DordeZa.Formulas.Formula;
import DordeZa.Operations.OpInfo;

import java.awt.Component;
import java.util.LinkedList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Asks the user for a formula. OK closes the dialog only when the text parses;
 * a syntax error is shown and the dialog stays open.
 */
public class DlgNewFormula extends JDialog {

    /**
     * OK_OPTION once a formula was read, otherwise CANCEL_OPTION (or CLOSED_OPTION when closed).
     */
    private int mResult;
    /**
     * The formula read by the last successful OK; showDialog resets it to null.
     */
    private Formula mFormula;

    /**
     * Modal, so the setVisible(true) in showDialog returns only once the dialog is hidden.
     */
    public DlgNewFormula(java.awt.Frame parent) {
        super(parent, true);
        initComponents();
        setLocationRelativeTo(parent);
        mResult = JOptionPane.CLOSED_OPTION;
        mFormula = null;
    }

    /**
     * Turns a line of text into a formula over the operations of FrmMain.typeMap and those in
     * ops, which may be null.
     *
     * @return the formula, or null when the text does not parse (the error is shown on parent
     * when showErrors is true)
     */
    public static Formula generateFormula(String text, boolean showErrors, Component parent, LinkedList<OpInfo> ops) {
        // Each call makes a new parser, so it uses the parser's operator table as it stands at
        // that moment. ParseError is the only failure caught here.
        try {
            return new FormulaParser(text, ops).parse();
        } catch (ParseError e) {
            if (showErrors)
                JOptionPane.showMessageDialog(parent, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            return null;
        }
    }

    /**
     * The reset makes a reused dialog return CLOSED_OPTION and a null formula unless OK succeeds
     * this time.
     */
    public int showDialog() {
        mResult = JOptionPane.CLOSED_OPTION;
        mFormula = null;
        // The previous text stays in the field and is selected, so typing replaces it.
        txtFormula.selectAll();
        setVisible(true);
        return mResult;
    }

    public Formula getFormula() {
        return mFormula;
    }

    private void initComponents() {
        jLabel1 = new JLabel();
        txtFormula = new JTextField();
        btnOK = new JButton();
        btnCancel = new JButton();

        // Closing the window only hides the dialog, which leaves mResult at CLOSED_OPTION.
        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        setTitle("New Formula");

        jLabel1.setText("Formula:");

        txtFormula.setColumns(40);
        // Pressing Enter in the field acts like OK.
        txtFormula.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnOKActionPerformed(evt);
            }
        });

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
                .add(jLabel1)
                .add(txtFormula, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 450, Short.MAX_VALUE)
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
                .add(jLabel1)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtFormula, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(btnOK)
                .add(btnCancel))
                .addContainerGap())
        );

        pack();
    }

    private void btnOKActionPerformed(java.awt.event.ActionEvent evt) {
        // With null ops only the operators of the parser's static table are known, and any error
        // is shown over this dialog.
        mFormula = generateFormula(txtFormula.getText(), true, this, null);
        // On a parse error the dialog stays visible and mResult keeps its value.
        if (mFormula == null)
            return;

        mResult = JOptionPane.OK_OPTION;
        setVisible(false);
    }

    private void btnCancelActionPerformed(java.awt.event.ActionEvent evt) {
        // Cancel hides the dialog and leaves mFormula as it is; after the reset in showDialog that
        // is null.
        mResult = JOptionPane.CANCEL_OPTION;
        setVisible(false);
    }

    // Variables declaration - do not modify
    private javax.swing.JButton btnCancel;
    private javax.swing.JButton btnOK;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JTextField txtFormula;
    // End of variables declaration
}
