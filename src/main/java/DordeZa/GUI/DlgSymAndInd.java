/*
 * Modal dialog that asks for a text value and a whole number, and keeps its OK button disabled
 * until the text is non-empty and the number parses as an int. A caller invokes showDialog, which
 * clears both fields and blocks until OK, Cancel or closing the window ends the modal wait, then
 * returns the JOptionPane code that was recorded. Document listeners on both fields re-run the OK
 * check on every insert or removal. After an OK result the caller reads getSymbol and getIndex,
 * and getIndex turns the typed one-based number into a zero-based one.
 */
package DordeZa.GUI;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Dialog window that gets a xxx^i# from the user.
 * 
 * @see FrmMain
 */
public class DlgSymAndInd extends JDialog
{
    private JButton btnCancel;
    private JButton btnOK;
    private JTextField indexField;
    private JTextField stringField;
    
    /**
     * Outcome that showDialog reports: OK_OPTION or CANCEL_OPTION from the buttons, or
     * CLOSED_OPTION when the window is closed without pressing either.
     */
    private int mResult;

    public DlgSymAndInd(java.awt.Frame parent) 
    {
        // Passing true makes the dialog modal, which is what lets showDialog block on setVisible
        // until the user finishes.
        super(parent, true);
        initComponents();
        
        mResult = JOptionPane.CLOSED_OPTION;
        
        // Runs after initComponents because the listeners attach to the documents of the text
        // fields that initComponents creates.
        init();
    }
    
    /**
     * Helper method to do some initialization.
     */
    private void init()
    {
         stringField.getDocument().addDocumentListener(new DocumentListener()
         {
             public void insertUpdate(DocumentEvent e) { updateOKButton(); }
             public void removeUpdate(DocumentEvent e) { updateOKButton(); }
             // Attribute changes do not alter the text, so they cannot affect whether OK should be
             // enabled.
             public void changedUpdate(DocumentEvent e) {}
         });
         
         indexField.getDocument().addDocumentListener(new DocumentListener()
         {
             public void insertUpdate(DocumentEvent e) { updateOKButton(); }
             public void removeUpdate(DocumentEvent e) { updateOKButton(); }
             public void changedUpdate(DocumentEvent e) {}
         });
    }
    
    public int showDialog()
    {
        // Clearing the fields may trigger the listeners, but OK is forced off right after, and
        // mResult is reset so a value from an earlier showing cannot carry into this one.
        stringField.setText("");
        indexField.setText("");
        btnOK.setEnabled(false);
        mResult = JOptionPane.CLOSED_OPTION;
        // Blocks here until a button handler or the close operation hides the dialog, then returns
        // whatever the handlers stored.
        setVisible(true);
        return mResult;
    }
    
    /**
     * Ensures that the OK button is only enabled when the proper symbols are
     * filled in the TextFields.
     */
    private void updateOKButton()          
    {
        try
        {
            if(!stringField.getText().equals(""))
            {
                // Parsed only to validate it: any non-integer, blank included, throws and falls
                // into the catch, while zero and negative numbers are accepted, so "abc" disables
                // OK and "-2" enables it.
                Integer.parseInt(indexField.getText());
                btnOK.setEnabled(true);
            }
            else
                btnOK.setEnabled(false);
        }
        catch (NumberFormatException ex)
        {
            btnOK.setEnabled(false);
        }
    }
    
    public String getSymbol()
    {
        return stringField.getText();
    }
    
    /**
     * Converts the one-based number the user typed into a zero-based index, so "3" returns 2 and
     * "1" returns 0. Call it only after an OK result, when the field is known to hold an int,
     * because otherwise parseInt throws NumberFormatException.
     */
    public int getIndex()
    {
        return Integer.parseInt(indexField.getText()) - 1;
    }
                       
    private void initComponents() 
    {//GEN-BEGIN:initComponents
        btnOK = new JButton();
        btnCancel = new JButton();
        stringField = new JTextField();
        indexField = new JTextField();

        // Closing through the window frame disposes the dialog and ends the modal wait without
        // touching mResult, which then keeps CLOSED_OPTION.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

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
                .addGap(47, 47, 47)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(stringField, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 190, Short.MAX_VALUE)
                    .addComponent(indexField, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 190, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(btnOK, GroupLayout.PREFERRED_SIZE, 68, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 57, Short.MAX_VALUE)
                        .addComponent(btnCancel)))
                .addGap(49, 49, 49))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(31, 31, 31)
                .addComponent(stringField, GroupLayout.PREFERRED_SIZE, 33, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(indexField, GroupLayout.DEFAULT_SIZE, 35, Short.MAX_VALUE)
                .addGap(29, 29, 29)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(btnOK)
                    .addComponent(btnCancel))
                .addGap(47, 47, 47))
        );
        pack();
    }//GEN-END:initComponents

    private void btnOKActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnOKActionPerformed
    {//GEN-HEADEREND:event_btnOKActionPerformed
        mResult = JOptionPane.OK_OPTION;
        setVisible(false);
    }//GEN-LAST:event_btnOKActionPerformed

    private void btnCancelActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnCancelActionPerformed
    {//GEN-HEADEREND:event_btnCancelActionPerformed
        mResult = JOptionPane.CANCEL_OPTION;
        setVisible(false);
    }//GEN-LAST:event_btnCancelActionPerformed
}
