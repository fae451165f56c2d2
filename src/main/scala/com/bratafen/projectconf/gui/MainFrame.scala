/*
 * Builds and shows a Swing editor for a project.conf file, with project and release fields, seven
 * tabs that each hold a 30-row table, and Save, Check and Cancel buttons. run fills the tables
 * from an existing project.conf parsed by MyParser.parseConf, or, when there is none, from
 * connections.xml read with XPath. recreateConf turns the tables back into configuration text, and
 * Check and Save both parse that text again, taking a blank result as success and any other result
 * as the error message. Tabs whose titles appear in an error message are flagged false in
 * mapTabOKKO, and the tab change listener reads those flags to colour every tab. All the widgets
 * are built and the window shown in the constructor, so run and the button handlers always find
 * the tables in place.
 */
package com.bratafen.projectconf.gui

import javax.swing.JFrame

import com.bratafen.projectconf.MyParser
import javax.swing.JPanel
import java.awt.GridBagLayout
import java.awt.GridBagConstraints
import java.awt.Insets
import java.awt.Toolkit
import java.awt.BorderLayout
import java.awt.Font
import java.awt.Dimension
import javax.swing.JLabel
import javax.swing.JTextField
import javax.swing.JButton
import javax.swing.JTabbedPane
import javax.swing.JTable
import javax.swing.JScrollPane
import javax.swing.table.DefaultTableModel
import scala.collection.mutable.HashMap
import javax.swing.JComboBox
import javax.swing.DefaultCellEditor
import javax.swing.SwingUtilities
import java.awt.event.ActionListener
import java.awt.event.ActionEvent
import javax.swing.JOptionPane
import javax.swing.UIManager
import java.awt.Color
import scala.io.Source
import java.io.StringReader
import javax.xml.parsers.DocumentBuilderFactory
import org.xml.sax.InputSource
import org.w3c.dom.NodeList
import javax.swing.event.ChangeListener
import javax.swing.event.ChangeEvent
import java.io.File
import javax.xml.xpath.XPathConstants
import javax.xml.parsers.DocumentBuilder
import org.xml.sax.EntityResolver
import javax.xml.xpath.XPathFactory
import javax.swing.JFileChooser
import java.io.RandomAccessFile

/**
 * The class body is the constructor: it builds, packs and shows the window, then registers Cancel,
 * while getButtonsPanel, called during layout, registers Check and Save.
 */
