/*
 * Modal dialog that lists the theories held by FrmMain.theoryMgr in a read-only table and lets the
 * user create, edit or remove them. Each action goes through the shared theory manager, and one
 * reused DlgNewTheory gathers new and edited theories. After each change setUpTable rebuilds the
 * table from the manager, which drops the selection, so Edit and Remove stay disabled until a row
 * is clicked again. showDialog blocks until the dialog is hidden and returns mResult, which New
 * and Edit set to OK_OPTION and Close sets to CLOSED_OPTION. Callers can then ask removeProofs
 * whether an edit needs the current theory's proofs cleared.
 */
package DordeZa.GUI;

import DordeZa.Operations.OpInfo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class DlgTheoryInfo extends JDialog
{
    /**
     * Created once in the constructor with this dialog as its owner, and reused both for creating
     * a theory (given null) and for editing one (given the theory).
     */
    private DlgNewTheory mDlgNew;
    private int mResult;
    
    private JTable mTable;
    /**
     * Set only by editTheory, and each edit overwrites it; nothing else resets it, so it keeps its
     * value across later showings.
     */
    private boolean mRemoveProofs;
    
    public DlgTheoryInfo(java.awt.Frame parent) 
    {
        super(parent, true);
        initComponents();
        // Called after initComponents, so pack has already sized the dialog before it is centred.
        setLocationRelativeTo(parent);
        
        mResult = JOptionPane.CLOSED_OPTION;
        mTable = null;
        mRemoveProofs = false;

        mDlgNew = new DlgNewTheory(this);
    }   
                        
    private void initComponents() 
    {//GEN-BEGIN:initComponents
        btnNew = new JButton();
        btnRemove = new JButton();
        btnClose = new JButton();
        tablePane = new JScrollPane();
        btnEdit = new JButton();

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Theories");
        btnNew.setText("New");
        btnNew.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnNewActionPerformed(evt);
            }
        });

        btnRemove.setText("Remove");
        // Edit and Remove act on the selected row, so both start disabled until a row is clicked.
        btnRemove.setEnabled(false);
        btnRemove.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnRemoveActionPerformed(evt);
            }
        });

        btnClose.setText("Close");
        btnClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCloseActionPerformed(evt);
            }
        });

        btnEdit.setText("Edit");
        btnEdit.setEnabled(false);
        btnEdit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnEditActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .add(tablePane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 484, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, btnClose, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 86, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, btnNew, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 86, Short.MAX_VALUE)
                    .add(btnEdit, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 86, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnRemove, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 86, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, tablePane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 151, Short.MAX_VALUE)
                    .add(layout.createSequentialGroup()
                        .add(btnNew)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(btnEdit)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(btnRemove)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 47, Short.MAX_VALUE)
                        .add(btnClose)))
                .addContainerGap())
        );
        pack();
    }//GEN-END:initComponents

    private void btnEditActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnEditActionPerformed
    {//GEN-HEADEREND:event_btnEditActionPerformed
        editTheory();
        // Recorded even when the edit dialog is cancelled, so OK_OPTION signals that New or Edit
        // was used, not that a theory actually changed.
        mResult = JOptionPane.OK_OPTION;
    }//GEN-LAST:event_btnEditActionPerformed

    private void btnRemoveActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnRemoveActionPerformed
    {//GEN-HEADEREND:event_btnRemoveActionPerformed
        // No, Cancel and closing the prompt all leave the theory in place.
        if(JOptionPane.showConfirmDialog(this, 
                                        "Are you sure you want to remove the " +
                                        "selected theory?", "Confirm", 
                                        JOptionPane.YES_NO_CANCEL_OPTION) != JOptionPane.YES_OPTION)
            return;
        
        removeTheory();
    }//GEN-LAST:event_btnRemoveActionPerformed

    private void btnCloseActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnCloseActionPerformed
    {//GEN-HEADEREND:event_btnCloseActionPerformed
        mResult = JOptionPane.CLOSED_OPTION;
        setVisible(false);
    }//GEN-LAST:event_btnCloseActionPerformed

    private void btnNewActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnNewActionPerformed
    {//GEN-HEADEREND:event_btnNewActionPerformed
        createTheory();
        mResult = JOptionPane.OK_OPTION;
    }//GEN-LAST:event_btnNewActionPerformed

    public int showDialog()
    {
        // Selection does not survive setUpTable, so the row buttons are disabled before the table
        // is rebuilt from the current contents of the manager.
        btnEdit.setEnabled(false);
        btnRemove.setEnabled(false);
        setUpTable();
        
        setVisible(true);
        // mResult is not reset here, so closing the window instead of pressing Close returns
        // whatever value the last button left, starting from the CLOSED_OPTION set in the
        // constructor.
        return mResult;
    }
    
    /**
     * If the operations set was modified and we edited the current theory, then
     * all of the proofs need to be deleted. This tells the caller that that needs
     * to happen.
     * 
     * @return true if the proofs need to be deleted, false otherwise.
     */
    public boolean removeProofs()
    {
        return mRemoveProofs;
    }
    
    private void setUpTable()
    {
        Object[][] table = null;
        int index = 0;

        // The row count comes from numTheories while the rows are filled by iterating the manager,
        // so the two must agree; each row holds the name, the operations and the dependencies.
        table = new Object[FrmMain.theoryMgr.numTheories()][3];
        for(Theory theory : FrmMain.theoryMgr)
        {
            String name = theory.getName();

            String ops = "";
            for(OpInfo op : theory.getOps())
            {
                ops += op.getSymbol();
                // The separator is skipped only after the element that is the same object as the
                // list's last one, so symbols a and b give "a, b" with no trailing comma.
                if(op != theory.getOps().getLast())
                    ops += ", ";
            }

            String deps = "";
            for(Theory dep : theory.getDependencies())
            {
                deps += dep.toString();
                if(dep != theory.getDependencies().getLast())
                    deps += ", ";
            }
            
            table[index][0] = name;
            table[index][1] = ops;
            table[index][2] = deps;
            
            index++;
        }

        // A new table replaces the old one on every call, together with a new mouse listener, so
        // any state kept on the previous table is lost.
        mTable = new TheoryTable(table, new String[]{"Theory", "Unique Operations", "Dependencies"});
        
        mTable.setColumnSelectionAllowed(false);
        mTable.setRowSelectionAllowed(true);   
        mTable.addMouseListener(new MouseAdapter() 
        {
            @Override
            public void mouseClicked(MouseEvent me)
            {
                // The buttons follow the selection only on mouse clicks; getSelectedRow is -1 when
                // nothing is selected, which keeps them disabled.
                btnEdit.setEnabled(mTable.getSelectedRow() >= 0);
                btnRemove.setEnabled(mTable.getSelectedRow() >= 0);
            }
        });

        tablePane.setViewportView(mTable);
        // With auto-resize off, each column keeps the 150-pixel width set by TheoryTable, and the
        // scroll pane scrolls sideways when the columns are wider than it.
        mTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    }
    
    private void createTheory()
    {
        // Passing null asks the shared dialog for a new theory; only an OK result saves it, and
        // any other result leaves the manager untouched.
        if(mDlgNew.showDialog(null) != JOptionPane.OK_OPTION)
            return;
        
        FrmMain.theoryMgr.saveTheory(mDlgNew.getTheory());
        setUpTable();
        btnRemove.setEnabled(false);
        btnEdit.setEnabled(false);
    }
    
    private void editTheory()
    {
        int row = mTable.getSelectedRow();
        // The theory is found by the name in column 0, so the edit relies on a row being selected
        // and on names identifying theories in the manager.
        String name = (String) mTable.getModel().getValueAt(row, 0);

        Theory toEdit = FrmMain.theoryMgr.getTheoryFromName(name);
        // The returned code is ignored, and the table is rebuilt either way so any saved changes
        // show.
        mDlgNew.showDialog(toEdit);
        setUpTable();
        btnRemove.setEnabled(false);
        btnEdit.setEnabled(false);
        
        // True only when the edit dialog reports that theorems must be deleted and the edited
        // theory is the same object the manager holds as current; edits to any other theory leave
        // it false.
        mRemoveProofs = mDlgNew.deleteTheorems() && (toEdit == FrmMain.theoryMgr.getCurrentTheory());
    }
    
    private void removeTheory()
    {
        int row = mTable.getSelectedRow();
        String name = (String) mTable.getModel().getValueAt(row, 0);
        
        Theory toRemove = null;
        // Looks up the theory object by name and stops at the first match.
        for(Theory theory : FrmMain.theoryMgr)
            if(theory.getName().equals(name))
            {
                toRemove = theory;
                break;
            }
        
        // Removal is refused while any other theory lists this one as a dependency, since those
        // theories use its operations; this check runs before the default-theory check.
        for(Theory theory : FrmMain.theoryMgr)
        {
            if(theory != toRemove && theory.getDependencies().contains(toRemove))
            {
                JOptionPane.showMessageDialog(this, 
                                                   "There are other theories that use operations from this theory. It cannot be removed!", 
                                                   "Error", 
                                                   JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
        
        // The theory named Allegories is kept as the default and is never removed.
        if(toRemove.getName().equals("Allegories"))
        {
            JOptionPane.showMessageDialog(this, 
                                               "This is the default theory and cannot be removed.", 
                                               "Error", 
                                               JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        // The table is rebuilt after removal so the deleted row disappears.
        FrmMain.theoryMgr.removeTheory(toRemove);
        setUpTable();
            
        btnRemove.setEnabled(false);
        btnEdit.setEnabled(false);
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnClose;
    private javax.swing.JButton btnEdit;
    private javax.swing.JButton btnNew;
    private javax.swing.JButton btnRemove;
    private javax.swing.JScrollPane tablePane;
    // End of variables declaration//GEN-END:variables

    private class TheoryTable extends JTable
    {
        public TheoryTable(Object[][] table, String[] colNames)
        {
            super(table, colNames);
            
            // Every column gets a preferred width of 150, which stays in effect because the dialog
            // turns auto-resize off.
            for(int i = 0; i < getColumnModel().getColumnCount(); i++)
                getColumnModel().getColumn(i).setPreferredWidth(150);
        }
        
        @Override
        public boolean isCellEditable(int row, int col) 
        { 
            // Cells never enter edit mode, so the names in column 0 that editTheory and
            // removeTheory read back cannot be changed in the table.
            return false; 
        } 
    }
}
