/*
 * Shows a derivation's text in a modal, undecorated dialog with a read-only pane on a pale yellow
 * background. showDerivation fills the pane from Derivation.getDerivationAsText and blocks while
 * the dialog is open; a mouse click on the text hides it, which lets the showDerivation call
 * return.
 */
package DordeZa.GUI;

import DordeZa.ProofFactory.Derivation;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

import org.jdesktop.layout.GroupLayout;

public class DlgDerivationDetails extends JDialog {
    public DlgDerivationDetails(Frame parent) {
        super(parent, true);
        initComponents();
        // Set after initComponents because txtDeriv exists only once that call has run; the
        // monospaced face replaces the font the generated code left on the pane.
        txtDeriv.setFont(new Font("Courier New", Font.PLAIN, 18));
    }

        /**
         * Positions and fills the dialog before setVisible, since on a modal dialog that call does
         * not return until the dialog is hidden again.
         */
        public void showDerivation(Derivation d, Component c) {
            setLocationRelativeTo(c);
                txtDeriv.setText(d.getDerivationAsText());
                setVisible(true);
        }
    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        txtDeriv = new JTextPane();

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Derivation Details");
        // Without a title bar there is no frame close button, so the text pane's click handler is
        // what dismisses the dialog.
        setUndecorated(true);

        txtDeriv.setBackground(new Color(255, 255, 211));
        txtDeriv.setEditable(false);
        txtDeriv.setForeground(new Color(153, 0, 51));
        txtDeriv.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                txtDerivMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(txtDeriv);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 399, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 252, Short.MAX_VALUE)
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void txtDerivMouseClicked(MouseEvent evt) {//GEN-FIRST:event_txtDerivMouseClicked
        // Hides rather than disposes, so the same instance can be shown again by a later
        // showDerivation call.
        setVisible(false);
    }//GEN-LAST:event_txtDerivMouseClicked


    // Variables declaration//GEN-BEGIN:variables
    private JScrollPane jScrollPane1;
    private JTextPane txtDeriv;
    // End of variables declaration//GEN-END:variables

}
