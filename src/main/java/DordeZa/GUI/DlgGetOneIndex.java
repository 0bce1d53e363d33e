/*
 * Asks the user for a 1-based number and hands it back as a 0-based index. A caller runs
 * showDialog, which clears the field, disables OK, resets the result and then blocks until the
 * modal dialog is hidden. While it is open, a document listener re-parses the text on each edit to
 * enable or disable OK. The button handlers store the outcome in mResult and hide the dialog.
 * getIndex should only be read after showDialog has returned OK_OPTION.
 */
package DordeZa.GUI;

import javax.swing.GroupLayout;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Modal dialog asking for one whole number, entered counting from 1. getIndex turns it into a
 * 0-based index.
 */
public class DlgGetOneIndex extends javax.swing.JDialog {
    /**
     * Neither button writes this when the window frame is closed, so it then keeps CLOSED_OPTION.
     */
    private int mResult = JOptionPane.CLOSED_OPTION;
    /** Creates new form DlgGetOneIndex */
    public DlgGetOneIndex(java.awt.Frame parent) {
        super(parent, true);
        initComponents();
        init();
    }

    private void init(){
        // Registered once, from the constructor. Inserts and removals change the text, while
        // changedUpdate reports only attribute changes, so it is left empty.
        indexField.getDocument().addDocumentListener(new DocumentListener() {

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

    public int showDialog(){
        indexField.setText("");
        // Disabled directly because setText on a field that is already empty fires no document
        // event to do it.
        btnOK.setEnabled(false);
        mResult = JOptionPane.CLOSED_OPTION;
        // The dialog is modal, so this call returns only after a button hides it or the frame is
        // closed.
        this.setVisible(true);
        // Returns OK_OPTION or CANCEL_OPTION, or CLOSED_OPTION if the frame was closed.
        return mResult;
    }

    private void updateOKButton(){
        try{
            // The parse is only a validity test and its value is dropped. For example, "3", "0"
            // and "-2" enable OK, while "", "3a" and "2147483648" (too large for an int) disable
            // it.
            Integer.parseInt(indexField.getText());
            btnOK.setEnabled(true);
        }
        catch(NumberFormatException ex){
            btnOK.setEnabled(false);
        }
    }

    public int getIndex(){
        // Subtracts one to turn the 1-based entry into an index, so "1" gives 0 and "5" gives 4.
        // The text is parsed again here rather than cached.
        return Integer.parseInt(indexField.getText())-1;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        btnOK = new javax.swing.JButton();
        btnCancel = new javax.swing.JButton();
        indexField = new javax.swing.JTextField();

        // DISPOSE_ON_CLOSE hides the window without running either handler, which is how
        // showDialog can end with CLOSED_OPTION.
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
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(45, 45, 45)
                .addComponent(btnOK, GroupLayout.DEFAULT_SIZE, 64, Short.MAX_VALUE)
                .addGap(44, 44, 44)
                .addComponent(btnCancel)
                .addGap(49, 49, 49))
            .addGroup(layout.createSequentialGroup()
                .addGap(95, 95, 95)
                .addComponent(indexField, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(103, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(60, 60, 60)
                .addComponent(indexField, GroupLayout.PREFERRED_SIZE, 33, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 38, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(btnOK)
                    .addComponent(btnCancel))
                .addGap(60, 60, 60))
        );
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void btnOKActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnOKActionPerformed
        // OK can only be pressed while the text parses, so getIndex will not throw after this
        // result.
        mResult = JOptionPane.OK_OPTION;
        // Hiding the dialog ends the blocking setVisible(true) in showDialog, which then returns
        // this result.
        this.setVisible(false);
    }//GEN-LAST:event_btnOKActionPerformed

    private void btnCancelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelActionPerformed
        // After Cancel the field may still hold text, so callers should check the result before
        // calling getIndex.
        mResult = JOptionPane.CANCEL_OPTION;
        this.setVisible(false);
    }//GEN-LAST:event_btnCancelActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnCancel;
    private javax.swing.JButton btnOK;
    private javax.swing.JTextField indexField;
    // End of variables declaration//GEN-END:variables

}
