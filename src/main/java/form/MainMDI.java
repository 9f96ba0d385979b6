/*
 * Builds the main window of the application: a Swing frame whose desktop pane holds the master,
 * transaction and report forms as internal frames, with a status bar that lists the open windows
 * as radio buttons. Construction runs in a fixed order. initComponents creates the shared
 * EntityManager and the menus, loadShortcuts numbers the menu entries and collects them into
 * menuItems, checkVer reconciles the program version with the one stored in the database, and
 * login blocks until a user signs in or the program exits. Most menu listeners call showMenu,
 * which builds the form by reflection and takes its title from the numbered action command. The
 * other listeners run reports through ReportLoader, or run batch jobs that begin and commit
 * transactions directly on the single EntityManager. setMenuEnabled gates access by asking
 * LoginInfo for a "<menu text> - View" right for each collected item.
 */
package form;

import com.jtattoo.plaf.graphite.GraphiteLookAndFeel;
import com.jtattoo.plaf.mint.MintLookAndFeel;
import com.jtattoo.plaf.noire.NoireLookAndFeel;
import com.jtattoo.plaf.smart.SmartLookAndFeel;
import com.jtattoo.plaf.texture.TextureLookAndFeel;
import com.toedter.calendar.JDateChooser;

import common.FormatComponents;
import common.LoginInfo;
import common.ReportLoader;

import entity.Customer;
import entity.Item;
import entity.Itemunit;
import entity.Payment;
import entity.Paymentdetails;
import entity.Paymentsummary;
import entity.Receivingreturn;
import entity.Receivingreturndetail;
import entity.Receivingsummary;
import entity.Series;
import entity.Site;
import entity.Supplier;
import entity.Transactiontype;
import entity.Transfer;
import entity.Transfersummary;
import entity.Unitofmeasure;
import entity.User;
import entity.Withdrawal;
import entity.Withdrawalreturn;
import entity.Withdrawalreturndetail;
import entity.Withdrawalsummary;

import form.master.AreaMaster;
import form.master.BankMaster;
import form.master.CompanySettings;
import form.master.CustomerMaster;
import form.master.ImportItems;
import form.master.ItemMaster;
import form.master.ItemgroupMaster;
import form.master.SalesmanMaster;
import form.master.SeriesMaster;
import form.master.SiteMaster;
import form.master.SupplierMaster;
import form.master.TermsMaster;
import form.master.TransactionTypeMaster;
import form.master.UnitofmeasureMaster;
import form.master.UserMaster;
import form.master.UsergroupMaster;
import form.report.CheckClearing;
import form.report.Checks;
import form.report.Credit;
import form.report.CustomerBalances;
import form.report.CustomerTransaction;
import form.report.Deliveries;
import form.report.Inventory;
import form.report.InventoryEnd;
import form.report.Payables;
import form.report.Receivables;
import form.report.Receiving;
import form.report.Returns;
import form.report.SalesmanSales;
import form.report.Statement;
import form.report.SupplierBalances;
import form.report.SupplierStatement;
import form.transaction.AdjustmentEntry;
import form.transaction.BaseTransaction;
import form.transaction.CommissionEntry;
import form.transaction.CounterEntry;
import form.transaction.MemoEntry1;
import form.transaction.PaymentEntry;
import form.transaction.PoApproval;
import form.transaction.PriceEntry;
import form.transaction.PurchaseEntry;
import form.transaction.QuotationEntry;
import form.transaction.ReceivingEntry;
import form.transaction.ReceivingReturnEntry;
import form.transaction.RetailApproval;
import form.transaction.RetailEntry;
import form.transaction.ReturnEntry;
import form.transaction.SalesApproval;
import form.transaction.SalesEntry;
import form.transaction.TransferEntry;

import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyVetoException;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URL;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.LockModeType;
import javax.persistence.Query;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.plaf.nimbus.NimbusLookAndFeel;

import lookup.BaseLookup;
import lookup.CustomerDialog;
import lookup.SupplierDialog;

import org.jdesktop.beansbinding.BindingGroup;

public class MainMDI extends JFrame {

    private Point point = new Point();
    /**
     * Filled once by loadShortcuts with every numbered menu, submenu and item, separators
     * excluded. setMenuEnabled walks it after each successful login to enable entries by rights,
     * so an entry added to the menu bar after loadShortcuts has run is never rights-checked.
     */
    private List<JMenuItem> menuItems = new ArrayList<JMenuItem>();
    /**
     * Chosen in the constructor from the JDBC URL of the persistence unit. It is reused by the
     * window title and by the About dialog.
     */
    private String title;
    /**
     * Program version that checkVer compares with the version row in the database. Both strings
     * lose their dots before being parsed, so "2.97" compares as the integer 297.
     */
    private final String version = "2.97";
    /**
     * Opened in the system browser by the Website menu item, and by checkVer when the database
     * holds a larger version number than the program.
     */
    private final String website = "http://www.vendor.example/erp";
    private JRadioButtonMenuItem CDEMotifRadioButtonMenuItem;
    private JRadioButtonMenuItem WindowsClassicRadioButtonMenuItem;
    private JRadioButtonMenuItem WindowsRadioButtonMenuItem;
    private JMenuItem aboutMenuItem;
    private JMenuItem accessGroupMenuItem;
    private JCheckBoxMenuItem alwaysOnTopMenuItem;
    private JMenu approvalTransactionsMenu;
    private JMenuItem areaMenuItem;
    private JMenuItem bankMenuItem;
    private JMenuItem brandMenuItem;
    private JMenuItem changePasswordMenuItem;
    private JMenuItem checkClearing;
    private JMenuItem checksMenuItem;
    private JMenuItem commissionMenuItem;
    private JMenuItem companySettingsMenuItem;
    private JMenuItem counterMenuItem;
    private JMenuItem creditLimitMenuItem;
    private JMenuItem customerBalancesMenuItem;
    private JMenuItem customerMemoMenuItem;
    private JMenu customerMenu;
    private JMenuItem customerMenuItem;
    private JMenuItem customerTransactionsMenuItem;
    private JMenuItem dataCleanupMenuItem;
    private JMenuItem deliveriesMenuItem;
    /**
     * Parent container of every internal frame that showMenu creates. Its desktop manager also
     * activates a frame when the frame's status-bar radio is clicked.
     */
    private JDesktopPane desktopPane;
    /**
     * The only EntityManager in the window, created in initComponents. Login, the version check,
     * the lookups, the reports and the batch jobs all share it. EntityTransaction.begin fails
     * while a transaction is already active, so each handler that begins one must commit or roll
     * back before another handler begins.
     */
    private EntityManager entityManager;
    private JMenuItem exitMenuItem;
    private JMenu fileMenu;
    private JRadioButtonMenuItem noireRadioButtonMenuItem;
    private JMenu helpMenu;
    private JMenuItem inventoryAdjustmentMenuItem;
    private JMenuItem inventoryEndMenuItem;
    private JMenuItem inventoryMenuItem;
    private JMenuItem itemListMenuItem;
    private JMenuItem itemMenuItem;
    private JMenuItem itemsSoldToCustomers;
    private JMenu jMenu1;
    private JMenu jMenu2;
    private JMenu jMenu3;
    private JMenu jMenu4;
    private JMenu jMenu5;
    private JMenuItem jMenuItem1;
    private JRadioButtonMenuItem graphiteRadioButtonMenuItem;
    private JPopupMenu.Separator jSeparator1;
    private JPopupMenu.Separator jSeparator2;
    private JPopupMenu.Separator jSeparator3;
    private JPopupMenu.Separator jSeparator4;
    private JPopupMenu.Separator jSeparator5;
    private JPopupMenu.Separator jSeparator6;
    private JPopupMenu.Separator jSeparator8;
    private JMenuItem logoutMenuItem;
    private JMenu mastersMenu;
    private JMenuBar menuBar;
    private JRadioButtonMenuItem metalRadioButtonMenuItem;
    private JRadioButtonMenuItem mintRadioButtonMenuItem;
    private JMenuItem monthlySalesSummaryMenuItem;
    private JRadioButtonMenuItem nimbusRadioButtonMenuItem;
    private JMenuItem payableMenuItem;
    private JMenuItem payablesMenuItem;
    private JMenuItem poApprovalMenuItem;
    private JMenuItem priceListMenuItem;
    private JMenuItem totalSalesMenuItem;
    private JMenuItem pulloutMenuItem;
    private JMenuItem purchaseMenuItem;
    private JMenuItem quotationMenuItem;
    /**
     * Holds one radio button per open internal frame. showMenu adds them, and each frame's closing
     * listener removes its own.
     */
    private JPanel radioPanel;
    private JMenuItem receivableMenuItem;
    private JMenuItem receivablesMenuItem;
    private JMenuItem receivingMenuItem;
    private JMenuItem receivingTransactionMenuItem;
    private JMenu reportsMenu;
    private JMenuItem retailApprovalMenuItem;
    private JMenuItem retailMenuItem;
    private JMenuItem returnMenuItem;
    private JMenuItem returnToSupplierMenuItem;
    private JMenuItem returnsMenuItem;
    private JMenuItem salesApprovalMenuItem;
    private JMenuItem salesmanMenuItem;
    private JMenuItem salesmanReportMenuItem;
    private JMenuItem seriesMenuItem;
    private JMenu settingsMenu;
    private JMenuItem siteMenuItem;
    /**
     * Groups the nine skin items so that only one look and feel shows as selected.
     */
    private ButtonGroup skinsButtonGroup;
    private JMenu skinsMenu;
    private JMenuItem statementMenuItem;
    private JPanel statusPanel;
    private JMenuItem stockTransferMenuItem;
    private JMenuItem supplierBalancesMenuItem;
    private JMenuItem supplierMemoMenuItem;
    private JMenu supplierMenu;
    private JMenuItem supplierMenuItem;
    private JMenuItem supplierStatementMenuItem;
    private JMenuItem synchronizeItemUnitMenu;
    private JMenuItem synchronizePaymentsMenuItem;
    private JMenuItem synchronizePayablesMenuItem;
    private JMenuItem synchronizeSalesMenuItem;
    private JMenuItem synchronizeReturnToSupplierMenuItem;
    /**
     * Rows of the System entity read at startup. checkVer reads only the first row's version, and
     * adds a row when the list is empty.
     */
    private List<entity.System> systemList;
    private JMenu systemMenu;
    private Query systemQuery;
    private JMenuItem termsMenuItem;
    private JRadioButtonMenuItem textureRadioButtonMenuItem;
    private JMenuItem transactionTypeMenuItem;
    private JMenu transactionsMenu;
    private JMenuItem unitOfMeasureMenuItem;
    private JMenuItem userAccountMenuItem;
    /**
     * Shows "Not logged in" until a successful login replaces it with the user code and the user's
     * display text.
     */
    private JLabel userLabel;
    private JMenuItem websiteMenuItem;
    /**
     * Groups the window radios so that selecting one deselects the others. Removing a closing
     * frame's radio from this group keeps it in step with the frames still open.
     */
    private ButtonGroup windowButtonGroup;
    private JMenuItem yearlySalesSummaryMenuItem;
    /**
     * Holds the binding between the frame's alwaysOnTop property and the Always on Top check box;
     * the binding is activated at the end of initComponents.
     */
    private BindingGroup bindingGroup;

    /**
     * Opens the main window. It builds the components, picks a title, numbers the menus, checks
     * the schema version and logs a user in. It then opens each approval form and the check
     * clearing report the user has rights to view.
     */
    public MainMDI() {
        UIManager.put("nimbusDisabledText", Color.BLACK);
        UIManager.put("MenuItem[Disabled].textForeground", Color.decode("#8e8f91"));

        UIManager.put("\"JCalendar\".background", Color.BLACK);

        // Any exception while loading the icon or building the components ends the program after
        // two messages. That includes a failure to create the EntityManager or to read the System
        // table, so every later line can rely on entityManager and the menus existing.
        try {
            setIconImage(new ImageIcon(Toolkit.getDefaultToolkit().createImage(ClassLoader.getSystemResource("form/icon.png"))).getImage());
            initComponents();
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Connection to the server could not be established.");
            JOptionPane.showMessageDialog(null, e.getMessage());
            System.exit(0);
        }

        // The JDBC URL in the factory properties decides the title: a URL containing "copy" gets
        // the alternate title, and any other URL gets the default one.
        EntityManagerFactory emf = entityManager.getEntityManagerFactory();
        Map<String, Object> emfProperties = emf.getProperties();
        String url = (String) emfProperties.get("javax.persistence.jdbc.url");
        if (url.contains("copy")) {
            title = "Beta ERP";
        } else {
            title = "Acme ERP";
        }

        // Must run before login. setMenuEnabled, called on a successful login, reads menuItems and
        // strips the four-character "[n] " prefix that loadShortcuts adds to each text.
        loadShortcuts();

        // Runs before login, so an outdated program exits, or an outdated schema is upgraded,
        // before anyone signs in.
        checkVer();
        setTitle(title + " Ver " + version);
        // Blocks in a modal dialog, and cancelling it exits the program, so the lines below run
        // only once a user is stored in LoginInfo.
        login();

        // doClick fires the item's listener as a user click would. Each form therefore opens
        // through showMenu with the numbered action command and gets its window radio. A user
        // without the right gets no form.
        if (LoginInfo.hasRights("Sales Approval - View")) {
            salesApprovalMenuItem.doClick();
        }

        if (LoginInfo.hasRights("Check Clearing - View")) {
            checkClearing.doClick();
        }

        if (LoginInfo.hasRights("PO Approval - View")) {
            poApprovalMenuItem.doClick();
        }

        if (LoginInfo.hasRights("Retail Approval - View")) {
            retailApprovalMenuItem.doClick();
        }

    }