case class MainFrame(myJFrame: JFrame, pathProject: String) {

  /**
   * The dark colours go into the UIManager key for the selected tab, and the light ones become
   * backgrounds of unselected tabs; green means the section's flag in mapTabOKKO is true, red
   * means false.
   */
  val DARKGREEN = new Color(7, 186, 38)
  val LIGHTGREEN = new Color(133, 250, 153)
  val LIGHTRED = new Color(252, 75, 102)
  val DARKRED = new Color(248, 3, 40)

  // Closing the window ends the JVM, whereas Cancel only disposes the frame.
  myJFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE)
  val screenSize = Toolkit.getDefaultToolkit().getScreenSize()
  // The later minimum and maximum calls replace these. The preferred size is six sevenths of the
  // screen each way in integer arithmetic, so 1920x1080 gives 1645x925.
  myJFrame.setMinimumSize(new Dimension(0, 0))
  myJFrame.setResizable(true)
  myJFrame.setMaximumSize(new Dimension(screenSize.width, screenSize.height))
  myJFrame.setPreferredSize(new Dimension(6 * screenSize.width / 7, 6 * screenSize.height / 7))
  myJFrame.setMinimumSize(new Dimension(screenSize.width / 4, screenSize.height / 4))
  myJFrame.setMaximumSize(new Dimension(screenSize.width, screenSize.height))

  /**
   * Text-field sizes; GridBagLayout, which holds these fields, uses the preferred and minimum
   * sizes and ignores the maximum.
   */
  val jtfMin = new Dimension(80, 30)
  val jtfMax = new Dimension(150, 30)
  val jtfPref = new Dimension(200, 30)
  val jtfProject = new JTextField
  jtfProject.setFont(new Font("Arial", Font.BOLD, 14))

  jtfProject.setMaximumSize(jtfMax)
  jtfProject.setMinimumSize(jtfMin)
  jtfProject.setPreferredSize(jtfPref)
  jtfProject.setMaximumSize(jtfMax)

  val jbSave = new JButton("Save")
  val jbCancel = new JButton("Cancel")
  val jbCheck = new JButton("Check")
  val butSize = new Dimension(80, 30)

  jbSave.setPreferredSize(butSize)
  jbSave.setMinimumSize(butSize)
  jbSave.setMaximumSize(butSize)

  jbCancel.setPreferredSize(butSize)
  jbCancel.setMinimumSize(butSize)
  jbCancel.setMaximumSize(butSize)

  jbCheck.setPreferredSize(butSize)
  jbCheck.setMinimumSize(butSize)
  jbCheck.setMaximumSize(butSize)

  /**
   * The order matches the tab order. Each title is also a section header written by recreateConf,
   * a key prefix looked up in MyParser.mapLines, and a substring searched for in parser error
   * text, so renaming one means changing all four uses.
   */
  val titlesTab: List[String] = List("ServicesList", "LogsRootsList", "ConfigsRootsList", "RestartCommandsList", "ServersList", "Groups", "ToolSpecificProperties")
  /**
   * One flag per tab title, true when that section last parsed without error. Every title starts
   * true, and the flags are rewritten by Check and by a failed load in run; the change listener
   * and Check call .get on the lookup, so every tab title must stay a key here.
   */
  val mapTabOKKO = new HashMap[String, Boolean]
  titlesTab.foreach(tab => mapTabOKKO.put(tab, true))

  val tabPane = new JTabbedPane

  val jpServicesList = new JPanel
  jpServicesList.setLayout(new BorderLayout)
  tabPane.add("ServicesList", jpServicesList)
  val jpLogsRootsList = new JPanel
  jpLogsRootsList.setLayout(new BorderLayout)
  tabPane.add("LogsRootsList", jpLogsRootsList)
  val jpConfigsRootsList = new JPanel
  jpConfigsRootsList.setLayout(new BorderLayout)
  tabPane.add("ConfigsRootsList", jpConfigsRootsList)
  val jpRestartCommandsList = new JPanel
  jpRestartCommandsList.setLayout(new BorderLayout)
  tabPane.add("RestartCommandsList", jpRestartCommandsList)
  val jpServersList = new JPanel
  jpServersList.setLayout(new BorderLayout)
  tabPane.add("ServersList", jpServersList)
  val jpGroups = new JPanel
  jpGroups.setLayout(new BorderLayout)
  tabPane.add("Groups", jpGroups)
  val jpToolSpecificProperties = new JPanel
  jpToolSpecificProperties.setLayout(new BorderLayout)
  tabPane.add("ToolSpecificProperties", jpToolSpecificProperties)

  // On each tab switch the selected-tab colour is chosen from the flag of the newly selected tab.
  // updateComponentTreeUI is needed because a UIManager default is read only when the UI delegate
  // is reinstalled, so changing the key alone would not recolour the tab.
  tabPane.addChangeListener(new ChangeListener() {
    override def stateChanged(ev: ChangeEvent) {
      if (mapTabOKKO.get(tabPane.getTitleAt(tabPane.getSelectedIndex)).get) {
        UIManager.put("TabbedPane.selected", DARKGREEN);
        SwingUtilities.updateComponentTreeUI(tabPane);
      } else {
        UIManager.put("TabbedPane.selected", DARKRED);
        SwingUtilities.updateComponentTreeUI(tabPane);
      }

      // The selected tab is skipped because its colour comes from the UIManager key set above;
      // only the other tabs get explicit light backgrounds.
      titlesTab.foreach(
        tab => {
          if (tabPane.indexOfTab(tab) != tabPane.getSelectedIndex()) {
            if (mapTabOKKO.get(tabPane.getTitleAt(tabPane.indexOfTab(tab))).get) {
              tabPane.setBackgroundAt(tabPane.indexOfTab(tab), LIGHTGREEN)
            } else {
              tabPane.setBackgroundAt(tabPane.indexOfTab(tab), LIGHTRED)
            }
          }
        })
      tabPane.repaint()
    }
  })

  /**
   * Services table with three columns, whose type column is edited through a combo box restricted
   * to the known service types.
   */
  val jtServicesList = new JTable
  jtServicesList.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS)
  val jspServicesList = new JScrollPane(jtServicesList)
  jtServicesList.getTableHeader().setFont(new Font("Arial", Font.BOLD, 16))
  jtServicesList.setFont(new Font("Arial", Font.BOLD, 14))
  val tmServicesList = new DefaultTableModel
  // Every table gets exactly 30 empty rows. The loaders write the n-th entry of a section into row
  // n with setValueAt, so a section shown here holds at most 30 entries.
  tmServicesList.setNumRows(30)
  tmServicesList.addColumn("Name Of Service")
  tmServicesList.addColumn("Type Of Service")
  tmServicesList.addColumn("Parameters")
  jtServicesList.setModel(tmServicesList)
  jpServicesList.add(jspServicesList, BorderLayout.CENTER)
  /**
   * Column widths below are fractions of the frame width as it is at this moment, before pack; a
   * width of 1200 would give minimum 200, preferred 400 and maximum 800 for each of the first two
   * columns.
   */
  val frameSize = myJFrame.getSize()
  jtServicesList.getColumn("Name Of Service").setMinWidth(frameSize.width / 6)
  jtServicesList.getColumn("Type Of Service").setMinWidth(frameSize.width / 6)
  jtServicesList.getColumn("Name Of Service").setPreferredWidth(frameSize.width / 3)
  jtServicesList.getColumn("Type Of Service").setPreferredWidth(frameSize.width / 3)
  jtServicesList.getColumn("Name Of Service").setMaxWidth(2 * frameSize.width / 3)
  jtServicesList.getColumn("Type Of Service").setMaxWidth(2 * frameSize.width / 3)
  /**
   * The Array feeds the combo box and the renderer, while the List is what dirtyLoad checks a
   * parsed type against; the two must hold the same items.
   */
  val itemsTypeServices: Array[Object] = Array("ssh", "http", "jmx", "wm", "mq", "oracle", "mysql", "wmbrk", "db")
  val strItemsTypeServices = List("ssh", "http", "jmx", "wm", "mq", "oracle", "mysql", "wmbrk", "db")
  val jcbTypeServices = new JComboBox(itemsTypeServices)
  jcbTypeServices.setFont(new Font("Arial", Font.BOLD, 14))
  /**
   * Column 1 is "Type Of Service".
   */
  val tc = jtServicesList.getColumnModel.getColumn(1)
  tc.setCellEditor(new DefaultCellEditor(jcbTypeServices))
  tc.setCellRenderer(new ColumnRenderer(itemsTypeServices))

  jtServicesList.setRowHeight(20);
  jtServicesList.repaint()

  val jtLogsRootsList = new JTable
  jtLogsRootsList.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS)
  jtLogsRootsList.getTableHeader().setFont(new Font("Arial", Font.BOLD, 16))
  jtLogsRootsList.setFont(new Font("Arial", Font.BOLD, 14))
  val jspLogsRootsList = new JScrollPane(jtLogsRootsList)
  val tmLogsRootsList = new DefaultTableModel
  tmLogsRootsList.setNumRows(30)
  tmLogsRootsList.addColumn("Name Of LogsRootsList")
  tmLogsRootsList.addColumn("Parameters")
  jtLogsRootsList.setModel(tmLogsRootsList)
  jpLogsRootsList.add(jspLogsRootsList, BorderLayout.CENTER)
  jtLogsRootsList.getColumn("Name Of LogsRootsList").setMinWidth(frameSize.width / 6)
  jtLogsRootsList.getColumn("Name Of LogsRootsList").setPreferredWidth(2 * frameSize.width / 3)
  jtLogsRootsList.getColumn("Name Of LogsRootsList").setMaxWidth(2 * frameSize.width / 3)
  jtLogsRootsList.setRowHeight(20);
  jtLogsRootsList.repaint()

  val jtConfigsRootsList = new JTable
  jtConfigsRootsList.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS)
  jtConfigsRootsList.getTableHeader().setFont(new Font("Arial", Font.BOLD, 16))
  jtConfigsRootsList.setFont(new Font("Arial", Font.BOLD, 14))
  val jspConfigsRootsList = new JScrollPane(jtConfigsRootsList)
  val tmConfigsRootsList = new DefaultTableModel
  tmConfigsRootsList.setNumRows(30)
  tmConfigsRootsList.addColumn("Name Of ConfigsRootsList")
  tmConfigsRootsList.addColumn("Parameters")
  jtConfigsRootsList.setModel(tmConfigsRootsList)
  jpConfigsRootsList.add(jspConfigsRootsList, BorderLayout.CENTER)
  jtConfigsRootsList.getColumn("Name Of ConfigsRootsList").setMinWidth(frameSize.width / 6)
  jtConfigsRootsList.getColumn("Name Of ConfigsRootsList").setPreferredWidth(2 * frameSize.width / 3)
  jtConfigsRootsList.getColumn("Name Of ConfigsRootsList").setMaxWidth(2 * frameSize.width / 3)
  jtConfigsRootsList.setRowHeight(20);
  jtConfigsRootsList.repaint()

  val jtRestartCommandsList = new JTable
  jtRestartCommandsList.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS)
  jtRestartCommandsList.getTableHeader().setFont(new Font("Arial", Font.BOLD, 16))
  jtRestartCommandsList.setFont(new Font("Arial", Font.BOLD, 14))
  val jspRestartCommandsList = new JScrollPane(jtRestartCommandsList)
  val tmRestartCommandsList = new DefaultTableModel
  tmRestartCommandsList.setNumRows(30)
  tmRestartCommandsList.addColumn("Name Of RestartCommandsList")
  tmRestartCommandsList.addColumn("Parameters")
  jtRestartCommandsList.setModel(tmRestartCommandsList)
  jpRestartCommandsList.add(jspRestartCommandsList, BorderLayout.CENTER)
  jtRestartCommandsList.getColumn("Name Of RestartCommandsList").setMinWidth(frameSize.width / 6)
  jtRestartCommandsList.getColumn("Name Of RestartCommandsList").setPreferredWidth(2 * frameSize.width / 3)
  jtRestartCommandsList.getColumn("Name Of RestartCommandsList").setMaxWidth(2 * frameSize.width / 3)
  jtRestartCommandsList.setRowHeight(20);
  jtRestartCommandsList.repaint()

  val jtServersList = new JTable
  jtServersList.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS)
  jtServersList.getTableHeader().setFont(new Font("Arial", Font.BOLD, 16))
  jtServersList.setFont(new Font("Arial", Font.BOLD, 14))
  val jspServersList = new JScrollPane(jtServersList)
  val tmServersList = new DefaultTableModel
  tmServersList.setNumRows(30)
  tmServersList.addColumn("Name Of ServersList")
  tmServersList.addColumn("Parameters")
  jtServersList.setModel(tmServersList)
  jpServersList.add(jspServersList, BorderLayout.CENTER)
  jtServersList.getColumn("Name Of ServersList").setMinWidth(frameSize.width / 6)
  jtServersList.getColumn("Name Of ServersList").setPreferredWidth(2 * frameSize.width / 3)
  jtServersList.getColumn("Name Of ServersList").setMaxWidth(2 * frameSize.width / 3)
  jtServersList.setRowHeight(20);
  jtServersList.repaint()

  val jtGroups = new JTable
  jtGroups.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS)
  jtGroups.getTableHeader().setFont(new Font("Arial", Font.BOLD, 16))
  jtGroups.setFont(new Font("Arial", Font.BOLD, 14))
  val jspGroups = new JScrollPane(jtGroups)
  val tmGroups = new DefaultTableModel
  tmGroups.setNumRows(30)
  tmGroups.addColumn("Name Of Groups")
  tmGroups.addColumn("Parameters")
  jtGroups.setModel(tmGroups)
  jpGroups.add(jspGroups, BorderLayout.CENTER)
  jtGroups.getColumn("Name Of Groups").setMinWidth(frameSize.width / 6)
  jtGroups.getColumn("Name Of Groups").setPreferredWidth(2 * frameSize.width / 3)
  jtGroups.getColumn("Name Of Groups").setMaxWidth(2 * frameSize.width / 3)
  jtGroups.setRowHeight(20);
  jtGroups.repaint()

  val jtToolSpecificProperties = new JTable
  jtToolSpecificProperties.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS)
  jtToolSpecificProperties.getTableHeader().setFont(new Font("Arial", Font.BOLD, 16))
  jtToolSpecificProperties.setFont(new Font("Arial", Font.BOLD, 14))
  val jspToolSpecificProperties = new JScrollPane(jtToolSpecificProperties)
  val tmToolSpecificProperties = new DefaultTableModel
  tmToolSpecificProperties.setNumRows(30)
  tmToolSpecificProperties.addColumn("Name Of ToolSpecificProperties")
  tmToolSpecificProperties.addColumn("Parameters")
  jtToolSpecificProperties.setModel(tmToolSpecificProperties)
  jpToolSpecificProperties.add(jspToolSpecificProperties, BorderLayout.CENTER)
  jtToolSpecificProperties.getColumn("Name Of ToolSpecificProperties").setMinWidth(frameSize.width / 6)
  jtToolSpecificProperties.getColumn("Name Of ToolSpecificProperties").setPreferredWidth(2 * frameSize.width / 3)
  jtToolSpecificProperties.getColumn("Name Of ToolSpecificProperties").setMaxWidth(2 * frameSize.width / 3)
  jtToolSpecificProperties.setRowHeight(20);
  jtToolSpecificProperties.repaint()

  val jtfRelease = new JTextField
  jtfRelease.setMaximumSize(jtfMax)
  jtfRelease.setMinimumSize(jtfMin)
  jtfRelease.setPreferredSize(jtfPref)
  jtfRelease.setMaximumSize(jtfMax)

  /**
   * Three rows in a single GridBag column: the project and release fields, the tab pane, and the
   * buttons. Only the tab pane gets vertical weight, so it takes all the extra height.
   */
  val contentPane = new JPanel();
  contentPane.setLayout(new GridBagLayout());
  val gbc = new GridBagConstraints
  gbc.insets = new Insets(10, 10, 10, 10);
  gbc.gridwidth = 1;
  gbc.weightx = 1;
  gbc.weighty = 0
  gbc.fill = GridBagConstraints.HORIZONTAL;
  gbc.gridx = 0;
  gbc.gridy = 0;

  contentPane.add(getTopPanel, gbc);
  // The same constraints object is reused; GridBagLayout copies it on each add, so changes made
  // afterwards affect only the components added later.
  gbc.weighty = 1
  gbc.gridwidth = 1
  gbc.fill = GridBagConstraints.BOTH
  gbc.gridx = 0
  gbc.gridy = 1

  // getButtonsPanel also attaches the Check and Save listeners, so calling it a second time would
  // register those handlers twice.
  contentPane.add(getBottomPanel, gbc)
  gbc.fill = GridBagConstraints.HORIZONTAL
  gbc.gridx = 0
  gbc.gridy = 2
  gbc.weighty = 0
  contentPane.add(getButtonsPanel, gbc)

  myJFrame.setContentPane(contentPane);
  myJFrame.setTitle("Project.conf builder : "+Version.version);

  // pack sizes the frame from the preferred sizes set above before it is made visible.
  myJFrame.pack()
  myJFrame.setVisible(true);

  jbCancel.addActionListener(new ActionListener() {
    override def actionPerformed(ev: ActionEvent) {
      myJFrame.dispose()
    }
  })

  /**
   * Places the three buttons on one row, each with an 80-pixel right inset that spaces them apart,
   * and wires Check and Save.
   */
  def getButtonsPanel(): JPanel = {
    val butPanel = new JPanel()
    butPanel.setLayout(new GridBagLayout())
    val gbc2 = new GridBagConstraints

    gbc2.anchor = GridBagConstraints.CENTER
    gbc2.fill = GridBagConstraints.NONE
    gbc2.weightx = 1.0
    gbc2.weighty = 0.0
    gbc2.gridx = 0
    gbc2.gridy = 0

    gbc2.insets = new Insets(10, 10, 10, 80)
    gbc2.gridwidth = 1

    butPanel.add(jbSave, gbc2)
    gbc2.gridx = 1
    butPanel.add(jbCheck, gbc2)
    gbc2.gridx = 2
    butPanel.add(jbCancel, gbc2)

    // Check rebuilds the text from the tables and parses it. On success every tab turns green and
    // every flag becomes true; on failure each tab is flagged by whether its title occurs in the
    // error text, so an error mentioning "ServersList" marks only that tab red.
    jbCheck.addActionListener(new ActionListener() {
      override def actionPerformed(ev: ActionEvent) {
        val str = recreateConf
        val ret = MyParser.parseConf(str)
        if (ret.trim().length() == 0) {
          JOptionPane.showMessageDialog(null, "Parsing is OK  : you can save this configuration\n", "Parsing current configuration", JOptionPane.INFORMATION_MESSAGE)
          UIManager.put("TabbedPane.selected", DARKGREEN);
          SwingUtilities.updateComponentTreeUI(tabPane);
          titlesTab.foreach(
            tab => {
              tabPane.setBackgroundAt(tabPane.indexOfTab(tab), LIGHTGREEN)
              mapTabOKKO.put(tab, true)
            })
        } else {
          // The dialog title names the project.conf path even though the text checked comes from
          // the tables, not from the file.
          JOptionPane.showMessageDialog(null, "Parsing is KO :\n" + (ret), "Parsing " + pathProject + File.separator + "project.conf", JOptionPane.ERROR_MESSAGE)
          titlesTab.foreach(
            tab => {
              if (ret.contains(tab)) {
                tabPane.setBackgroundAt(tabPane.indexOfTab(tab), LIGHTRED)
                mapTabOKKO.put(tab, false)
              } else {
                tabPane.setBackgroundAt(tabPane.indexOfTab(tab), LIGHTGREEN)
                mapTabOKKO.put(tab, true)
              }
            })
        }
        // The loops above set only backgrounds, which the selected tab ignores, so the
        // selected-tab colour is recomputed from its new flag.
        if (mapTabOKKO.get(tabPane.getTitleAt(tabPane.getSelectedIndex())).get) {
          UIManager.put("TabbedPane.selected", DARKGREEN);
          SwingUtilities.updateComponentTreeUI(tabPane);
        } else {
          UIManager.put("TabbedPane.selected", DARKRED);
          SwingUtilities.updateComponentTreeUI(tabPane);
        }

      }
    })

    // Save writes only when the rebuilt text parses without error; otherwise nothing happens and
    // no message is shown. The file chooser opens in pathProject.
    jbSave.addActionListener(new ActionListener() {
      override def actionPerformed(ev: ActionEvent) {
        val str = recreateConf
        val ret = MyParser.parseConf(str)
        if (ret.trim().length() == 0) {
          val chooser = new JFileChooser(new File(pathProject))
          chooser.setDialogType(JFileChooser.SAVE_DIALOG);
          val returnVal = chooser.showSaveDialog(null);
          if (returnVal == JFileChooser.APPROVE_OPTION && chooser.getSelectedFile() != null) {
            val fileToSave = chooser.getSelectedFile();
            if (fileToSave.exists()) {
              // RandomAccessFile in "rw" mode overwrites from the start without truncating, so
              // deleting first keeps the tail of a longer old file from surviving after the new
              // text.
              fileToSave.delete()
            }
            val raf = new RandomAccessFile(fileToSave, "rw");
            // The text is encoded with the platform charset, the one loadProjectConf reads with.
            raf.write(str.getBytes);
            raf.close();
          }
        }
      }
    })

    butPanel
  }

  /**
   * Two rows, each pairing a label with a field: labels sit right-aligned in column 0 and fields
   * left-aligned in column 1, and equal horizontal weights make each pair meet near the middle.
   */
  def getTopPanel(): JPanel = {

    val topPanel = new JPanel();
    topPanel.setLayout(new GridBagLayout())
    val gbc1 = new GridBagConstraints
    gbc1.weightx = 1.0
    gbc1.insets = new Insets(10, 10, 10, 30)
    gbc1.gridwidth = 1
    gbc1.fill = GridBagConstraints.NONE
    gbc1.gridx = 0
    gbc1.gridy = 0
    gbc1.anchor = GridBagConstraints.EAST
    val jlProject = new JLabel("Project")
    jlProject.setFont(new Font("Arial", Font.BOLD, 16))
    topPanel.add(jlProject, gbc1)
    gbc1.gridx = 1
    gbc1.anchor = GridBagConstraints.WEST
    topPanel.add(jtfProject, gbc1)
    gbc1.gridy = 1
    gbc1.gridx = 0
    gbc1.fill = GridBagConstraints.NONE
    gbc1.anchor = GridBagConstraints.EAST
    val jlRelease = new JLabel("Release")
    jlRelease.setFont(new Font("Arial", Font.BOLD, 16))
    topPanel.add(jlRelease, gbc1)
    gbc1.gridx = 1
    jtfRelease.setFont(new Font("Arial", Font.BOLD, 14))
    gbc1.anchor = GridBagConstraints.WEST
    topPanel.add(jtfRelease, gbc1)
    topPanel
  }

  /**
   * Wraps the tab pane with fill BOTH and full weights so that it grows with the window.
   */
  def getBottomPanel(): JPanel = {
    val bottomPanel = new JPanel();
    bottomPanel.setLayout(new GridBagLayout())
    val gbc2 = new GridBagConstraints
    gbc2.weightx = 1.0
    gbc2.weighty = 1.0
    gbc2.gridwidth = 1
    gbc2.fill = GridBagConstraints.BOTH

    bottomPanel.add(tabPane, gbc2)

    bottomPanel
  }

  // resolves every external entity and DTD to an empty input
  def disableDtdValidation(db: DocumentBuilder) {
    // An empty source for every entity lets builder.parse in run read connections.xml without
    // fetching the DTD it may refer to.
    db.setEntityResolver(new EntityResolver() {
      override def resolveEntity(publicId: String, systemId: String) = new InputSource(new StringReader(""))
    })
  }

  /**
   * project.conf takes priority over connections.xml, both looked up directly under pathProject;
   * when neither exists nothing is loaded and the tables stay empty.
   */
  def run() {
    if (new File(pathProject + File.separator + "project.conf").exists()) {
      // loadProjectConf returns the parser's error text, and a blank result means the file parsed
      // cleanly.
      val ret = loadProjectConf()
      if (ret.trim().length() == 0) {
        JOptionPane.showMessageDialog(null, "Parsing is OK for File :\n" + pathProject + File.separator + "project.conf", "Parsing " + pathProject + File.separator + "project.conf", JOptionPane.INFORMATION_MESSAGE)
        // Reads MyParser.nameProject, strRelease and mapLines after the parse, so it depends on
        // what that call left there.
        fillTabsWithProjectConf
        UIManager.put("TabbedPane.selected", DARKGREEN);
        SwingUtilities.updateComponentTreeUI(tabPane);
        titlesTab.foreach(
          tab => {
            tabPane.setBackgroundAt(tabPane.indexOfTab(tab), LIGHTGREEN)
          })
      } else {
        // On failure, tabs are flagged by whether their title appears in the error text. dirtyLoad
        // and the listener call sit inside the loop, so they run once per title and write the same
        // cells each time, and the listener is called directly with a new ChangeEvent to recolour
        // the tabs from the new flags.
        JOptionPane.showMessageDialog(null, "Parsing is KO :\n" + (ret), "Parsing " + pathProject + File.separator + "project.conf", JOptionPane.ERROR_MESSAGE)
        titlesTab.foreach(
          tab => {
            if (ret.contains(tab)) {
              tabPane.setBackgroundAt(tabPane.indexOfTab(tab), LIGHTRED)
              mapTabOKKO.put(tab, false)
            } else mapTabOKKO.put(tab, true)
            dirtyLoad
            tabPane.getChangeListeners()(0).stateChanged(new ChangeEvent(tabPane))
          })
        SwingUtilities.updateComponentTreeUI(tabPane);
      }
    } else if (new File(pathProject + File.separator + "connections.xml").exists()) {
      // Every Connection's IdConnection text is collected first, then each id is looked up again
      // with XPath predicates to read its RemoteAddress, IpPort, Login and Password.
      val xpathConnection = """//Connection/IdConnection/text()"""
      val domFactory = DocumentBuilderFactory.newInstance();
      // Without namespace awareness, the unprefixed element names in the XPath expressions match
      // the elements as written.
      domFactory.setNamespaceAware(false)
      val builder = domFactory.newDocumentBuilder();
      disableDtdValidation(builder)
      val doc = builder.parse(pathProject + File.separator + "connections.xml");

      val xpath = XPathFactory.newInstance().newXPath()
      val expr = xpath.compile(xpathConnection)
      val nodes = (expr.evaluate(doc, XPathConstants.NODESET)).asInstanceOf[NodeList]
      val len = nodes.getLength()
      // Each id is trimmed. When the maps below are built with toMap, duplicate ids collapse to
      // one entry, and item(0) always returns the first matching Connection.
      val idCons = (for (i <- 0 until len) yield nodes.item(i).getNodeValue().trim()).toList

      val mapIdConsIp = idCons.map(
        con => {
          val xpathIP = """//Connection[IdConnection="""" + (con) + """"]/RemoteAddress/text()"""
          val expr = xpath.compile(xpathIP)
          // Each Connection must have a RemoteAddress text node, because item(0) is null when none
          // matches and the call on it then throws.
          val node = (expr.evaluate(doc, XPathConstants.NODESET)).asInstanceOf[NodeList].item(0).getNodeValue().trim()
          (con, node)
        }).toMap

      val mapIdConsLogin = idCons.map(
        con => {
          val xpathTmp = """//Connection[IdConnection="""" + (con) + """"]/IpPort/text()"""
          val expr = xpath.compile(xpathTmp)
          val ipPort = (expr.evaluate(doc, XPathConstants.NODESET)).asInstanceOf[NodeList].item(0).getNodeValue().trim()
          val xpathTmp1 = """//Connection[IdConnection="""" + (con) + """"]/Login/text()"""
          val expr1 = xpath.compile(xpathTmp1)
          val login = (expr1.evaluate(doc, XPathConstants.NODESET)).asInstanceOf[NodeList].item(0).getNodeValue().trim()
          val xpathTmp2 = """//Connection[IdConnection="""" + (con) + """"]/Password/text()"""
          val expr2 = xpath.compile(xpathTmp2)
          val password = (expr2.evaluate(doc, XPathConstants.NODESET)).asInstanceOf[NodeList].item(0).getNodeValue().trim()
          (con, """    port=""" + ipPort + """    username="""" + login + """"    password="""" + password + """"""")
        }).toMap

      // mapTabOKKO is not touched here, so every tab is painted green and the flags keep their
      // previous values.
      fillTabsFromConnectionsXml(mapIdConsIp, mapIdConsLogin)
      UIManager.put("TabbedPane.selected", DARKGREEN);
      SwingUtilities.updateComponentTreeUI(tabPane);
      titlesTab.foreach(
        tab => {
          tabPane.setBackgroundAt(tabPane.indexOfTab(tab), LIGHTGREEN)
        })

    }

  }

  /**
   * Fills the tables from MyParser's state after a parse that reported errors. It differs from
   * fillTabsWithProjectConf only in the services section: when the word after the colon is not a
   * known type, the type cell stays empty and the whole value goes into Parameters. Rows follow
   * the iteration order of mapLines.
   */
  def dirtyLoad() {
    jtfProject.setText(MyParser.nameProject)
    jtfRelease.setText(MyParser.strRelease)

    var row = 0
    // Keys look like "ServicesList.name", and the split on the first dot gives the name. For the
    // key "ServicesList.web" with value "web : http port=80", reg1 matches "web : http", ext2 is
    // "http", and Parameters gets " port=80".
    MyParser.mapLines.filter(tup => tup._1.startsWith("ServicesList")).foreach(tup1 => {
      jtServicesList.setValueAt(tup1._1.split("""\.""", 2)(1), row, jtServicesList.getColumnModel.getColumnIndex("Name Of Service"))
      val reg1 = (tup1._1.split("""\.""", 2)(1).trim() + """\s+:\s+[^\s]+""").r
      val ext1 = reg1.findFirstIn(tup1._2).get
      val ext2 = """[^\s]+$""".r.findFirstIn(ext1).get.trim()
      if (strItemsTypeServices.contains(ext2)) {
        jtServicesList.setValueAt(ext2, row, jtServicesList.getColumnModel.getColumnIndex("Type Of Service"))
        val reg = (tup1._1.split("""\.""", 2)(1).trim() + """\s+:\s+""" + ext2).r
        val ext = reg.findFirstIn(tup1._2).get
        // Taking the text after the match's length assumes the value begins with the name,
        // followed by " : " and the type.
        val remainLine = tup1._2.substring(ext.length())
        jtServicesList.setValueAt(remainLine, row, jtServicesList.getColumnModel.getColumnIndex("Parameters"))
      } else {
        jtServicesList.setValueAt(tup1._2, row, jtServicesList.getColumnModel.getColumnIndex("Parameters"))
      }
      row += 1
    })

    row = 0
    // The other colon sections strip "name : " the same way, so the value "app : /var/log" gives
    // Parameters "/var/log".
    MyParser.mapLines.filter(tup => tup._1.startsWith("LogsRootsList")).foreach(tup1 => {
      jtLogsRootsList.setValueAt(tup1._1.split("""\.""", 2)(1), row, jtLogsRootsList.getColumnModel.getColumnIndex("Name Of LogsRootsList"))
      val reg = (tup1._1.split("""\.""", 2)(1).trim() + """\s+:\s+""").r
      val ext = reg.findFirstIn(tup1._2).get
      val remainLine = tup1._2.substring(ext.length())
      jtLogsRootsList.setValueAt(remainLine, row, jtLogsRootsList.getColumnModel.getColumnIndex("Parameters"))
      row += 1
    })

    row = 0
    MyParser.mapLines.filter(tup => tup._1.startsWith("ConfigsRootsList")).foreach(tup1 => {
      jtConfigsRootsList.setValueAt(tup1._1.split("""\.""", 2)(1), row, jtConfigsRootsList.getColumnModel.getColumnIndex("Name Of ConfigsRootsList"))
      val reg = (tup1._1.split("""\.""", 2)(1).trim() + """\s+:\s+""").r
      val ext = reg.findFirstIn(tup1._2).get
      val remainLine = tup1._2.substring(ext.length())
      jtConfigsRootsList.setValueAt(remainLine, row, jtConfigsRootsList.getColumnModel.getColumnIndex("Parameters"))
      row += 1
    })

    row = 0
    MyParser.mapLines.filter(tup => tup._1.startsWith("RestartCommandsList")).foreach(tup1 => {
      jtRestartCommandsList.setValueAt(tup1._1.split("""\.""", 2)(1), row, jtRestartCommandsList.getColumnModel.getColumnIndex("Name Of RestartCommandsList"))
      val reg = (tup1._1.split("""\.""", 2)(1).trim() + """\s+:\s+""").r
      val ext = reg.findFirstIn(tup1._2).get
      val remainLine = tup1._2.substring(ext.length())
      jtRestartCommandsList.setValueAt(remainLine, row, jtRestartCommandsList.getColumnModel.getColumnIndex("Parameters"))
      row += 1
    })

    row = 0
    MyParser.mapLines.filter(tup => tup._1.startsWith("ServersList")).foreach(tup1 => {
      jtServersList.setValueAt(tup1._1.split("""\.""", 2)(1), row, jtServersList.getColumnModel.getColumnIndex("Name Of ServersList"))
      val reg = (tup1._1.split("""\.""", 2)(1).trim() + """\s+:\s+""").r
      val ext = reg.findFirstIn(tup1._2).get
      val remainLine = tup1._2.substring(ext.length())
      jtServersList.setValueAt(remainLine, row, jtServersList.getColumnModel.getColumnIndex("Parameters"))
      row += 1
    })

    row = 0
    MyParser.mapLines.filter(tup => tup._1.startsWith("Groups")).foreach(tup1 => {
      jtGroups.setValueAt(tup1._1.split("""\.""", 2)(1), row, jtGroups.getColumnModel.getColumnIndex("Name Of Groups"))
      // A Groups value reads "name ( members )". Parameters takes the text from after "( " up to
      // the first ")", or to the end when there is none. For example, "g ( a b )" gives "a b ".
      val reg = (tup1._1.split("""\.""", 2)(1).trim() + """\s+\(\s+""").r
      val ext = reg.findFirstIn(tup1._2).get
      val idx = if (tup1._2.contains(")")) tup1._2.indexOf(")") else tup1._2.length
      val remainLine = tup1._2.substring(ext.length(), idx)
      jtGroups.setValueAt(remainLine, row, jtGroups.getColumnModel.getColumnIndex("Parameters"))
      row += 1
    })

    row = 0
    MyParser.mapLines.filter(tup => tup._1.startsWith("ToolSpecificProperties")).foreach(tup1 => {
      jtToolSpecificProperties.setValueAt(tup1._1.split("""\.""", 2)(1), row, jtToolSpecificProperties.getColumnModel.getColumnIndex("Name Of ToolSpecificProperties"))
      // This pattern takes one or more colons with no whitespace after them, so the spaces after
      // the colon stay: "p : x" gives " x".
      val reg = (tup1._1.split("""\.""", 2)(1).trim() + """\s+\:+""").r
      val ext = reg.findFirstIn(tup1._2).get
      val remainLine = tup1._2.substring(ext.length())
      jtToolSpecificProperties.setValueAt(remainLine, row, jtToolSpecificProperties.getColumnModel.getColumnIndex("Parameters"))
      row += 1
    })

  }

  /**
   * Builds all three filled tables from the two maps: one ssh service for each distinct port,
   * login and password string, one server row per connection id that points at its service, and
   * groups of ids that share leading letters. The project name is the last segment of pathProject,
   * and release is cleared.
   */
  def fillTabsFromConnectionsXml(mapIdConsIP: Map[String, String], mapIdConsLogin: Map[String, String]) {

    println("pathProject=" + pathProject)
    // Falls back to "/" when the path uses forward slashes on a platform whose separator differs,
    // so "C:/work/proj" with a backslash separator still yields "proj".
    var index = pathProject.lastIndexOf(File.separator)
    if (index == -1) {
      index = pathProject.lastIndexOf("/")
    }
    jtfProject.setText(pathProject.substring(index + 1))
    jtfRelease.setText("")

    var row = 0
    // Services are named ssh0, ssh1 and so on by their position in this array. The server rows
    // below look up positions in the same array, so the names agree even though the order of a Set
    // is unspecified.
    val set = mapIdConsLogin.map(tup => tup._2).toSet.toArray
    set.foreach(triplet => {
      jtServicesList.setValueAt("ssh" + (row), row, 0)
      jtServicesList.setValueAt("ssh", row, 1)
      jtServicesList.setValueAt(triplet, row, 2)
      row += 1
    })

    row = 0
    // For example, id "web1" with address host1 whose credentials sit at index 0 gives "    host1
    // services=ssh0". The credentials always appear in the array because both maps were built from
    // the same ids.
    mapIdConsIP.foreach(tup => {
      jtServersList.setValueAt(tup._1, row, 0)
      var param = "    " + tup._2
      val triplet = mapIdConsLogin.get(tup._1).get
      var idx = -1
      for (i <- 0 until set.length) {
        if (set(i) == triplet) idx = i
      }

      param += "    services=ssh" + (idx)
      jtServersList.setValueAt(param, row, 1)
      row += 1
    })

    row = 0
    // Ids are grouped by their leading ASCII letters, so "web1", "web2" and "db1" give web → "web1
    // web2" and db → "db1". An id that does not start with a letter has no match, and .get then
    // throws.
    val regLetter = """^[A-Za-z]+""".r
    var tmpMap = new HashMap[String, String]()
    mapIdConsIP.foreach(tup => {
      val ext1 = regLetter.findFirstIn(tup._1).get
      if (tmpMap.contains(ext1)) {
        val value = tmpMap.get(ext1).get + " " + tup._1
        tmpMap.put(ext1, value)
      } else {
        tmpMap.put(ext1, tup._1)
      }
    })
    val mapGroup = tmpMap
    mapGroup.foreach(tup => {
      jtGroups.setValueAt(tup._1, row, 0)
      jtGroups.setValueAt(tup._2, row, 1)
      row += 1
    })
  }

  /**
   * Fills the tables from MyParser's state after a clean parse. Each section's entries are split
   * as in dirtyLoad, except that the type cell always gets the word after the colon, even when the
   * combo list does not contain it.
   */
  def fillTabsWithProjectConf() {

    jtfProject.setText(MyParser.nameProject)
    jtfRelease.setText(MyParser.strRelease)

    var row = 0
    MyParser.mapLines.filter(tup => tup._1.startsWith("ServicesList")).foreach(tup1 => {
      jtServicesList.setValueAt(tup1._1.split("""\.""", 2)(1), row, jtServicesList.getColumnModel.getColumnIndex("Name Of Service"))
      val reg1 = (tup1._1.split("""\.""", 2)(1).trim() + """\s+:\s+[^\s]+""").r
      val ext1 = reg1.findFirstIn(tup1._2).get
      val ext2 = """[^\s]+$""".r.findFirstIn(ext1).get.trim()
      jtServicesList.setValueAt(ext2, row, jtServicesList.getColumnModel.getColumnIndex("Type Of Service"))
      val reg = (tup1._1.split("""\.""", 2)(1).trim() + """\s+:\s+""" + ext2).r
      val ext = reg.findFirstIn(tup1._2).get
      val remainLine = tup1._2.substring(ext.length())
      jtServicesList.setValueAt(remainLine, row, jtServicesList.getColumnModel.getColumnIndex("Parameters"))
      row += 1
    })

    row = 0
    MyParser.mapLines.filter(tup => tup._1.startsWith("LogsRootsList")).foreach(tup1 => {
      jtLogsRootsList.setValueAt(tup1._1.split("""\.""", 2)(1), row, jtLogsRootsList.getColumnModel.getColumnIndex("Name Of LogsRootsList"))
      val reg = (tup1._1.split("""\.""", 2)(1).trim() + """\s+:\s+""").r
      val ext = reg.findFirstIn(tup1._2).get
      val remainLine = tup1._2.substring(ext.length())
      jtLogsRootsList.setValueAt(remainLine, row, jtLogsRootsList.getColumnModel.getColumnIndex("Parameters"))
      row += 1
    })

    row = 0
    MyParser.mapLines.filter(tup => tup._1.startsWith("ConfigsRootsList")).foreach(tup1 => {
      jtConfigsRootsList.setValueAt(tup1._1.split("""\.""", 2)(1), row, jtConfigsRootsList.getColumnModel.getColumnIndex("Name Of ConfigsRootsList"))
      val reg = (tup1._1.split("""\.""", 2)(1).trim() + """\s+:\s+""").r
      val ext = reg.findFirstIn(tup1._2).get
      val remainLine = tup1._2.substring(ext.length())
      jtConfigsRootsList.setValueAt(remainLine, row, jtConfigsRootsList.getColumnModel.getColumnIndex("Parameters"))
      row += 1
    })

    row = 0
    MyParser.mapLines.filter(tup => tup._1.startsWith("RestartCommandsList")).foreach(tup1 => {
      jtRestartCommandsList.setValueAt(tup1._1.split("""\.""", 2)(1), row, jtRestartCommandsList.getColumnModel.getColumnIndex("Name Of RestartCommandsList"))
      val reg = (tup1._1.split("""\.""", 2)(1).trim() + """\s+:\s+""").r
      val ext = reg.findFirstIn(tup1._2).get
      val remainLine = tup1._2.substring(ext.length())
      jtRestartCommandsList.setValueAt(remainLine, row, jtRestartCommandsList.getColumnModel.getColumnIndex("Parameters"))
      row += 1
    })

    row = 0
    MyParser.mapLines.filter(tup => tup._1.startsWith("ServersList")).foreach(tup1 => {
      jtServersList.setValueAt(tup1._1.split("""\.""", 2)(1), row, jtServersList.getColumnModel.getColumnIndex("Name Of ServersList"))
      val reg = (tup1._1.split("""\.""", 2)(1).trim() + """\s+:\s+""").r
      val ext = reg.findFirstIn(tup1._2).get
      val remainLine = tup1._2.substring(ext.length())
      jtServersList.setValueAt(remainLine, row, jtServersList.getColumnModel.getColumnIndex("Parameters"))
      row += 1
    })

    row = 0
    MyParser.mapLines.filter(tup => tup._1.startsWith("Groups")).foreach(tup1 => {
      jtGroups.setValueAt(tup1._1.split("""\.""", 2)(1), row, jtGroups.getColumnModel.getColumnIndex("Name Of Groups"))
      // This is the same extraction as the Groups block in dirtyLoad: the text between "( " and
      // the first ")".
      val reg = (tup1._1.split("""\.""", 2)(1).trim() + """\s+\(\s+""").r
      val ext = reg.findFirstIn(tup1._2).get
      val idx = if (tup1._2.contains(")")) tup1._2.indexOf(")") else tup1._2.length
      val remainLine = tup1._2.substring(ext.length(), idx)
      jtGroups.setValueAt(remainLine, row, jtGroups.getColumnModel.getColumnIndex("Parameters"))
      row += 1
    })

    row = 0
    MyParser.mapLines.filter(tup => tup._1.startsWith("ToolSpecificProperties")).foreach(tup1 => {
      jtToolSpecificProperties.setValueAt(tup1._1.split("""\.""", 2)(1), row, jtToolSpecificProperties.getColumnModel.getColumnIndex("Name Of ToolSpecificProperties"))
      val reg = (tup1._1.split("""\.""", 2)(1).trim() + """\s+\:+""").r
      val ext = reg.findFirstIn(tup1._2).get
      val remainLine = tup1._2.substring(ext.length())
      jtToolSpecificProperties.setValueAt(remainLine, row, jtToolSpecificProperties.getColumnModel.getColumnIndex("Parameters"))
      row += 1
    })

  }

  /**
   * Drops lines whose trimmed text starts with "#", and trims every other line; blank lines stay
   * as empty lines, so "  # x\n  a : b " becomes "a : b".
   */
  def stripAndRemoveComments(content: String): String = {

    content.lines.filter(!_.trim().startsWith("#")).map(_.trim).mkString("\n")
  }

  /**
   * Reads project.conf with the default codec and joins its lines with "\n". The source is closed
   * even when reading fails, and the parser's error text is returned, blank meaning success.
   */
  private def loadProjectConf() : String = {

    val source = Source.fromFile(new File(pathProject + File.separator + "project.conf"))
    val src = try source.getLines.mkString("\n") finally source.close()
    MyParser.parseConf(stripAndRemoveComments(src))
  }

  /**
   * Writes Project and Release lines, tab-separated, only when those fields are non-empty, then a
   * blank line. A section is written only when its row 0 name is non-blank; after that, every row
   * with a non-blank name becomes a tab-indented line, so empty rows after the first are skipped,
   * and null cells print as "".
   */
  def recreateConf(): String = {

    var ret = ""
    if (jtfProject.getText != null && jtfProject.getText.length() > 0) ret += "Project\t" + (jtfProject.getText) + "\n"
    if (jtfRelease.getText != null && jtfRelease.getText.length() > 0) ret += "Release\t" + (jtfRelease.getText) + "\n"
    ret += "\n"

    if (jtServicesList.getValueAt(0, 0) != null && jtServicesList.getValueAt(0, 0).toString().trim().length() > 0) {
      ret += "ServicesList\n"
      for (i <- (0 until jtServicesList.getModel().getRowCount())) {
        if (jtServicesList.getValueAt(i, 0) != null && jtServicesList.getValueAt(i, 0).toString().trim().length() > 0) {
          // Joining type and parameters with a space adds to the leading space the loader keeps,
          // so web/http/" port=80" becomes "\tweb : http  port=80".
          ret += "\t" + (jtServicesList.getValueAt(i, 0).toString()) + " : " + (if (jtServicesList.getValueAt(i, 1) == null) "" else jtServicesList.getValueAt(i, 1).toString()) + " " + (if (jtServicesList.getValueAt(i, 2) == null) "" else jtServicesList.getValueAt(i, 2).toString()) + "\n"
        }
      }
      ret += "\n"
    }

    if (jtLogsRootsList.getValueAt(0, 0) != null && jtLogsRootsList.getValueAt(0, 0).toString().trim().length() > 0) {
      ret += "LogsRootsList\n"
      for (i <- (0 until jtLogsRootsList.getModel().getRowCount())) {
        if (jtLogsRootsList.getValueAt(i, 0) != null && jtLogsRootsList.getValueAt(i, 0).toString().trim().length() > 0) {
          ret += "\t" + (jtLogsRootsList.getValueAt(i, 0).toString()) + " : " + (if (jtLogsRootsList.getValueAt(i, 1) == null) "" else jtLogsRootsList.getValueAt(i, 1).toString()) + "\n"
        }
      }
      ret += "\n"
    }

    if (jtConfigsRootsList.getValueAt(0, 0) != null && jtConfigsRootsList.getValueAt(0, 0).toString().trim().length() > 0) {
      ret += "ConfigsRootsList\n"
      for (i <- (0 until jtConfigsRootsList.getModel().getRowCount())) {
        if (jtConfigsRootsList.getValueAt(i, 0) != null && jtConfigsRootsList.getValueAt(i, 0).toString().trim().length() > 0) {
          ret += "\t" + (jtConfigsRootsList.getValueAt(i, 0).toString()) + " : " + (if (jtConfigsRootsList.getValueAt(i, 1) == null) "" else jtConfigsRootsList.getValueAt(i, 1).toString()) + "\n"
        }
      }
      ret += "\n"
    }

    if (jtRestartCommandsList.getValueAt(0, 0) != null && jtRestartCommandsList.getValueAt(0, 0).toString().trim().length() > 0) {
      ret += "RestartCommandsList\n"
      for (i <- (0 until jtRestartCommandsList.getModel().getRowCount())) {
        if (jtRestartCommandsList.getValueAt(i, 0) != null && jtRestartCommandsList.getValueAt(i, 0).toString().trim().length() > 0) {
          ret += "\t" + (jtRestartCommandsList.getValueAt(i, 0).toString()) + " : " + (if (jtRestartCommandsList.getValueAt(i, 1) == null) "" else jtRestartCommandsList.getValueAt(i, 1).toString()) + "\n"
        }
      }
      ret += "\n"
    }

    if (jtServersList.getValueAt(0, 0) != null && jtServersList.getValueAt(0, 0).toString().trim().length() > 0) {
      ret += "ServersList\n"
      for (i <- (0 until jtServersList.getModel().getRowCount())) {
        if (jtServersList.getValueAt(i, 0) != null && jtServersList.getValueAt(i, 0).toString().trim().length() > 0) {
          ret += "\t" + (jtServersList.getValueAt(i, 0).toString()) + " : " + (if (jtServersList.getValueAt(i, 1) == null) "" else jtServersList.getValueAt(i, 1).toString()) + "\n"
        }
      }
      ret += "\n"
    }

    if (jtGroups.getValueAt(0, 0) != null && jtGroups.getValueAt(0, 0).toString().trim().length() > 0) {
      ret += "Groups\n"
      for (i <- (0 until jtGroups.getModel().getRowCount())) {
        if (jtGroups.getValueAt(i, 0) != null && jtGroups.getValueAt(i, 0).toString().trim().length() > 0) {
          // Groups use the "name ( members )" form that the loaders parse back, so members "a b "
          // produce "\tg ( a b  )".
          ret += "\t" + (jtGroups.getValueAt(i, 0).toString()) + " ( " + (if (jtGroups.getValueAt(i, 1) == null) "" else jtGroups.getValueAt(i, 1).toString()) + " )\n"
        }
      }
      ret += "\n"
    }

    if (jtToolSpecificProperties.getValueAt(0, 0) != null && jtToolSpecificProperties.getValueAt(0, 0).toString().trim().length() > 0) {
      ret += "ToolSpecificProperties\n"
      for (i <- (0 until jtToolSpecificProperties.getModel().getRowCount())) {
        if (jtToolSpecificProperties.getValueAt(i, 0) != null && jtToolSpecificProperties.getValueAt(i, 0).toString().trim().length() > 0) {
          ret += "\t" + (jtToolSpecificProperties.getValueAt(i, 0).toString()) + " : " + (if (jtToolSpecificProperties.getValueAt(i, 1) == null) "" else jtToolSpecificProperties.getValueAt(i, 1).toString()) + "\n"
        }
      }
      ret += "\n"
    }
    ret
  }

}
