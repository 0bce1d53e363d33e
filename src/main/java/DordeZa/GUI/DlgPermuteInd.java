/*
 * Asks for two whole-number indices in a modal dialog and hands them back with one subtracted.
 * Document listeners on both text fields re-run updateOKButton on every insertion or removal,
 * which enables OK only while both fields parse as int. showDialog clears the fields, blocks until
 * OK, Cancel or closing the window hides the dialog, and returns the chosen option; getIndex1 and
 * getIndex2 are then read by the caller.
 */
package DordeZa.GUI;

import javax.swing.GroupLayout;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DlgPermuteInd extends javax.swing.JDialog {

    /**
     * Returned by showDialog: set by the two button handlers and reset to CLOSED_OPTION at the
     * start of each showing.
     */
    private int mResult = JOptionPane.CLOSED_OPTION;

    /**
     * Constructor
     */
    public DlgPermuteInd(java.awt.Frame parent) {
        // Modal, so showDialog blocks in setVisible(true). init runs after initComponents because
        // it attaches listeners to the fields that method creates.
        super(parent, true);
        initComponents();
        init();
    }

    private void init() {

        indexField1.getDocument().addDocumentListener(new DocumentListener() {

            public void insertUpdate(DocumentEvent e) {
                updateOKButton();
            }

            public void removeUpdate(DocumentEvent e) {
                updateOKButton();
            }

            // Plain text fields report typing only through insert and remove events, so attribute
            // changes can be ignored.
            public void changedUpdate(DocumentEvent e) {
            }
        });

        indexField2.getDocument().addDocumentListener(new DocumentListener() {

            public void insertUpdate(DocumentEvent e) {
                updateOKButton();
            }

            public void removeUpdate(DocumentEvent e) {
                updateOKButton();
            }

            public void changedUpdate(DocumentEvent e) {
            }
        });
    }

    private void initComponents() {

        indexField1 = new javax.swing.JTextField();
        indexField2 = new javax.swing.JTextField();
        btnOK = new javax.swing.JButton();
        btnCancel = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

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

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(47, 47, 47).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false).addComponent(indexField1).addComponent(btnOK, GroupLayout.DEFAULT_SIZE, 71, Short.MAX_VALUE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false).addComponent(indexField2).addComponent(btnCancel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addGap(68, 68, 68)));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(48, 48, 48).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(indexField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(indexField2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 9, Short.MAX_VALUE).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(btnOK).addComponent(btnCancel)).addGap(51, 51, 51)));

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
        // Clearing the fields and disabling OK before showing means a fresh dialog never starts
        // with OK enabled. mResult is reset to CLOSED_OPTION, what a closed frame returns.
        mResult = JOptionPane.CLOSED_OPTION;
        indexField1.setText("");
        indexField2.setText("");
        btnOK.setEnabled(false);

        setVisible(true);
        return mResult;
    }

    /**
     * Integer.parseInt throws NumberFormatException for an empty field, for non-digits or for a
     * value outside int range ("", "2a" and "3000000000" all disable OK), so OK is enabled only
     * while both fields hold an int.
     */
    private void updateOKButton() {
        try {
            Integer.parseInt(indexField1.getText());
            Integer.parseInt(indexField2.getText());

            btnOK.setEnabled(true);
        } catch (NumberFormatException ex) {
            btnOK.setEnabled(false);
        }
    }

    /**
     * Subtracts one from the typed number, so "1" gives 0 and "0" gives -1; no range is checked
     * here. The text is parsed again on each call, so it is only sure to succeed after showDialog
     * returned OK_OPTION, because OK could be pressed only while both fields parsed.
     */
    public int getIndex1() {
        return Integer.parseInt(indexField1.getText()) - 1;
    }

    public int getIndex2() {
        return Integer.parseInt(indexField2.getText()) - 1;
    }

    // Variables declaration - do not modify
    private javax.swing.JButton btnCancel;
    private javax.swing.JButton btnOK;
    private javax.swing.JTextField indexField1;
    private javax.swing.JTextField indexField2;
    // End of variables declaration
}