    /**
     * Builds the data-access objects and the whole Swing tree. The constructor runs it once, and
     * everything it creates is kept in fields that the rest of the class reads.
     */
    private void initComponents() {

        bindingGroup = new BindingGroup();

        skinsButtonGroup = new ButtonGroup();
        // Outside a GUI builder (Beans.isDesignTime is false), this creates the factory for
        // persistence unit "PU" and its single EntityManager. The System query is executed at
        // once, so an unreachable database throws here and the constructor's catch ends the
        // program.
        entityManager = java.beans.Beans.isDesignTime() ? null : javax.persistence.Persistence.createEntityManagerFactory("PU").createEntityManager();
        systemQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT s FROM System s");
        systemList = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : systemQuery.getResultList();
        windowButtonGroup = new ButtonGroup();
        statusPanel = new JPanel();
        userLabel = new JLabel();
        radioPanel = new JPanel();
        desktopPane = new JDesktopPane();
        menuBar = new JMenuBar();
        fileMenu = new JMenu();
        logoutMenuItem = new JMenuItem();
        jSeparator4 = new JPopupMenu.Separator();
        changePasswordMenuItem = new JMenuItem();
        jSeparator5 = new JPopupMenu.Separator();
        exitMenuItem = new JMenuItem();
        mastersMenu = new JMenu();
        jMenu1 = new JMenu();
        itemMenuItem = new JMenuItem();
        brandMenuItem = new JMenuItem();
        unitOfMeasureMenuItem = new JMenuItem();
        itemListMenuItem = new JMenuItem();
        jSeparator3 = new JPopupMenu.Separator();
        supplierMenuItem = new JMenuItem();
        customerMenuItem = new JMenuItem();
        jSeparator1 = new JPopupMenu.Separator();
        salesmanMenuItem = new JMenuItem();
        bankMenuItem = new JMenuItem();
        termsMenuItem = new JMenuItem();
        jSeparator8 = new JPopupMenu.Separator();
        systemMenu = new JMenu();
        userAccountMenuItem = new JMenuItem();
        accessGroupMenuItem = new JMenuItem();
        seriesMenuItem = new JMenuItem();
        transactionTypeMenuItem = new JMenuItem();
        areaMenuItem = new JMenuItem();
        siteMenuItem = new JMenuItem();
        companySettingsMenuItem = new JMenuItem();
        transactionsMenu = new JMenu();
        supplierMenu = new JMenu();
        purchaseMenuItem = new JMenuItem();
        receivingTransactionMenuItem = new JMenuItem();
        returnToSupplierMenuItem = new JMenuItem();
        payableMenuItem = new JMenuItem();
        supplierMemoMenuItem = new JMenuItem();
        jSeparator2 = new JPopupMenu.Separator();
        customerMenu = new JMenu();
        quotationMenuItem = new JMenuItem();
        pulloutMenuItem = new JMenuItem();
        retailMenuItem = new JMenuItem();
        counterMenuItem = new JMenuItem();
        returnMenuItem = new JMenuItem();
        customerMemoMenuItem = new JMenuItem();
        receivableMenuItem = new JMenuItem();
        checksMenuItem = new JMenuItem();
        jSeparator6 = new JPopupMenu.Separator();
        approvalTransactionsMenu = new JMenu();
        poApprovalMenuItem = new JMenuItem();
        salesApprovalMenuItem = new JMenuItem();
        retailApprovalMenuItem = new JMenuItem();
        inventoryAdjustmentMenuItem = new JMenuItem();
        stockTransferMenuItem = new JMenuItem();
        commissionMenuItem = new JMenuItem();
        reportsMenu = new JMenu();
        jMenu5 = new JMenu();
        jMenuItem1 = new JMenuItem();
        supplierStatementMenuItem = new JMenuItem();
        payablesMenuItem = new JMenuItem();
        supplierBalancesMenuItem = new JMenuItem();
        jMenu4 = new JMenu();
        receivingMenuItem = new JMenuItem();
        inventoryMenuItem = new JMenuItem();
        inventoryEndMenuItem = new JMenuItem();
        jMenu2 = new JMenu();
        customerTransactionsMenuItem = new JMenuItem();
        itemsSoldToCustomers = new JMenuItem();
        creditLimitMenuItem = new JMenuItem();
        statementMenuItem = new JMenuItem();
        customerBalancesMenuItem = new JMenuItem();
        receivablesMenuItem = new JMenuItem();
        priceListMenuItem = new JMenuItem();
        totalSalesMenuItem = new JMenuItem();
        checkClearing = new JMenuItem();
        jMenu3 = new JMenu();
        deliveriesMenuItem = new JMenuItem();
        returnsMenuItem = new JMenuItem();
        monthlySalesSummaryMenuItem = new JMenuItem();
        yearlySalesSummaryMenuItem = new JMenuItem();
        salesmanReportMenuItem = new JMenuItem();
        settingsMenu = new JMenu();
        skinsMenu = new JMenu();
        metalRadioButtonMenuItem = new JRadioButtonMenuItem();
        nimbusRadioButtonMenuItem = new JRadioButtonMenuItem();
        CDEMotifRadioButtonMenuItem = new JRadioButtonMenuItem();
        WindowsRadioButtonMenuItem = new JRadioButtonMenuItem();
        WindowsClassicRadioButtonMenuItem = new JRadioButtonMenuItem();
        graphiteRadioButtonMenuItem = new JRadioButtonMenuItem();
        noireRadioButtonMenuItem = new JRadioButtonMenuItem();
        textureRadioButtonMenuItem = new JRadioButtonMenuItem();
        mintRadioButtonMenuItem = new JRadioButtonMenuItem();
        alwaysOnTopMenuItem = new JCheckBoxMenuItem();
        synchronizePaymentsMenuItem = new JMenuItem();
        synchronizeItemUnitMenu = new JMenuItem();
        synchronizeSalesMenuItem = new JMenuItem();
        synchronizePayablesMenuItem = new JMenuItem();
        synchronizeReturnToSupplierMenuItem = new JMenuItem();
        dataCleanupMenuItem = new JMenuItem();
        helpMenu = new JMenu();
        aboutMenuItem = new JMenuItem();
        websiteMenuItem = new JMenuItem();

        // Closing the frame ends the JVM, just as the Exit item does.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

        statusPanel.setBackground(new java.awt.Color(153, 153, 255));
        statusPanel.setFont(new java.awt.Font("sansserif", 0, 10));

        userLabel.setText("Not logged in");
        userLabel.setVerticalTextPosition(javax.swing.SwingConstants.TOP);

        radioPanel.setBackground(new java.awt.Color(153, 153, 255));
        radioPanel.setLayout(new javax.swing.BoxLayout(radioPanel, javax.swing.BoxLayout.LINE_AXIS));

        // Status bar layout: the user label sits on the left and the window radio strip on the
        // right. Both are fixed at 18 pixels high and both can grow horizontally.
        javax.swing.GroupLayout statusPanelLayout = new javax.swing.GroupLayout(statusPanel);
        statusPanel.setLayout(statusPanelLayout);
        statusPanelLayout.setHorizontalGroup(
            statusPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(statusPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(userLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 185, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(radioPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 249, Short.MAX_VALUE)
                ));
        statusPanelLayout.setVerticalGroup(
            statusPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(statusPanelLayout.createSequentialGroup()
                .addGap(0, 0, Short.MAX_VALUE)
                .addGroup(statusPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(userLabel, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 18, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(radioPanel, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 18, javax.swing.GroupLayout.PREFERRED_SIZE))
                ));

        // The desktop pane has no children yet. Its layout only gives it a 195-pixel minimum
        // height and lets it stretch.
        javax.swing.GroupLayout desktopPaneLayout = new javax.swing.GroupLayout(desktopPane);
        desktopPane.setLayout(desktopPaneLayout);
        desktopPaneLayout.setHorizontalGroup(
            desktopPaneLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
            );
        desktopPaneLayout.setVerticalGroup(
            desktopPaneLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 195, Short.MAX_VALUE)
            );

        menuBar.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        // Each listener below is an anonymous class that forwards to one private handler.
        // loadShortcuts later adds a "[n] " prefix to these texts. No action command is set, so
        // getActionCommand returns the prefixed text, and showMenu and setMenuEnabled depend on
        // that.
        fileMenu.setText("File");

        logoutMenuItem.setText("Logout");
        logoutMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                logoutMenuItemActionPerformed(evt);
            }
        });
        fileMenu.add(logoutMenuItem);
        fileMenu.add(jSeparator4);

        changePasswordMenuItem.setText("Change Password");
        changePasswordMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                changePasswordMenuItemActionPerformed(evt);
            }
        });
        fileMenu.add(changePasswordMenuItem);
        fileMenu.add(jSeparator5);

        exitMenuItem.setMnemonic('x');
        exitMenuItem.setText("Exit");
        exitMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exitMenuItemActionPerformed(evt);
            }
        });
        fileMenu.add(exitMenuItem);

        menuBar.add(fileMenu);

        mastersMenu.setText("Masters");

        jMenu1.setText("Item");

        itemMenuItem.setText("Item");
        itemMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itemMenuItemActionPerformed(evt);
            }
        });
        jMenu1.add(itemMenuItem);

        brandMenuItem.setText("Brand");
        brandMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                brandMenuItemActionPerformed(evt);
            }
        });
        jMenu1.add(brandMenuItem);

        unitOfMeasureMenuItem.setText("Unit of Measure");
        unitOfMeasureMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                unitOfMeasureMenuItemActionPerformed(evt);
            }
        });
        jMenu1.add(unitOfMeasureMenuItem);

        itemListMenuItem.setText("Item List");
        itemListMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itemListMenuItemActionPerformed(evt);
            }
        });
        jMenu1.add(itemListMenuItem);

        mastersMenu.add(jMenu1);
        mastersMenu.add(jSeparator3);

        supplierMenuItem.setText("Supplier");
        supplierMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                supplierMenuItemActionPerformed(evt);
            }
        });
        mastersMenu.add(supplierMenuItem);

        customerMenuItem.setText("Customer");
        customerMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                customerMenuItemActionPerformed(evt);
            }
        });
        mastersMenu.add(customerMenuItem);
        mastersMenu.add(jSeparator1);

        salesmanMenuItem.setText("Salesman");
        salesmanMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                salesmanMenuItemActionPerformed(evt);
            }
        });
        mastersMenu.add(salesmanMenuItem);

        bankMenuItem.setText("Bank");
        bankMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                bankMenuItemActionPerformed(evt);
            }
        });
        mastersMenu.add(bankMenuItem);

        termsMenuItem.setText("Terms");
        termsMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                termsMenuItemActionPerformed(evt);
            }
        });
        mastersMenu.add(termsMenuItem);
        mastersMenu.add(jSeparator8);

        systemMenu.setText("System");

        userAccountMenuItem.setText("User Account");
        userAccountMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                userAccountMenuItemActionPerformed(evt);
            }
        });
        systemMenu.add(userAccountMenuItem);

        accessGroupMenuItem.setText("Access Group");
        accessGroupMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                accessGroupMenuItemActionPerformed(evt);
            }
        });
        systemMenu.add(accessGroupMenuItem);

        seriesMenuItem.setText("Series");
        seriesMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                seriesMenuItemActionPerformed(evt);
            }
        });
        systemMenu.add(seriesMenuItem);

        transactionTypeMenuItem.setText("Transaction Type");
        transactionTypeMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                transactionTypeMenuItemActionPerformed(evt);
            }
        });
        systemMenu.add(transactionTypeMenuItem);

        areaMenuItem.setText("Area");
        areaMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                areaMenuItemActionPerformed(evt);
            }
        });
        systemMenu.add(areaMenuItem);

        siteMenuItem.setText("Site");
        siteMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                siteMenuItemActionPerformed(evt);
            }
        });
        systemMenu.add(siteMenuItem);

        companySettingsMenuItem.setText("Company Settings");
        companySettingsMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                companySettingsMenuItemActionPerformed(evt);
            }
        });
        systemMenu.add(companySettingsMenuItem);

        mastersMenu.add(systemMenu);

        menuBar.add(mastersMenu);

        transactionsMenu.setText("Transactions");

        supplierMenu.setText("Supplier Transactions");

        purchaseMenuItem.setText("Purchase");
        purchaseMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                purchaseMenuItemActionPerformed(evt);
            }
        });
        supplierMenu.add(purchaseMenuItem);

        receivingTransactionMenuItem.setText("Receiving");
        receivingTransactionMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                receivingTransactionMenuItemActionPerformed(evt);
            }
        });
        supplierMenu.add(receivingTransactionMenuItem);

        returnToSupplierMenuItem.setText("Return to Supplier");
        returnToSupplierMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                returnToSupplierMenuItemActionPerformed(evt);
            }
        });
        supplierMenu.add(returnToSupplierMenuItem);

        payableMenuItem.setText("Payable");
        payableMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                payableMenuItemActionPerformed(evt);
            }
        });
        supplierMenu.add(payableMenuItem);

        supplierMemoMenuItem.setText("Supplier Memo");
        supplierMemoMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                supplierMemoMenuItemActionPerformed(evt);
            }
        });
        supplierMenu.add(supplierMemoMenuItem);

        transactionsMenu.add(supplierMenu);
        transactionsMenu.add(jSeparator2);

        customerMenu.setText("Customer Transactions");

        quotationMenuItem.setText("Quotation");
        quotationMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                quotationMenuItemActionPerformed(evt);
            }
        });
        customerMenu.add(quotationMenuItem);

        pulloutMenuItem.setText("Sales");
        pulloutMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                pulloutMenuItemActionPerformed(evt);
            }
        });
        customerMenu.add(pulloutMenuItem);

        retailMenuItem.setText("Retail");
        retailMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                retailMenuItemActionPerformed(evt);
            }
        });
        customerMenu.add(retailMenuItem);

        counterMenuItem.setText("Counter");
        counterMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                counterMenuItemActionPerformed(evt);
            }
        });
        customerMenu.add(counterMenuItem);

        returnMenuItem.setText("Return");
        returnMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                returnMenuItemActionPerformed(evt);
            }
        });
        customerMenu.add(returnMenuItem);

        customerMemoMenuItem.setText("Customer Memo");
        customerMemoMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                customerMemoMenuItemActionPerformed(evt);
            }
        });
        customerMenu.add(customerMemoMenuItem);

        receivableMenuItem.setText("Receivable");
        receivableMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                receivableMenuItemActionPerformed(evt);
            }
        });
        customerMenu.add(receivableMenuItem);

        checksMenuItem.setText("Checks");
        checksMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checksMenuItemActionPerformed(evt);
            }
        });
        customerMenu.add(checksMenuItem);

        transactionsMenu.add(customerMenu);
        transactionsMenu.add(jSeparator6);

        approvalTransactionsMenu.setText("Approval Transactions");

        poApprovalMenuItem.setText("PO Approval");
        poApprovalMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                poApprovalMenuItemActionPerformed(evt);
            }
        });
        approvalTransactionsMenu.add(poApprovalMenuItem);

        salesApprovalMenuItem.setText("Sales Approval");
        salesApprovalMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                salesApprovalMenuItemActionPerformed(evt);
            }
        });
        approvalTransactionsMenu.add(salesApprovalMenuItem);

        retailApprovalMenuItem.setText("Retail Approval");
        retailApprovalMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                retailApprovalMenuItemActionPerformed(evt);
            }
        });
        approvalTransactionsMenu.add(retailApprovalMenuItem);

        transactionsMenu.add(approvalTransactionsMenu);

        inventoryAdjustmentMenuItem.setText("Inventory Adjustment");
        inventoryAdjustmentMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                inventoryAdjustmentMenuItemActionPerformed(evt);
            }
        });
        transactionsMenu.add(inventoryAdjustmentMenuItem);

        stockTransferMenuItem.setText("Stock Transfer");
        stockTransferMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                stockTransferMenuItemActionPerformed(evt);
            }
        });
        transactionsMenu.add(stockTransferMenuItem);

        commissionMenuItem.setText("Commission");
        commissionMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                commissionMenuItemActionPerformed(evt);
            }
        });
        transactionsMenu.add(commissionMenuItem);

        menuBar.add(transactionsMenu);

        reportsMenu.setText("Reports");

        jMenu5.setText("Supplier");

        jMenuItem1.setText("Purchases");
        jMenuItem1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem1ActionPerformed(evt);
            }
        });
        jMenu5.add(jMenuItem1);

        supplierStatementMenuItem.setText("Statement");
        supplierStatementMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                supplierStatementMenuItemActionPerformed(evt);
            }
        });
        jMenu5.add(supplierStatementMenuItem);

        payablesMenuItem.setText("Payables");
        payablesMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                payablesMenuItemActionPerformed(evt);
            }
        });
        jMenu5.add(payablesMenuItem);

        supplierBalancesMenuItem.setText("Supplier Balances");
        supplierBalancesMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                supplierBalancesMenuItemActionPerformed(evt);
            }
        });
        jMenu5.add(supplierBalancesMenuItem);

        reportsMenu.add(jMenu5);

        jMenu4.setText("Inventory");

        receivingMenuItem.setText("Receiving");
        receivingMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                receivingMenuItemActionPerformed(evt);
            }
        });
        jMenu4.add(receivingMenuItem);

        inventoryMenuItem.setText("Inventory");
        inventoryMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                inventoryMenuItemActionPerformed(evt);
            }
        });
        jMenu4.add(inventoryMenuItem);

        inventoryEndMenuItem.setText("Inventory End");
        inventoryEndMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                inventoryEndMenuItemActionPerformed(evt);
            }
        });
        jMenu4.add(inventoryEndMenuItem);

        reportsMenu.add(jMenu4);

        jMenu2.setText("Customers");

        customerTransactionsMenuItem.setText("Customer Transactions");
        customerTransactionsMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                customerTransactionsMenuItemActionPerformed(evt);
            }
        });
        jMenu2.add(customerTransactionsMenuItem);

        itemsSoldToCustomers.setText("Items Sold to Customers");
        itemsSoldToCustomers.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itemsSoldToCustomersActionPerformed(evt);
            }
        });
        jMenu2.add(itemsSoldToCustomers);

        creditLimitMenuItem.setText("Credit Limit");
        creditLimitMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                creditLimitMenuItemActionPerformed(evt);
            }
        });
        jMenu2.add(creditLimitMenuItem);

        statementMenuItem.setText("Statement");
        statementMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                statementMenuItemActionPerformed(evt);
            }
        });
        jMenu2.add(statementMenuItem);

        customerBalancesMenuItem.setText("Customer Balances");
        customerBalancesMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                customerBalancesMenuItemActionPerformed(evt);
            }
        });
        jMenu2.add(customerBalancesMenuItem);

        receivablesMenuItem.setText("Receivables");
        receivablesMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                receivablesMenuItemActionPerformed(evt);
            }
        });
        jMenu2.add(receivablesMenuItem);

        priceListMenuItem.setText("Price List");
        priceListMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                priceListMenuItemActionPerformed(evt);
            }
        });
        jMenu2.add(priceListMenuItem);

        totalSalesMenuItem.setText("Total Sales");
        totalSalesMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                totalSalesMenuItemActionPerformed(evt);
            }
        });
        jMenu2.add(totalSalesMenuItem);

        checkClearing.setText("Check Clearing");
        checkClearing.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkClearingActionPerformed(evt);
            }
        });
        jMenu2.add(checkClearing);

        reportsMenu.add(jMenu2);

        jMenu3.setText("Sales");

        deliveriesMenuItem.setText("Deliveries");
        deliveriesMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                deliveriesMenuItemActionPerformed(evt);
            }
        });
        jMenu3.add(deliveriesMenuItem);

        returnsMenuItem.setText("Returns");
        returnsMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                returnsMenuItemActionPerformed(evt);
            }
        });
        jMenu3.add(returnsMenuItem);

        monthlySalesSummaryMenuItem.setText("Monthly Sales Summary");
        monthlySalesSummaryMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                monthlySalesSummaryMenuItemActionPerformed(evt);
            }
        });
        jMenu3.add(monthlySalesSummaryMenuItem);

        yearlySalesSummaryMenuItem.setText("Yearly Sales Summary");
        yearlySalesSummaryMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                yearlySalesSummaryMenuItemActionPerformed(evt);
            }
        });
        jMenu3.add(yearlySalesSummaryMenuItem);

        reportsMenu.add(jMenu3);

        salesmanReportMenuItem.setText("Salesman");
        salesmanReportMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                salesmanReportMenuItemActionPerformed(evt);
            }
        });
        reportsMenu.add(salesmanReportMenuItem);

        menuBar.add(reportsMenu);

        settingsMenu.setText("Settings");

        skinsMenu.setText("Skins");

        // All nine skin items share skinChanged, which reads the clicked item's text. Nimbus
        // starts selected to match the look and feel that main installs.
        skinsButtonGroup.add(metalRadioButtonMenuItem);
        metalRadioButtonMenuItem.setText("Metal");
        metalRadioButtonMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                skinChanged(evt);
            }
        });
        skinsMenu.add(metalRadioButtonMenuItem);

        skinsButtonGroup.add(nimbusRadioButtonMenuItem);
        nimbusRadioButtonMenuItem.setSelected(true);
        nimbusRadioButtonMenuItem.setText("Nimbus");
        nimbusRadioButtonMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                skinChanged(evt);
            }
        });
        skinsMenu.add(nimbusRadioButtonMenuItem);

        skinsButtonGroup.add(CDEMotifRadioButtonMenuItem);
        CDEMotifRadioButtonMenuItem.setText("CDE/Motif");
        CDEMotifRadioButtonMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                skinChanged(evt);
            }
        });
        skinsMenu.add(CDEMotifRadioButtonMenuItem);

        skinsButtonGroup.add(WindowsRadioButtonMenuItem);
        WindowsRadioButtonMenuItem.setText("Windows");
        WindowsRadioButtonMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                skinChanged(evt);
            }
        });
        skinsMenu.add(WindowsRadioButtonMenuItem);

        skinsButtonGroup.add(WindowsClassicRadioButtonMenuItem);
        WindowsClassicRadioButtonMenuItem.setText("Windows Classic");
        WindowsClassicRadioButtonMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                skinChanged(evt);
            }
        });
        skinsMenu.add(WindowsClassicRadioButtonMenuItem);

        skinsButtonGroup.add(graphiteRadioButtonMenuItem);
        graphiteRadioButtonMenuItem.setText("Graphite");
        graphiteRadioButtonMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                skinChanged(evt);
            }
        });
        skinsMenu.add(graphiteRadioButtonMenuItem);

        skinsButtonGroup.add(noireRadioButtonMenuItem);
        noireRadioButtonMenuItem.setText("Noire");
        noireRadioButtonMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                skinChanged(evt);
            }
        });
        skinsMenu.add(noireRadioButtonMenuItem);

        skinsButtonGroup.add(textureRadioButtonMenuItem);
        textureRadioButtonMenuItem.setText("Texture");
        textureRadioButtonMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                skinChanged(evt);
            }
        });
        skinsMenu.add(textureRadioButtonMenuItem);

        skinsButtonGroup.add(mintRadioButtonMenuItem);
        mintRadioButtonMenuItem.setText("Mint");
        mintRadioButtonMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                skinChanged(evt);
            }
        });
        skinsMenu.add(mintRadioButtonMenuItem);

        settingsMenu.add(skinsMenu);

        alwaysOnTopMenuItem.setText("Always on Top");
        // READ_WRITE binding: ticking the check box sets the frame's alwaysOnTop property, and a
        // change to that property updates the tick. It only takes effect once bindingGroup.bind()
        // runs below.
        org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${alwaysOnTop}"), alwaysOnTopMenuItem, org.jdesktop.beansbinding.BeanProperty.create("selected"));
        bindingGroup.addBinding(binding);

        settingsMenu.add(alwaysOnTopMenuItem);

        synchronizePaymentsMenuItem.setText("Synchronize Payments");
        synchronizePaymentsMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                synchronizePaymentsMenuItemActionPerformed(evt);
            }
        });
        settingsMenu.add(synchronizePaymentsMenuItem);

        synchronizeItemUnitMenu.setText("Synchronize Item Unit");
        synchronizeItemUnitMenu.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                synchronizeItemUnitMenuActionPerformed(evt);
            }
        });
        settingsMenu.add(synchronizeItemUnitMenu);

        synchronizeSalesMenuItem.setText("Synchronize Sales");
        synchronizeSalesMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                synchronizeSalesMenuItemActionPerformed(evt);
            }
        });
        settingsMenu.add(synchronizeSalesMenuItem);

        synchronizePayablesMenuItem.setText("Synchronize Payables");
        synchronizePayablesMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                synchronizePayablesMenuItemActionPerformed(evt);
            }
        });
        settingsMenu.add(synchronizePayablesMenuItem);

        synchronizeReturnToSupplierMenuItem.setText("Synchronize Return to Supplier");
        synchronizeReturnToSupplierMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                synchronizeReturnToSupplierMenuItemActionPerformed(evt);
            }
        });
        settingsMenu.add(synchronizeReturnToSupplierMenuItem);

        dataCleanupMenuItem.setText("Data Cleanup");
        dataCleanupMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dataCleanupMenuItemActionPerformed(evt);
            }
        });
        settingsMenu.add(dataCleanupMenuItem);

        menuBar.add(settingsMenu);

        helpMenu.setText("Help");

        aboutMenuItem.setText("About");
        aboutMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                aboutMenuItemActionPerformed(evt);
            }
        });
        helpMenu.add(aboutMenuItem);

        websiteMenuItem.setText("Website");
        websiteMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                websiteMenuItemActionPerformed(evt);
            }
        });
        helpMenu.add(websiteMenuItem);

        menuBar.add(helpMenu);

        setJMenuBar(menuBar);

        // Content pane layout: the status panel sits on top at its preferred height, with the
        // desktop pane directly below it and no gap. Both are as wide as the frame.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(desktopPane)
            .addComponent(statusPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(statusPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(desktopPane)
                .addContainerGap())
            );

        bindingGroup.bind();

        // pack sizes the frame from the preferred sizes; main maximises it afterwards.
        pack();

    }

    /**
     * Any failure to open the browser ends in a message dialog instead of a thrown exception. That
     * includes Desktop being unsupported on the platform.
     */
    private void websiteMenuItemActionPerformed(ActionEvent evt) {
        try {
            Desktop.getDesktop().browse(URI.create(website));
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, e.getMessage());
        }

    }

    private void aboutMenuItemActionPerformed(ActionEvent evt) {
        showAbout();
    }

    /**
     * The item text still carries its "[n] " prefix, for example "[2] Nimbus", which is why
     * setSkin matches names with contains rather than equals.
     */
    private void skinChanged(ActionEvent evt) {
        JRadioButtonMenuItem jmi = (JRadioButtonMenuItem) evt.getSource();
        setSkin(jmi.getText());

    }

    private void returnsMenuItemActionPerformed(ActionEvent evt) {
        showMenu(Returns.class, evt);
    }

    /**
     * Shows a start and end date dialog and then runs the daily summary report. Only the start
     * date is checked, so an empty end date reaches ReportLoader as null.
     */
    private void itemsSoldToCustomersActionPerformed(ActionEvent evt) {
        JDateChooser startDateField = new JDateChooser();
        JDateChooser endDateField = new JDateChooser();
        startDateField.setDateFormatString("MM/dd/yyyy");
        endDateField.setDateFormatString("MM/dd/yyyy");

        JOptionPane jop = new JOptionPane(new Object[]{new JLabel("Start Date: "), startDateField, new JLabel("End Date: "), endDateField}, JOptionPane.INFORMATION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        JDialog dialog = jop.createDialog("Select Date Range");
        dialog.setVisible(true);
        // getValue is null when the dialog is closed with its window button, and equals OK_OPTION
        // only when OK is pressed. Both checks are needed to tell OK apart from cancel or close.
        if (jop.getValue() != null && jop.getValue().equals(JOptionPane.OK_OPTION) && startDateField.getDate() != null) {
            ReportLoader.showDailySummary(startDateField.getDate(), endDateField.getDate(), entityManager);
        }
    }

    private void customerTransactionsMenuItemActionPerformed(ActionEvent evt) {
        showMenu(CustomerTransaction.class, evt);
    }

    private void checksMenuItemActionPerformed(ActionEvent evt) {
        showMenu(Checks.class, evt);
    }

    private void deliveriesMenuItemActionPerformed(ActionEvent evt) {
        showMenu(Deliveries.class, evt);
    }

    private void inventoryMenuItemActionPerformed(ActionEvent evt) {
        showMenu(Inventory.class, evt);
    }

    private void receivingMenuItemActionPerformed(ActionEvent evt) {
        showMenu(Receiving.class, evt);
    }

    /**
     * PaymentEntry gets its mode through a one-argument constructor, which showMenu looks up by
     * the argument's class. The payable handler below opens the same form in the other mode.
     */
    private void receivableMenuItemActionPerformed(ActionEvent evt) {
        showMenu(PaymentEntry.class, evt, PaymentEntry.FormFunction.RECEIVABLE);
    }

    private void payableMenuItemActionPerformed(ActionEvent evt) {
        showMenu(PaymentEntry.class, evt, PaymentEntry.FormFunction.PAYABLE);
    }

    private void returnMenuItemActionPerformed(ActionEvent evt) {
        showMenu(ReturnEntry.class, evt);
    }

    private void pulloutMenuItemActionPerformed(ActionEvent evt) {
        showMenu(SalesEntry.class, evt);
    }

    /**
     * ReceivingEntry is opened in its Receiving mode, passed as the constructor argument.
     */
    private void receivingTransactionMenuItemActionPerformed(ActionEvent evt) {
        showMenu(ReceivingEntry.class, evt, ReceivingEntry.FormFunction.Receiving);
    }

    private void purchaseMenuItemActionPerformed(ActionEvent evt) {
        showMenu(PurchaseEntry.class, evt);
    }

    private void transactionTypeMenuItemActionPerformed(ActionEvent evt) {
        showMenu(TransactionTypeMaster.class, evt);
    }

    private void seriesMenuItemActionPerformed(ActionEvent evt) {
        showMenu(SeriesMaster.class, evt);
    }

    private void accessGroupMenuItemActionPerformed(ActionEvent evt) {
        showMenu(UsergroupMaster.class, evt);
    }

    private void userAccountMenuItemActionPerformed(ActionEvent evt) {
        showMenu(UserMaster.class, evt);
    }

    private void termsMenuItemActionPerformed(ActionEvent evt) {
        showMenu(TermsMaster.class, evt);
    }

    private void bankMenuItemActionPerformed(ActionEvent evt) {
        showMenu(BankMaster.class, evt);
    }

    private void customerMenuItemActionPerformed(ActionEvent evt) {
        showMenu(CustomerMaster.class, evt);
    }

    private void supplierMenuItemActionPerformed(ActionEvent evt) {
        showMenu(SupplierMaster.class, evt);
    }

    private void unitOfMeasureMenuItemActionPerformed(ActionEvent evt) {
        showMenu(UnitofmeasureMaster.class, evt);
    }

    /**
     * The Brand menu item opens the item group master form.
     */
    private void brandMenuItemActionPerformed(ActionEvent evt) {
        showMenu(ItemgroupMaster.class, evt);
    }

    private void itemMenuItemActionPerformed(ActionEvent evt) {
        showMenu(ItemMaster.class, evt);
    }

    /**
     * Exit ends the JVM directly. login and checkVer also reach it, through doClick.
     */
    private void exitMenuItemActionPerformed(ActionEvent evt) {
        System.exit(0);
    }

    private void changePasswordMenuItemActionPerformed(ActionEvent evt) {
        changePassword();
    }

    /**
     * Logout only shows the login dialog again. LoginInfo keeps the previous user until a new
     * login succeeds, open internal frames stay open, and cancelling exits the program.
     */
    private void logoutMenuItemActionPerformed(ActionEvent evt) {
        login();
    }

    private void salesmanMenuItemActionPerformed(ActionEvent evt) {
        showMenu(SalesmanMaster.class, evt);
    }

    private void inventoryAdjustmentMenuItemActionPerformed(ActionEvent evt) {
        showMenu(AdjustmentEntry.class, evt);
    }

    /**
     * One memo form serves both suppliers and customers; the FormFunction constant handed to its
     * constructor chooses the side.
     */
    private void supplierMemoMenuItemActionPerformed(ActionEvent evt) {
        showMenu(MemoEntry1.class, evt, MemoEntry1.FormFunction.SUPPLIER);
    }

    private void customerMemoMenuItemActionPerformed(ActionEvent evt) {
        showMenu(MemoEntry1.class, evt, MemoEntry1.FormFunction.CUSTOMER);
    }

    private void stockTransferMenuItemActionPerformed(ActionEvent evt) {
        showMenu(TransferEntry.class, evt);
    }

    private void siteMenuItemActionPerformed(ActionEvent evt) {
        showMenu(SiteMaster.class, evt);
    }

    private void statementMenuItemActionPerformed(ActionEvent evt) {
        showMenu(Statement.class, evt);
    }

    private void quotationMenuItemActionPerformed(ActionEvent evt) {
        showMenu(QuotationEntry.class, evt);
    }

    private void retailMenuItemActionPerformed(ActionEvent evt) {
        showMenu(RetailEntry.class, evt);
    }

    private void creditLimitMenuItemActionPerformed(ActionEvent evt) {
        showMenu(Credit.class, evt);
    }

    private void areaMenuItemActionPerformed(ActionEvent evt) {
        showMenu(AreaMaster.class, evt);
    }

    /**
     * Batch job over every payment summary of type 'R'. It loads them, opens one transaction,
     * calls reallocatePayments on each and commits once, so all changes to the managed entities
     * reach the database together.
     */
    private void synchronizePaymentsMenuItemActionPerformed(ActionEvent evt) {
        Query query = entityManager.createQuery("SELECT p FROM Paymentsummary p WHERE p.type = 'R'");
        List<Paymentsummary> paymentsummaryList = query.getResultList();
        entityManager.getTransaction().begin();

        // Progress goes to standard output counting from zero, so the last line for 50 summaries
        // is "49 / 50".
        int total = paymentsummaryList.size();

        for (int i = 0; i < paymentsummaryList.size(); i++) {
            System.out.println(i + " / " + total);
            paymentsummaryList.get(i).reallocatePayments();
        }
        entityManager.getTransaction().commit();
    }

    /**
     * Resets each item unit's discount to its original value while keeping its net. The net is
     * read first and written back after setDiscount, so whatever setDiscount does to the net, the
     * net ends at the value it started with. All rows share one transaction and one commit.
     */
    private void synchronizeItemUnitMenuActionPerformed(ActionEvent evt) {
        Query query = entityManager.createQuery("SELECT i FROM Itemunit i");
        List<Itemunit> list = query.getResultList();
        entityManager.getTransaction().begin();
        for (Itemunit itemunit : list) {
            double net = itemunit.getNet();
            itemunit.setDiscount(itemunit.getDiscountOriginal());
            itemunit.setNet(net);
            entityManager.merge(itemunit);
        }

        entityManager.getTransaction().commit();
    }

    private void counterMenuItemActionPerformed(ActionEvent evt) {
        showMenu(CounterEntry.class, evt);
    }

    private void commissionMenuItemActionPerformed(ActionEvent evt) {
        showMenu(CommissionEntry.class, evt);
    }

    /**
     * Return to Supplier passes the transaction type whose key is "RZ". If find returns null,
     * showMenu treats the argument as absent and uses the form's no-argument constructor.
     */
    private void returnToSupplierMenuItemActionPerformed(ActionEvent evt) {
        showMenu(ReceivingReturnEntry.class, evt, entityManager.find(Transactiontype.class, "RZ"));
    }

    /**
     * Same pattern as the item unit job, applied to every withdrawal line. The price is saved, the
     * discount is reset to its original value, and the saved price is written back. Everything
     * runs in one transaction committed after the loop.
     */
    private void synchronizeSalesMenuItemActionPerformed(ActionEvent evt) {
        Query query = entityManager.createQuery("SELECT w FROM Withdrawal w");
        List<Withdrawal> list = query.getResultList();
        entityManager.getTransaction().begin();

        int total = list.size();

        for (int i = 0; i < list.size(); i++) {
            // Each row keeps its own saved price, so the reset discount does not change the stored
            // price.
            Withdrawal withdrawal = list.get(i);
            double price = withdrawal.getPrice();
            withdrawal.setDiscount(withdrawal.getDiscountOriginal());
            withdrawal.setPrice(price);
            entityManager.merge(withdrawal);
            System.out.println(i + " / " + total);
        }

        entityManager.getTransaction().commit();
    }

    /**
     * Calls reassignPayments on every receiving summary inside one transaction and commits once.
     * Progress lines count from zero.
     */
    private void synchronizePayablesMenuItemActionPerformed(ActionEvent evt) {
        Query query = entityManager.createQuery("SELECT r FROM Receivingsummary r");
        List<Receivingsummary> receivingsummaryList = query.getResultList();
        entityManager.getTransaction().begin();

        int total = receivingsummaryList.size();
        for (int i = 0; i < receivingsummaryList.size(); i++) {
            System.out.println(i + " / " + total);
            receivingsummaryList.get(i).reassignPayments();
        }
        entityManager.getTransaction().commit();
    }

    private void companySettingsMenuItemActionPerformed(ActionEvent evt) {
        showMenu(CompanySettings.class, evt);
    }

    private void payablesMenuItemActionPerformed(ActionEvent evt) {
        showMenu(Payables.class, evt);
    }

    /**
     * Collects a date range, an optional user from a lookup field and a sales type, then opens the
     * monthly sales summary. Both dates must be set or nothing runs.
     */
    private void monthlySalesSummaryMenuItemActionPerformed(ActionEvent evt) {
        JDateChooser startDateField = new JDateChooser();
        JDateChooser endDateField = new JDateChooser();
        BaseLookup preparedByField = new BaseLookup();
        preparedByField.setLookupType(BaseLookup.LookupType.User);
        preparedByField.setEntityManager(entityManager);
        JComboBox typeField = new JComboBox<String>();
        // The chosen type text is passed to the report exactly as listed here.
        typeField.addItem("Retail");
        typeField.addItem("Wholesale");
        typeField.addItem("Sales");
        typeField.addItem("ALL");

        startDateField.setDateFormatString("MM/dd/yyyy");
        endDateField.setDateFormatString("MM/dd/yyyy");

        JOptionPane jop = new JOptionPane(new Object[]{new JLabel("From: "), startDateField, new JLabel("  To: "), endDateField, new JLabel("User: "), preparedByField, new JLabel("Type: "), typeField}, JOptionPane.INFORMATION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        JDialog dialog = jop.createDialog("Monthly Sales Summary");
        dialog.setVisible(true);
        if (jop.getValue() != null && jop.getValue().equals(JOptionPane.OK_OPTION) && startDateField.getDate() != null && endDateField.getDate() != null) {
            // Passing each date through a Calendar keeps its instant, including the time of day
            // held by the chooser. getTime returns a new Date for each call.
            Calendar date = Calendar.getInstance();
            date.setTime(startDateField.getDate());
            Date date1 = date.getTime();
            date.setTime(endDateField.getDate());
            Date date2 = date.getTime();
            // no user chosen: every user's sales
            ReportLoader.showMonthlySalesSummary(date1, date2, preparedByField.getEntity() == null ? null : ((User) preparedByField.getEntity()).getUserCode(), typeField.getSelectedItem().toString(), entityManager);
        }
    }

    /**
     * Year-only report. The chooser shows just the year, and the date it holds is widened to
     * January 1 through December 31 of that year. No user filter is applied.
     */
    private void yearlySalesSummaryMenuItemActionPerformed(ActionEvent evt) {
        JDateChooser startDateField = new JDateChooser();
        JComboBox typeField = new JComboBox<String>();
        typeField.addItem("ALL");
        typeField.addItem("DR");
        typeField.addItem("SI");
        typeField.addItem("MN");

        startDateField.setDateFormatString("yyyy");

        JOptionPane jop = new JOptionPane(new Object[]{new JLabel("Year: "), startDateField, new JLabel("Type: "), typeField}, JOptionPane.INFORMATION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        JDialog dialog = jop.createDialog("Monthly Sales Summary");
        dialog.setVisible(true);
        if (jop.getValue() != null && jop.getValue().equals(JOptionPane.OK_OPTION) && startDateField.getDate() != null) {
            Calendar date = Calendar.getInstance();
            date.setTime(startDateField.getDate());
            // set(year, month, day) changes only those three fields. A date in any month of year Y
            // becomes January 1 of Y and then December 31 of Y, both keeping the time of day
            // already in the Calendar.
            date.set(date.get(Calendar.YEAR), Calendar.JANUARY, 1);
            Date date1 = date.getTime();
            date.set(date.get(Calendar.YEAR), Calendar.DECEMBER, 31);
            Date date2 = date.getTime();
            ReportLoader.showMonthlySalesSummary(date1, date2, null, typeField.getSelectedItem().toString(), entityManager);
        }
    }

    /**
     * Purchases report. A supplier must be picked first: closing the supplier lookup without a
     * choice leaves getPrimaryKey null, and no date dialog appears.
     */
    private void jMenuItem1ActionPerformed(ActionEvent evt) {
        SupplierDialog supplierdialog = new SupplierDialog(this, null, entityManager);
        supplierdialog.loadData();
        supplierdialog.setVisible(true);

        if (supplierdialog.getPrimaryKey() != null) {
            JDateChooser startDateField = new JDateChooser();
            JDateChooser endDateField = new JDateChooser();

            startDateField.setDateFormatString("MMMMM yyyy");
            endDateField.setDateFormatString("MMMMM yyyy");

            JOptionPane jop = new JOptionPane(new Object[]{new JLabel("From: "), startDateField, new JLabel("  To: "), endDateField}, JOptionPane.INFORMATION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
            JDialog dialog = jop.createDialog("Monthly Sales Summary");
            dialog.setVisible(true);
            if (jop.getValue() != null && jop.getValue().equals(JOptionPane.OK_OPTION) && startDateField.getDate() != null && endDateField.getDate() != null) {
                // Widens the chosen months to whole months: the start moves to day 1, and the end
                // moves to the last day of its month.
                Calendar date = Calendar.getInstance();
                date.setTime(startDateField.getDate());
                date.set(Calendar.DAY_OF_MONTH, 1);
                Date date1 = date.getTime();
                date.setTime(endDateField.getDate());
                // Adding a month before setting day 1 handles every month length. January 31
                // becomes February 28 or 29, then February 1, then January 31 after the day is
                // subtracted. Any date in February of a leap year ends on February 29.
                date.add(Calendar.MONTH, 1);
                date.set(Calendar.DAY_OF_MONTH, 1);
                date.add(Calendar.DAY_OF_MONTH, -1);
                Date date2 = date.getTime();
                // The supplier is reloaded by primary key so that its code can be handed to the
                // report.
                Supplier supplier = entityManager.find(Supplier.class, supplierdialog.getPrimaryKey());
                ReportLoader.showPurchasesSummary(date1, date2, supplier.getSupplierCode(), entityManager);
            }
        }
    }

    private void customerBalancesMenuItemActionPerformed(ActionEvent evt) {
        showMenu(CustomerBalances.class, evt);
    }

    private void salesmanReportMenuItemActionPerformed(ActionEvent evt) {
        showMenu(SalesmanSales.class, evt);
    }

    /**
     * Item List opens ImportItems, the only form whose components showMenu passes to
     * FormatComponents.
     */
    private void itemListMenuItemActionPerformed(ActionEvent evt) {
        showMenu(ImportItems.class, evt);
    }

    private void receivablesMenuItemActionPerformed(ActionEvent evt) {
        showMenu(Receivables.class, evt);
    }

    private void supplierStatementMenuItemActionPerformed(ActionEvent evt) {
        showMenu(SupplierStatement.class, evt);
    }

    private void supplierBalancesMenuItemActionPerformed(ActionEvent evt) {
        showMenu(SupplierBalances.class, evt);
    }

    private void priceListMenuItemActionPerformed(ActionEvent evt) {
        showMenu(PriceEntry.class, evt);
    }

    private void retailApprovalMenuItemActionPerformed(ActionEvent evt) {
        showMenu(RetailApproval.class, evt);
    }

    private void poApprovalMenuItemActionPerformed(ActionEvent evt) {
        showMenu(PoApproval.class, evt);
    }

    private void salesApprovalMenuItemActionPerformed(ActionEvent evt) {
        showMenu(SalesApproval.class, evt);
    }

    private void inventoryEndMenuItemActionPerformed(ActionEvent evt) {
        showMenu(InventoryEnd.class, evt);
    }

    /**
     * Same pattern as the sales job, applied to every supplier-return line. The price is saved,
     * the discount is reset to its original value, and the price is restored, all in one
     * transaction.
     */
    private void synchronizeReturnToSupplierMenuItemActionPerformed(ActionEvent evt) {
        Query query = entityManager.createQuery("SELECT w FROM Receivingreturndetail w");
        List<Receivingreturndetail> list = query.getResultList();
        entityManager.getTransaction().begin();

        int total = list.size();

        for (int i = 0; i < list.size(); i++) {
            Receivingreturndetail ret = list.get(i);
            double price = ret.getPrice();
            ret.setDiscount(ret.getDiscountOriginal());
            ret.setPrice(price);
            entityManager.merge(ret);
            System.out.println(i + " / " + total);
        }

        entityManager.getTransaction().commit();
    }

    /**
     * Cleanup shown only to the ADMIN user by login. After OK is pressed on the warning, it books
     * each active site's current stock as a zero-priced adjustment. It then deletes all payments,
     * returns and transfers, deletes settled receivings and withdrawals, and reduces open ones to
     * unpaid lines on the "balance" item. Everything runs in one transaction committed at the end.
     */
    private void dataCleanupMenuItemActionPerformed(ActionEvent evt) {
        final JDateChooser chooser = new JDateChooser();
        JOptionPane jop = new JOptionPane(new Object[]{new JLabel("THIS WILL ERASE DATA AND KEEP BALANCES ONLY. ARE YOU SURE? PROCESS WILL TAKE A FEW MINUTES")}, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        JDialog dialog = jop.createDialog("Data Cleanup");
        dialog.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        chooser.requestFocusInWindow();
                        Calendar cal = Calendar.getInstance();
                        cal.add(Calendar.YEAR, -1);
                        cal.set(Calendar.MONTH, 12);
                        cal.set(Calendar.DAY_OF_MONTH, 31);
                        chooser.setDate(cal.getTime());
                    }
                });
            }
        });

        dialog.setVisible(true);
        // Collects the numbers of the adjustment documents created in this run. The receiving
        // sweep below excludes them, so the new opening stock is neither deleted nor collapsed.
        List<String> receivingNumbers = new ArrayList<String>();

        if (jop.getValue() != null && jop.getValue().equals(JOptionPane.OK_OPTION)) {
            StringBuilder sb = new StringBuilder();
            // Only sites with status 'A' receive an adjustment document.
            List<Site> siteList = entityManager.createQuery("SELECT s FROM Site s WHERE s.status = 'A'").getResultList();
            // One transaction covers every insert and delete below, and nothing is committed until
            // the commit near the end of this branch.
            entityManager.getTransaction().begin();

            // Book each active site's current stock as an opening adjustment
            for (Site site : siteList) {

                try {
                    // Computes this site's stock per item in whole buying units. The inner union
                    // adds receipts and customer returns and subtracts supplier returns and
                    // withdrawals. Transfers count out of SiteCode1 and into SiteCode2. Each
                    // partial sum is divided by its unit's conversion before the per-item total is
                    // taken.
                    sb = new StringBuilder();
                    sb.append("  SELECT ItemGroupDesc 'Brand' ");
                    sb.append("        ,main.ItemCode 'Code' ");
                    sb.append("        ,ItemDesc 'Group' ");
                    sb.append("        ,ItemSpecs 'Description' ");
                    // Splits stock into whole units and a remainder in another unit. 30 pieces
                    // with conversion 12 give 2.5 whole units: Quantity is FLOOR(2.5) = 2, and
                    // Fraction is FLOOR(0.5 * 12) = 6. Negative stock is cut toward zero with CEIL
                    // instead.
                    sb.append("        ,CASE WHEN inventory.Quantity > 0 THEN FLOOR(inventory.Quantity) ELSE CEIL(inventory.Quantity) END 'Quantity' ");
                    sb.append("        ,whole.UnitOfMeasureCode 'WholeUnit' ");
                    sb.append("        ,CASE WHEN inventory.Quantity > 0 THEN FLOOR(MOD(inventory.Quantity,1) * itemunit.Conversion) ELSE CEIL(MOD(inventory.Quantity,1) * itemunit.Conversion) END 'Fraction' ");
                    sb.append("        ,fraction.UnitOfMeasureCode 'FractionUnit' ");
                    sb.append("        ,(SELECT MAX(itemsite.BinNo) FROM itemsite WHERE itemsite.ItemCode = main.ItemCode AND itemsite.SiteCode = inventory.Site) AS 'Bin #' ");
                    sb.append("        ,CASE WHEN inventory.Quantity < MOQ THEN 'below minimum' ELSE '' END '' ");
                    sb.append("         FROM item AS main ");
                    sb.append("         LEFT JOIN ( ");
                    sb.append("             SELECT temp.Item ");
                    sb.append("                   ,temp.Unit ");
                    sb.append("                   ,temp.Site ");
                    sb.append("           ,SUM(temp.Quantity ");
                    // IFNULL(..., 1) gives units without an itemunit row a divisor of 1, so those
                    // quantities already count as whole units.
                    sb.append("           /IFNULL((SELECT DISTINCT Conversion ");
                    sb.append("                     FROM itemunit ");
                    sb.append("                    WHERE ItemCode = temp.Item AND UnitOfMeasureCode = temp.Unit LIMIT 1),1)) AS 'Quantity' ");
                    sb.append("              FROM ( ");
                    // Receipts add stock. When itemitem maps the received item (Item1) to Item2,
                    // the stock is booked under Item2 and multiplied by itemitem.Quantity. The
                    // same mapping is applied in every branch of the union.
                    sb.append("   SELECT SUM(ReceivedQuantity * CASE WHEN Item1 = ItemCode THEN itemitem.Quantity ELSE 1 END) AS ' Quantity' ");
                    sb.append("         ,IFNULL(Item2,ItemCode) AS 'Item' ");
                    sb.append("         ,ReceivingUnit AS 'Unit' ");
                    sb.append("         ,ReceivingSite AS 'Site' ");
                    sb.append("     FROM receiving  ");
                    sb.append("LEFT JOIN itemitem ");
                    sb.append("       ON Item1 = ItemCode ");
                    sb.append(" GROUP BY ReceivingSite, Item, ReceivingUnit ");
                    sb.append("UNION ALL ");
                    sb.append("   SELECT SUM(receivingreturndetail.Quantity * CASE WHEN Item1 = ItemCode THEN itemitem.Quantity ELSE 1 END) * -1 ");
                    sb.append("         ,IFNULL(Item2,ItemCode) AS 'Item' ");
                    sb.append("         ,ReceivingUnit ");
                    sb.append("         ,ReceivingReturnSite ");
                    sb.append("     FROM receivingreturndetail  ");
                    sb.append("     JOIN receiving  ");
                    sb.append("       ON receiving.ReceivingID = receivingreturndetail.ReceivingID  ");
                    sb.append("LEFT JOIN itemitem ");
                    sb.append("       ON Item1 = ItemCode ");
                    sb.append(" GROUP BY ReceivingReturnSite, Item, ReceivingUnit ");
                    sb.append("UNION ALL ");
                    sb.append("   SELECT SUM(ReleasedQuantity * CASE WHEN Item1 = ItemCode THEN itemitem.Quantity ELSE 1 END) * -1 ");
                    sb.append("         ,IFNULL(Item2,ItemCode) AS 'Item'  ");
                    sb.append("         ,Unit  ");
                    sb.append("         ,SiteCodeDetail  ");
                    sb.append("\t    FROM withdrawal  ");
                    sb.append("\t    JOIN withdrawalsummary ");
                    sb.append("\t      ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo ");
                    sb.append("LEFT JOIN itemitem ");
                    sb.append("       ON Item1 = ItemCode ");
                    // Withdrawals whose summary type is 'QT' do not reduce stock.
                    sb.append("\t     WHERE TypeCode <> 'QT' ");
                    sb.append(" GROUP BY SiteCodeDetail, Item, Unit ");
                    sb.append("UNION ALL ");
                    sb.append("   SELECT SUM(withdrawalreturndetail.Quantity * CASE WHEN Item1 = ItemCode THEN itemitem.Quantity ELSE 1 END) ");
                    sb.append("         ,IFNULL(Item2,ItemCode) AS 'Item'  ");
                    sb.append("         ,Unit ");
                    sb.append("         ,WithdrawalReturnSite ");
                    sb.append("\t    FROM withdrawalreturndetail  ");
                    sb.append("     JOIN withdrawal  ");
                    sb.append("\t ON withdrawal.WithdrawalID = withdrawalreturndetail.WithdrawalID  ");
                    sb.append("LEFT JOIN itemitem ");
                    sb.append("       ON Item1 = ItemCode ");
                    sb.append(" GROUP BY WithdrawalReturnSite, Item, Unit ");
                    sb.append("UNION ALL ");
                    // A transfer appears twice, negative at SiteCode1 and positive at SiteCode2,
                    // so it nets to zero across all sites.
                    sb.append("   SELECT SUM(transfer.Quantity * CASE WHEN Item1 = ItemCode THEN itemitem.Quantity ELSE 1 END) * -1 ");
                    sb.append("         ,IFNULL(Item2,ItemCode) AS 'Item'  ");
                    sb.append("\t   ,TransferUnit ");
                    sb.append("\t   ,SiteCode1 ");
                    sb.append("\t    FROM transfer  ");
                    sb.append("\t    JOIN transfersummary  ");
                    sb.append("       ON transfersummary.TransferNo = transfer.TransferNo  ");
                    sb.append("LEFT JOIN itemitem ");
                    sb.append("       ON Item1 = ItemCode ");
                    sb.append(" GROUP BY SiteCode1, Item, TransferUnit ");
                    sb.append("UNION ALL ");
                    sb.append("   SELECT SUM(transfer.Quantity * CASE WHEN Item1 = ItemCode THEN itemitem.Quantity ELSE 1 END) ");
                    sb.append("         ,IFNULL(Item2,ItemCode) AS 'Item'  ");
                    sb.append("         ,TransferUnit ");
                    sb.append("         ,SiteCode2 ");
                    sb.append("\t    FROM transfer  ");
                    sb.append("\t    JOIN transfersummary  ");
                    sb.append("\t      ON transfersummary.TransferNo = transfer.TransferNo  ");
                    sb.append("LEFT JOIN itemitem ");
                    sb.append("       ON Item1 = ItemCode ");
                    sb.append(" GROUP BY SiteCode2, Item, TransferUnit ");
                    sb.append("             ) AS temp ");
                    sb.append("     GROUP BY temp.Site,temp.Item ");
                    sb.append("             ) AS inventory ");
                    sb.append("        ON main.ItemCode = inventory.Item ");
                    sb.append("       AND inventory.Site = '" + site.getSiteCode() + "' ");
                    sb.append("      JOIN itemgroup ");
                    sb.append("        ON itemgroup.ItemGroupCode = main.ItemGroupCode ");
                    sb.append("      JOIN unitofmeasure as whole ");
                    sb.append("        ON whole.UnitOfMeasureCode = BuyUnit ");
                    sb.append(" LEFT JOIN itemunit ");
                    sb.append("        ON itemunit.ItemCode = inventory.Item ");
                    // The remainder unit is any itemunit row of the item other than its buying
                    // unit. The outer GROUP BY then gives one row per such unit. With no such row
                    // the Fraction columns are NULL, which getDouble reads as 0.
                    sb.append("       AND itemunit.UnitOfMeasureCode <> whole.UnitOfMeasureCode ");
                    sb.append(" LEFT JOIN unitofmeasure as fraction ");
                    sb.append("        ON fraction.UnitOfMeasureCode = itemunit.UnitOfMeasureCode ");
                    sb.append("   WHERE main.Status = 'A' ");
                    sb.append("   GROUP BY main.ItemCode, fraction.UnitOfMeasureCode ");
                    // Only items whose summed stock is positive become adjustment lines; zero or
                    // negative stock is dropped.
                    sb.append("   HAVING IFNULL(SUM(inventory.Quantity),0) > 0 ");
                    sb.append("ORDER BY 1 ");
                    // The cleanup transaction is already active, so getResultSet neither begins a
                    // transaction nor rolls one back here.
                    ResultSet rs = getResultSet(sb.toString());
                    // the query failed and getResultSet told why: nothing is erased
                    if (rs == null) {
                        entityManager.getTransaction().rollback();
                        return;
                    }
                    Receivingsummary receivingsummary = new Receivingsummary();
                    // The document number is "ADJ", then today's yyMM, then a four-digit counter.
                    // generateTransactionSeries increments its Series row inside this same
                    // transaction.
                    receivingsummary.setReceivingNo(generateTransactionSeries("ADJ", site.getSiteCode(), new Date()));
                    receivingNumbers.add(receivingsummary.getReceivingNo());
                    receivingsummary.setTypeCode(entityManager.find(Transactiontype.class, "ADJ"));
                    receivingsummary.setSiteCode(site);
                    // The supplier is the one whose key equals the site code, and the receipt
                    // number carries the site's name.
                    receivingsummary.setSupplierCode(entityManager.find(Supplier.class, site.getSiteCode()));
                    receivingsummary.setReceiptNo(site.getSiteName());
                    receivingsummary.setDocumentDate(new Date());
                    receivingsummary.setDeliveryDate(new Date());
                    receivingsummary.setActualReceivedDate(new Date());
                    receivingsummary.setApprovedDate(new Date());
                    receivingsummary.setApprovedBy(LoginInfo.getUser());
                    receivingsummary.setStatus('A');

                    // Each result row becomes one zero-priced receiving line at this site, in the
                    // item's buying unit, with the whole-unit count as its quantity.
                    while (rs.next()) {
                        entity.Receiving receiving = new entity.Receiving();
                        receivingsummary.getReceivingList().add(receiving);
                        receiving.setReceivingNo(receivingsummary);
                        // The Code and WholeUnit columns are used directly as primary keys for
                        // Item and Unitofmeasure.
                        receiving.setItemCode(entityManager.find(Item.class, rs.getString("Code")));
                        receiving.setReceivedQuantity(rs.getDouble("Quantity"));
                        receiving.setReceivingSite(site);
                        receiving.setReceivingUnit(entityManager.find(Unitofmeasure.class, rs.getString("WholeUnit")));
                        receiving.setPrice(0.0);
                        // A remainder of at least 0.01 is converted back and added: 6 pieces with
                        // conversion 12 add 0.5, so the line holds 2.5 buying units. When no
                        // itemunit row matches the remainder unit, the remainder is left out.
                        if (rs.getDouble("Fraction") >= 0.01) {
                            Query itemunitQuery = entityManager.createQuery("SELECT i FROM Itemunit i WHERE i.itemCode = :item AND i.unitOfMeasureCode = :unit");
                            itemunitQuery.setParameter("item", receiving.getItemCode());
                            itemunitQuery.setParameter("unit", entityManager.find(Unitofmeasure.class, rs.getString("FractionUnit")));
                            List<Itemunit> itemunitList = itemunitQuery.getResultList();
                            if (!itemunitList.isEmpty()) {
                                receiving.setReceivedQuantity(receiving.getReceivedQuantity() + (rs.getDouble("Fraction") / itemunitList.get(0).getConversion()));
                            }
                        }
                    }
                    // Closing the statement also closes its result set, and getResultSet leaves
                    // both for the caller to close.
                    rs.getStatement().close();
                    entityManager.persist(receivingsummary);
                } catch (SQLException ex) {
                    // An SQL error is printed and the loop moves on to the next site. That site's
                    // summary is not persisted, because persist comes after the row loop.
                    System.out.println(ex.getMessage());
                }
            }

            // Each payment summary's details and payments are removed before the summary itself.
            List<Paymentsummary> paymentsummaryList = entityManager.createQuery("SELECT p FROM Paymentsummary p").getResultList();
            for (Paymentsummary paymentsummary : paymentsummaryList) {
                for (Paymentdetails paymentdetails : paymentsummary.getPaymentdetailsList()) {
                    entityManager.remove(paymentdetails);
                }
                for (Payment payment : paymentsummary.getPaymentList()) {
                    entityManager.remove(payment);
                }
                entityManager.remove(paymentsummary);
            }

            // Supplier returns are removed detail lines first, then the header.
            List<Receivingreturn> receivingreturnList = entityManager.createQuery("SELECT r FROM Receivingreturn r").getResultList();
            for (Receivingreturn receivingreturn : receivingreturnList) {
                for (Receivingreturndetail receivingreturndetail : receivingreturn.getReceivingreturndetailList()) {
                    entityManager.remove(receivingreturndetail);
                }

                entityManager.remove(receivingreturn);
            }

            // Customer returns are removed the same way, detail lines first.
            List<Withdrawalreturn> withdrawalreturnList = entityManager.createQuery("SELECT w FROM Withdrawalreturn w").getResultList();
            for (Withdrawalreturn withdrawalreturn : withdrawalreturnList) {
                for (Withdrawalreturndetail withdrawalreturndetail : withdrawalreturn.getWithdrawalreturndetailList()) {
                    entityManager.remove(withdrawalreturndetail);
                }
                entityManager.remove(withdrawalreturn);
            }

            // Transfers are removed line by line, then their summary.
            List<Transfersummary> transfersummaryList = entityManager.createQuery("SELECT t FROM Transfersummary t").getResultList();
            for (Transfersummary transfersummary : transfersummaryList) {
                for (Transfer transfer : transfersummary.getTransferList()) {
                    entityManager.remove(transfer);
                }
                entityManager.remove(transfersummary);
            }

            // Settled documents are removed; open ones are collapsed into a single balance line
            Item balance = entityManager.find(Item.class, "balance");
            // Every receiving summary except this run's adjustments is checked. One whose balance
            // is under 0.01 in absolute value counts as settled. For an open one, a line with
            // amount 1000 and 400 paid becomes amount 1000 - 400 = 600 with paid amount 0, so only
            // the unpaid part remains.
            Query query = entityManager.createQuery("SELECT r FROM Receivingsummary r WHERE r.receivingNo NOT IN :receivingNumbers");
            query.setParameter("receivingNumbers", receivingNumbers);
            List<Receivingsummary> receivingsummaryList = query.getResultList();
            for (Receivingsummary receivingsummary : receivingsummaryList) {
                if (Math.abs(receivingsummary.getBalance()) < 0.01) {
                    for (entity.Receiving receiving : receivingsummary.getReceivingList()) {
                        entityManager.remove(receiving);
                    }
                    entityManager.remove(receivingsummary);
                } else {
                    for (entity.Receiving receiving : receivingsummary.getReceivingList()) {
                        receiving.setItemCode(balance);
                        receiving.setAmount(receiving.getAmount() - receiving.getPaidAmount());
                        receiving.setPaidAmount(0.0);
                    }
                }
            }

            // Withdrawals follow the same rule as receivings.
            List<Withdrawalsummary> withdrawalsummaryList = entityManager.createQuery("SELECT w FROM Withdrawalsummary w").getResultList();
            for (Withdrawalsummary withdrawalsummary : withdrawalsummaryList) {
                // A summary whose transaction type code is "Retail" is deleted whatever its
                // balance.
                if (Math.abs(withdrawalsummary.getBalance()) < 0.01 || withdrawalsummary.getTypeCode().getTypeCode().equals("Retail")) {
                    for (Withdrawal withdrawal : withdrawalsummary.getWithdrawalList()) {
                        entityManager.remove(withdrawal);
                    }
                    entityManager.remove(withdrawalsummary);
                } else {
                    for (Withdrawal withdrawal : withdrawalsummary.getWithdrawalList()) {
                        withdrawal.setItemCode(balance);
                        withdrawal.setAmount(withdrawal.getAmount() - withdrawal.getPaidAmount());
                        withdrawal.setPaidAmount(0.0);
                    }
                }
            }

            // A single commit covers the adjustments and every removal. The success message
            // appears only when the commit returns without throwing.
            entityManager.getTransaction().commit();
            JOptionPane.showMessageDialog(this, "CLEANUP SUCCESSFUL");
        }
    }

    /**
     * Customer counterpart of the Purchases report. A customer must be picked first, then a month
     * range that is widened to first-of-month through last-of-month the same way, and the customer
     * code goes to ReportLoader.
     */
    private void totalSalesMenuItemActionPerformed(ActionEvent evt) {
        CustomerDialog customerdialog = new CustomerDialog(this, null, entityManager);
        customerdialog.loadData();
        customerdialog.setVisible(true);

        if (customerdialog.getPrimaryKey() != null) {
            JDateChooser startDateField = new JDateChooser();
            JDateChooser endDateField = new JDateChooser();

            startDateField.setDateFormatString("MMMMM yyyy");
            endDateField.setDateFormatString("MMMMM yyyy");

            JOptionPane jop = new JOptionPane(new Object[]{new JLabel("From: "), startDateField, new JLabel("  To: "), endDateField}, JOptionPane.INFORMATION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
            JDialog dialog = jop.createDialog("Monthly Sales Summary");
            dialog.setVisible(true);
            if (jop.getValue() != null && jop.getValue().equals(JOptionPane.OK_OPTION) && startDateField.getDate() != null && endDateField.getDate() != null) {
                Calendar date = Calendar.getInstance();
                date.setTime(startDateField.getDate());
                date.set(Calendar.DAY_OF_MONTH, 1);
                Date date1 = date.getTime();
                date.setTime(endDateField.getDate());
                date.add(Calendar.MONTH, 1);
                date.set(Calendar.DAY_OF_MONTH, 1);
                date.add(Calendar.DAY_OF_MONTH, -1);
                Date date2 = date.getTime();
                // The customer is reloaded by primary key so that its code can be handed to the
                // report.
                Customer customer = entityManager.find(Customer.class, customerdialog.getPrimaryKey());
                ReportLoader.showPurchasesSummaryCustomer(date1, date2, customer.getCustomerCode(), entityManager);
            }
        }
    }

    private void checkClearingActionPerformed(ActionEvent evt) {
        showMenu(CheckClearing.class, evt);
    }

    /**
     * Entry point. invokeAndWait installs Nimbus on the event thread and waits, so the look and
     * feel is in place before the frame is built. If Nimbus cannot be set, the exception is
     * ignored and the default look and feel stays.
     */
    public static void main(String args[]) throws InterruptedException, InvocationTargetException {

        javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                try {
                    UIManager.setLookAndFeel(new NimbusLookAndFeel());
                } catch (Exception e) {
                }
            }
        });

        /* Create and display the form */
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                // A 16-point plain default font is put into the look and feel defaults before
                // MainMDI is constructed. Components created afterwards that read "defaultFont"
                // use it.
                UIManager.getLookAndFeelDefaults().put("defaultFont", new Font("Verdana", Font.PLAIN, 16));

                MainMDI main = new MainMDI();
                // OR-ing both maximized flags into the current state maximises the frame in both
                // directions when it is shown.
                main.setExtendedState(main.getExtendedState() | JFrame.MAXIMIZED_HORIZ | JFrame.MAXIMIZED_VERT);
                main.setVisible(true);
            }
        });

    }

    /**
     * Applies a look and feel from a skin menu text such as "[7] Noire". The JTattoo themes are
     * matched by fixed names first. Then the first installed look and feel whose name occurs in
     * the text is set by class name, and finally the frame tree is refreshed. Text that matches
     * neither group leaves the current look and feel in place.
     */
    private void setSkin(String skin) {
        try {
            if (skin.contains("Graphite")) {
                javax.swing.UIManager.setLookAndFeel(new GraphiteLookAndFeel());
            }
            if (skin.contains("Noire")) {
                javax.swing.UIManager.setLookAndFeel(new NoireLookAndFeel());
            }
            if (skin.contains("Smart")) {
                javax.swing.UIManager.setLookAndFeel(new SmartLookAndFeel());
            }
            if (skin.contains("Texture")) {
                javax.swing.UIManager.setLookAndFeel(new TextureLookAndFeel());
            }
            if (skin.contains("Mint")) {
                javax.swing.UIManager.setLookAndFeel(new MintLookAndFeel());
            }

            // Installed names such as "Metal", "Nimbus" or "CDE/Motif" are tried in the order
            // getInstalledLookAndFeels returns them, and the first name found in the text wins.
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if (skin.contains(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }

            // Refreshes this frame and everything inside it, including open internal frames, under
            // the newly set look and feel.
            javax.swing.SwingUtilities.updateComponentTreeUI(this);
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(MainMDI.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(MainMDI.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(MainMDI.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnsupportedLookAndFeelException ex) {
            Logger.getLogger(MainMDI.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    private void setImage() {

        URL url = ClassLoader.getSystemResource("images/icon.png");

        Toolkit kit = Toolkit.getDefaultToolkit();

        Image img = kit.createImage(url);

        this.getFrames()[0].setIconImage(img);

    }

    /**
     * Reconciles the program and database versions. An empty System table first gets a row with
     * version "1.00", in its own transaction.
     */
    private void checkVer() {
        if (systemList.isEmpty()) {
            entityManager.getTransaction().begin();
            entity.System s = new entity.System(true);
            s.setVersion("1.00");
            systemList.add(s);
            entityManager.persist(s);
            entityManager.getTransaction().commit();
        }
        // Dots are removed before parsing. With "1.00" stored and "2.97" in the program, 100 <
        // 297, so the upgrade branch runs and then stores "2.97".
        int dbVer = Integer.parseInt(systemList.get(0).getVersion().replace(".", ""));
        int progVer = Integer.parseInt(version.replace(".", ""));

        if (progVer > dbVer) {
            entityManager.getTransaction().begin();
            // Schema changes run only when the program's number is exactly 203. Through a JDBC
            // statement on the EntityManager's connection, they create the itemsite table and add
            // bin number columns to the site and receiving tables.
            if (progVer == 203) {
                Connection conn = entityManager.unwrap(Connection.class);
                try {
                    java.sql.Statement stmt = conn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
                    StringBuilder sb = new StringBuilder();
                    sb.append("CREATE TABLE `itemsite` ( ");
                    sb.append("  `ItemSiteID` int(11) NOT NULL AUTO_INCREMENT,");
                    sb.append("  `Seq` tinyint(4) NOT NULL,");
                    sb.append("  `ItemCode` varchar(15) NOT NULL,");
                    sb.append("  `SiteCode` char(2) NOT NULL,");
                    sb.append("  `BinNo` varchar(45) DEFAULT NULL,");
                    sb.append("  `CreatedID` varchar(15) NOT NULL,");
                    sb.append("  `CreatedDate` datetime NOT NULL,");
                    sb.append("  `UpdatedID` varchar(15) DEFAULT NULL,");
                    sb.append("  `UpdatedDate` datetime DEFAULT NULL,");
                    sb.append("  PRIMARY KEY (`ItemSiteID`),");
                    sb.append("  KEY `fk_itemsite_SiteCode_idx` (`SiteCode`),");
                    sb.append("  KEY `fk_itemsite_ItemCode_idx` (`ItemCode`),");
                    sb.append("  CONSTRAINT `fk_itemsite_ItemCode` FOREIGN KEY (`ItemCode`) REFERENCES `item` (`ItemCode`) ON DELETE NO ACTION ON UPDATE NO ACTION,");
                    sb.append("  CONSTRAINT `fk_itemsite_SiteCode` FOREIGN KEY (`SiteCode`) REFERENCES `site` (`SiteCode`) ON DELETE NO ACTION ON UPDATE NO ACTION");
                    sb.append(") ENGINE=InnoDB AUTO_INCREMENT=1 DEFAULT CHARSET=latin1");
                    stmt.executeUpdate(sb.toString());
                    
                    sb = new StringBuilder();
                    sb.append("ALTER TABLE `richworld`.`site` ");
                    sb.append("ADD COLUMN `WithBinNo` BIT NULL AFTER `TelephoneNo`");
                    stmt.executeUpdate(sb.toString());
                    
                    sb = new StringBuilder();
                    sb.append("ALTER TABLE `richworld`.`receiving`  ");
                    sb.append("ADD COLUMN `BinNo` VARCHAR(45) NULL AFTER `ReceivingUnit`");
                    stmt.executeUpdate(sb.toString());
                    
                } catch (SQLException ex) {
                    // A failed statement only shows its message; control still reaches the version
                    // update and commit below.
                    JOptionPane.showMessageDialog(this, ex.getMessage());
                }

            }
            // The stored version becomes the program's own string and is committed in the
            // transaction begun above.
            systemList.get(0).setVersion(version);
            entityManager.getTransaction().commit();
            JOptionPane.showMessageDialog(this, "Successfully updated to version " + version);
        } else if (dbVer != progVer) {
            // Reached only when the database number is larger than the program's, because equal
            // numbers fall through both branches.
            JOptionPane.showMessageDialog(this, "Current installed version is " + version + ". Newer version is required to proceed. Redirecting to download site.");
            try {
                Desktop.getDesktop().browse(URI.create(website));
            } catch (Exception e) {
                JOptionPane.showMessageDialog(this, e.getMessage());
            }
            // doClick on Exit ends the JVM, so the constructor never reaches login.
            exitMenuItem.doClick();
        }
    }

    // Prefixes every menu entry with a numbered mnemonic and collects the entries for rights checks
    private void loadShortcuts() {
        // count1 numbers the top menus, count2 restarts at 1 in each top menu, and count3 restarts
        // in each submenu. Separators are not JMenuItems and get no number. In Masters, the Item
        // submenu's four entries become [1] to [4] before the submenu itself becomes "[1] Item";
        // Supplier is [2] and the System submenu is [7].
        Integer count1 = 1, count2 = 1, count3 = 1;
        Component[] level1 = menuBar.getComponents();
        for (int i = 0; i < level1.length; i++) {
            Component[] level2;
            Component[] level3;
            if (level1[i] instanceof JMenu) {
                level2 = ((JMenu) level1[i]).getMenuComponents();
                for (int j = 0; j < level2.length; j++) {
                    if (level2[j] instanceof JMenu) {
                        level3 = ((JMenu) level2[j]).getMenuComponents();
                        for (int k = 0; k < level3.length; k++) {
                            // No menu here holds more than nine numbered entries. Each prefix is
                            // therefore four characters, which showMenu and setMenuEnabled strip
                            // with substring(4), and each mnemonic digit is unique within its
                            // menu.
                            if (level3[k] instanceof JMenuItem || level3[k] instanceof JMenu) {
                                ((JMenuItem) level3[k]).setText("[" + count3 + "] " + ((JMenuItem) level3[k]).getText());
                                ((JMenuItem) level3[k]).setMnemonic(count3.toString().charAt(0));
                                menuItems.add((JMenuItem) level3[k]);
                                count3++;
                            }
                        }
                        count3 = 1;
                    }
                    if (level2[j] instanceof JMenuItem || level2[j] instanceof JMenu) {
                        ((JMenuItem) level2[j]).setText("[" + count2 + "] " + ((JMenuItem) level2[j]).getText());
                        ((JMenuItem) level2[j]).setMnemonic(count2.toString().charAt(0));
                        menuItems.add((JMenuItem) level2[j]);
                        count2++;
                    }
                }
                count2 = 1;
            }
            if (level1[i] instanceof JMenuItem || level1[i] instanceof JMenu) {
                ((JMenuItem) level1[i]).setText("[" + count1 + "] " + ((JMenuItem) level1[i]).getText());
                ((JMenuItem) level1[i]).setMnemonic(count1.toString().charAt(0));
                menuItems.add((JMenuItem) level1[i]);
                count1++;
            }
        }
    }

    /**
     * Opens a form that takes no constructor argument.
     */
    protected void showMenu(Class x, ActionEvent evt) {

        showMenu(x, evt, null);
    }

    /**
     * Creates a BaseForm subclass by reflection, places it on the desktop, titles it from the
     * clicked item and links it to a new radio in the status bar. With an argument, getConstructor
     * needs a public constructor whose parameter type is exactly the argument's runtime class.
     * Otherwise the no-argument constructor is used.
     */
    private void showMenu(Class x, ActionEvent evt, Object arg) {

        try {
            final BaseForm newForm;
            if (arg != null) {
                newForm = (BaseForm) x.getConstructor(arg.getClass()).newInstance(arg);
            } else {
                newForm = (BaseForm) x.newInstance();
            }

            // Only the item import form has its components passed to FormatComponents.
            if (x.equals(ImportItems.class)) {
                FormatComponents.format(newForm.getComponents());
            }

            // Both approval forms are half the screen width and 500 pixels high. PO Approval
            // starts at x equal to half the screen width and y = 0, while Sales Approval keeps its
            // default position.
            if (x.equals(SalesApproval.class)) {
                newForm.setSize(Toolkit.getDefaultToolkit().getScreenSize().width / 2, 500);
            } else if (x.equals(PoApproval.class)) {
                newForm.setSize(Toolkit.getDefaultToolkit().getScreenSize().width / 2, 500);
                newForm.setLocation(Toolkit.getDefaultToolkit().getScreenSize().width / 2, 0);
            }

            desktopPane.add(newForm);
            newForm.setVisible(true);
            // The action command is the numbered item text, so "[3] Sales Approval" gives the base
            // title "Sales Approval".
            newForm.setBaseTitle(evt.getActionCommand().substring(4));

            // Transaction forms open maximised. setMaximum may throw PropertyVetoException, which
            // the handler below reports.
            if (newForm instanceof BaseTransaction) {
                newForm.setMaximum(true);
            }

            final JRadioButton radio = new JRadioButton(newForm.getBaseTitle() + "   ");

            windowButtonGroup.add(radio);
            radioPanel.add(radio);
            radioPanel.updateUI();
            radio.setSelected(true);

            // Clicking a radio activates its frame through the desktop manager and gives it focus.
            // The frame listener does the reverse and selects the radio whenever the frame becomes
            // active, so the strip follows activation from either side.
            radio.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    radio.setSelected(true);
                    desktopPane.getDesktopManager().activateFrame(newForm);
                    newForm.requestFocus();
                }
            });

            newForm.addInternalFrameListener(new InternalFrameListener() {
                @Override
                public void internalFrameOpened(InternalFrameEvent ife) {
                }

                // The radio leaves both the group and the panel as soon as the frame starts
                // closing, so closed forms keep no entry in the strip.
                @Override
                public void internalFrameClosing(InternalFrameEvent ife) {
                    windowButtonGroup.remove(radio);
                    radioPanel.remove(radio);
                    radioPanel.updateUI();
                }

                @Override
                public void internalFrameClosed(InternalFrameEvent ife) {
                }

                @Override
                public void internalFrameIconified(InternalFrameEvent ife) {
                }

                @Override
                public void internalFrameDeiconified(InternalFrameEvent ife) {
                }

                @Override
                public void internalFrameActivated(InternalFrameEvent ife) {
                    radio.setSelected(true);
                }

                @Override
                public void internalFrameDeactivated(InternalFrameEvent ife) {
                }
            });

        } catch (NoSuchMethodException e) {
            // Each reflection or veto failure is reported only as a message dialog with the
            // exception text.
            JOptionPane.showMessageDialog(this, e.getMessage());
        } catch (SecurityException e) {
            JOptionPane.showMessageDialog(this, e.getMessage());
        } catch (InstantiationException e) {
            JOptionPane.showMessageDialog(this, e.getMessage());
        } catch (IllegalAccessException e) {
            JOptionPane.showMessageDialog(this, e.getMessage());
        } catch (IllegalArgumentException e) {
            JOptionPane.showMessageDialog(this, e.getMessage());
        } catch (InvocationTargetException e) {
            JOptionPane.showMessageDialog(this, e.getMessage());
        } catch (PropertyVetoException e) {
            JOptionPane.showMessageDialog(this, e.getMessage());
        }

    }

    /**
     * Turns all top menus on or off. When enabling, each collected item is checked except
     * submenus, radio items and the fixed entries (Logout, Exit, Change Password, About, Website,
     * Always on Top). Such an item is enabled only when LoginInfo grants "<text without prefix> -
     * View", so "[3] Customer" needs "Customer - View". Disabling touches only the top menus.
     */
    public final void setMenuEnabled(boolean val) {
        for (int i = 0; i < menuBar.getMenuCount(); i++) {
            menuBar.getMenu(i).setEnabled(val);
        }
        if (val) {
            for (int i = 0; i < menuItems.size(); i++) {
                if (!(menuItems.get(i) instanceof JMenu) && !(menuItems.get(i) instanceof JRadioButtonMenuItem) && !menuItems.get(i).getActionCommand().contains("Logout") && !menuItems.get(i).getActionCommand().contains("Exit") && !menuItems.get(i).getActionCommand().contains("Change Password") && !menuItems.get(i).getActionCommand().contains("About") && !menuItems.get(i).getActionCommand().contains("Website") && !menuItems.get(i).getActionCommand().contains("Always on Top")) {
                    // The right's name comes from the prefixed item text, so renaming a menu item
                    // also changes the right it requires.
                    if (LoginInfo.hasRights(menuItems.get(i).getActionCommand().substring(4) + " - View")) {
                        menuItems.get(i).setEnabled(true);
                    } else {
                        menuItems.get(i).setEnabled(false);
                    }
                }
            }
        }
    }

    /**
     * Modal login loop. OK with an active user (status 'A') and a matching password stores the
     * user in LoginInfo and applies the rights. A wrong user or password shows a message and opens
     * the dialog again.
     */
    private void login() {

        final JTextField userField = new JTextField();
        JPasswordField passwordField = new JPasswordField();

        JOptionPane jop = new JOptionPane(new Object[]{new JLabel("Enter User Name: "), userField, new JLabel("Enter Password: "), passwordField}, JOptionPane.INFORMATION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        JDialog dialog = jop.createDialog("Login");
        // Focus is requested through invokeLater once the dialog is shown, so typing goes straight
        // into the user field.
        dialog.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        userField.requestFocusInWindow();
                    }
                });
            }
        });
        dialog.setVisible(true);

        if (jop.getValue() != null && jop.getValue().equals(JOptionPane.OK_OPTION)) {
            User u = entityManager.find(User.class, userField.getText());
            if (u != null && u.getStatus() == 'A') {
                // refresh reloads the row from the database, so the password compared is the
                // current stored one rather than an earlier copy held by this EntityManager.
                entityManager.refresh(u);
                String correctPassword = u.getPassword();

                if (correctPassword.equals(new String((passwordField.getPassword())))) {
                    LoginInfo.setUser(u, entityManager);
                    setMenuEnabled(true);
                    // Data Cleanup is visible only for user code "ADMIN". It is enabled here after
                    // setMenuEnabled has applied its rights check to every item.
                    if (u.getUserCode().equals("ADMIN")) {
                        dataCleanupMenuItem.setVisible(true);
                        dataCleanupMenuItem.setEnabled(true);
                    } else {
                        dataCleanupMenuItem.setVisible(false);
                    }
                    userLabel.setText(u.getUserCode() + " - " + u.toString());

                } else {
                    JOptionPane.showMessageDialog(this, "Invalid Password.");
                    login();
                }
            } else {
                JOptionPane.showMessageDialog(this, "Invalid User.");
                login();
            }
        } else {
            // Cancel, or closing the dialog, reaches Exit through doClick and ends the program.
            exitMenuItem.doClick();
        }

    }

    /**
     * Checks the old password against the current user, and requires a new password of at least
     * six characters typed the same way twice. It then stores it in one transaction and updates
     * LoginInfo. Each failed check shows its own message and changes nothing.
     */
    private void changePassword() {
        final JPasswordField jpf1 = new JPasswordField();
        final JPasswordField jpf2 = new JPasswordField();
        final JPasswordField jpf3 = new JPasswordField();
        JOptionPane jop = new JOptionPane(new Object[]{new JLabel("Enter Old Password: "), jpf1, new JLabel("Enter New Password: "), jpf2, new JLabel("Verify New Password: "), jpf3}, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        JDialog dialog = jop.createDialog("Password:");
        dialog.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        jpf1.requestFocusInWindow();
                    }
                });
            }
        });
        dialog.setVisible(true);
        if (jop.getValue() != null && jop.getValue().equals(JOptionPane.OK_OPTION)) {

            // merge returns the managed instance of the logged-in user, so setPassword on it is
            // written at commit.
            User u = entityManager.merge(LoginInfo.getUser());
            String oldPassword = new String(jpf1.getPassword());
            if (u.getPassword().equals(oldPassword)) {
                String newPassword1 = new String(jpf2.getPassword());
                // Six is the minimum length, and the same limit is passed as text to
                // msgStringMustBeAtLeast for the message.
                if (newPassword1.length() >= 6) {

                    String newPassword2 = new String(jpf3.getPassword());
                    if (newPassword1.equals(newPassword2)) {
                        entityManager.getTransaction().begin();
                        u.update();
                        u.setPassword(newPassword1);
                        LoginInfo.setUser(u, entityManager);
                        entityManager.getTransaction().commit();

                        JOptionPane.showMessageDialog(this, "Password successfully changed.");
                    } else {
                        JOptionPane.showMessageDialog(this, "Passwords did not match.");
                    }
                } else {
                    JOptionPane.showMessageDialog(this, u.msgStringMustBeAtLeast("New Password", "6"));
                }
            } else {
                JOptionPane.showMessageDialog(this, "Invalid Password.");
            }
        }
    }

    /**
     * Builds the About dialog from two classpath images, the window title, the version and the
     * website text.
     */
    private void showAbout() {
        Icon iconVade = new ImageIcon(Toolkit.getDefaultToolkit().createImage(ClassLoader.getSystemResource("form/vade.png")));
        Icon iconCompany = new ImageIcon(Toolkit.getDefaultToolkit().createImage(ClassLoader.getSystemResource("report/logo.png")));
        JOptionPane jop = new JOptionPane(new Object[]{new JLabel(iconCompany), new JLabel("Acme"), new JLabel(title), new JLabel("Version " + version), new JLabel(website), new JLabel(" "), new JLabel(iconVade), new JLabel(" "), new JLabel("Example Software Vendor"), new JLabel("555 0100 (Cebu)"), new JLabel("555 0101 (Manila)"), new JLabel("support@vendor.example")});
        JDialog dialog = jop.createDialog("About");
        dialog.setVisible(true);
    }

    /**
     * Runs raw SQL on the JDBC connection behind the EntityManager. An SQLException shows its
     * message and null is returned, so callers must check for null. The caller must also close the
     * statement.
     */
    private ResultSet getResultSet(String query) {
        ResultSet rs = null;
        boolean close = false;
        // When no transaction is active, one is begun for this call and rolled back after the
        // query runs. A caller's own transaction is left untouched.
        if (!entityManager.getTransaction().isActive()) {
            entityManager.getTransaction().begin();
            close = true;
        }

        Connection conn = entityManager.unwrap(Connection.class);
        try {
            java.sql.Statement stmt = conn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);

            rs = stmt.executeQuery(query);
        } catch (SQLException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage());
        }

        if (close) {
            entityManager.getTransaction().rollback();
        }

        return rs;
    }

    /**
     * Returns the next document number for a series. The code plus the date's yyMM names a Series
     * row, which is created at 0 when missing, then incremented and flushed. The result is that
     * name plus the counter padded to four digits, so the first call in a month ends in "0001". A
     * counter of 12345 prints all five digits, because %04d only pads. Any exception returns an
     * empty string.
     */
    private String generateTransactionSeries(String seriesCode, String siteCode, Date transactionDate) {
        try {
            // A null date gives a series keyed by the code alone.
            String result = seriesCode + (transactionDate != null ? new SimpleDateFormat("yyMM").format(transactionDate) : "");

            // The pessimistic read lock and the flush below both require an active transaction;
            // without one they throw and the method returns an empty string.
            Series s = entityManager.find(Series.class, result, LockModeType.PESSIMISTIC_READ);

            if (s == null) {
                s = new Series();
                s.setSeriesCode(result);
                s.setSeriesDesc(result);
                s.setLastSeries(0L);
                s.setSeriesLength(8);
                entityManager.persist(s);
            }
            s.setLastSeries(s.getLastSeries() + 1L);
            entityManager.flush();
            return result + String.format("%04d", s.getLastSeries());
        } catch (Exception e) {
            return "";
        }
    }

}
