package DordeZa.GUI;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

/**
 * *****************************************************************************
 * Represents the start up dialog for the project. This dialog lets the user
 * select one of the theories in the system.
 * *****************************************************************************
 */
public class DlgStartup extends javax.swing.JDialog {

    /**
     * Stays CLOSED_OPTION until OK or a double-click sets it. There is no Cancel button, so
     * closing the window returns CLOSED_OPTION.
     */
    private int mResult;
    private Theory mTheory;

    /**
     * Constructor
     */
    public DlgStartup(java.awt.Frame parent) {
        super(parent, true);
        initComponents();
        setLocationRelativeTo(parent);

        // default states (for result and selected theory)
        mResult = JOptionPane.CLOSED_OPTION;
        mTheory = null;
    }

    /**
     * Displays the theory selection dialog.
     *
     * @return the user's response (OK or Cancel) as an int resulting from the
     * user's decision
     */
    public int showDialog() {
        // card2 is the "no theories" label and card1 is the list. With no theories, the list is
        // never filled and OK leaves mTheory null.
        if (FrmMain.theoryMgr.numTheories() == 0) {
            ((CardLayout) pnlCats.getLayout()).show(pnlCats, "card2");
        } else {
            ((CardLayout) pnlCats.getLayout()).show(pnlCats, "card1");
            setUpList();
        }

        setVisible(true);
        return mResult;
    }

    /**
     * Gets the theory selected by the user, if any.
     *
     * @return the selected theory, or null if none was selected
     */
    public Theory getTheory() {
        return mTheory;
    }

    /**
     * Fills the list with the theories known to the theory manager.
     */
    private void setUpList() {
        // Copies the manager's theories in its iteration order, because setListData needs an
        // array.
        LinkedList<Theory> cats = new LinkedList<>();
        for (Theory c : FrmMain.theoryMgr) {
            cats.add(c);
        }

        listCats.setListData(cats.toArray(new Theory[0]));
        // The guard keeps setSelectedIndex off an empty list. showDialog only calls this when
        // theories exist.
        if (FrmMain.theoryMgr.numTheories() > 0) // select first theory by default
        {
            listCats.setSelectedIndex(0);
        }
    }

    /**
     * Initializes the GUI components for the form.
     */
    private void initComponents() {
        jLabel1 = new JLabel();
        btnOK = new JButton();
        jLabel2 = new JLabel();
        pnlCats = new JPanel();
        jScrollPane1 = new JScrollPane();
        listCats = new JList<Theory>();
        jLabel3 = new JLabel();

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Start Screen");
        setResizable(false);

        jLabel1.setIcon(new ImageIcon(getClass().getResource("/resources/startup.jpg")));
        jLabel1.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));

        btnOK.setText("OK");
        btnOK.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnOKActionPerformed(evt);
            }
        });

        jLabel2.setForeground(new Color(0, 51, 255));
        jLabel2.setText("Theories:");

        pnlCats.setLayout(new CardLayout());

        listCats.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        listCats.addKeyListener(new java.awt.event.KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent evt) {
                listCatsKeyPressed(evt);
            }
        });
        listCats.addMouseListener(new java.awt.event.MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent evt) {
                listCatsMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(listCats);

        // The names "card1" and "card2" must match those shown in showDialog.
        pnlCats.add(jScrollPane1, "card1");

        jLabel3.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel3.setText("< No Theories in System >");
        pnlCats.add(jLabel3, "card2");

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jLabel2)
                .add(jLabel1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlCats, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 265, Short.MAX_VALUE)
                .add(org.jdesktop.layout.GroupLayout.TRAILING, btnOK, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 66, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel1)
                .add(15, 15, 15)
                .add(jLabel2)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCats, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 223, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnOK)
                .addContainerGap())
        );

        pack();
    }

    /**
     * Clicks the 'OK' button when Enter is pressed in the list of theories.
     *
     * @param evt the KeyEvent that invoked this handler
     */
    private void listCatsKeyPressed(java.awt.event.KeyEvent evt) {
        // Enter goes through the OK button so both paths set the result the same way.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            btnOK.doClick();
        }
    }

    private void listCatsMouseClicked(java.awt.event.MouseEvent evt) {
        // Only a left-button double-click selects and closes.
        if (evt.getButton() != MouseEvent.BUTTON1 || evt.getClickCount() != 2) {
            return;
        }

        // locationToIndex returns the nearest cell even for clicks below the last item. It returns
        // -1 only when the list is empty.
        int index = listCats.locationToIndex(new Point(evt.getX(), evt.getY()));
        if (index >= 0) {
            Theory c = listCats.getModel().getElementAt(index);
            if (c != null) {
                mTheory = c;
                mResult = JOptionPane.OK_OPTION;
                setVisible(false);
            }
        }
    }

    private void btnOKActionPerformed(java.awt.event.ActionEvent evt) {
        mResult = JOptionPane.OK_OPTION;
        // mTheory is null if nothing is selected, yet the result is still OK_OPTION.
        mTheory = listCats.getSelectedValue();

        setVisible(false);
    }

    // Variables declaration - do not modify
    private javax.swing.JButton btnOK;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JList<Theory> listCats;
    private javax.swing.JPanel pnlCats;
    // End of variables declaration
}
