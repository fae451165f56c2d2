/*
 * Drives MainFrame through its Swing widgets. Each test writes a temporary folder and opens it the
 * way the program does, then reads the frame's fields, tables and per-tab OK/KO map, or clicks its
 * buttons. Any call that can show a modal dialog goes through answering. Its helper thread records
 * each option-pane message and closes the dialog, or hands a file chooser to a callback, so the
 * event thread is never left waiting for a user. closeFrame disposes the frame after each test.
 */
package com.bratafen.projectconf.gui

import java.awt.Window
import java.io.File
import java.nio.file.{Files, Paths}
import javax.swing.{JComboBox, JDialog, JFileChooser, JFrame, JOptionPane, JTable, SwingUtilities}
import scala.collection.mutable.ListBuffer
import org.junit.Assert._
import org.junit.{After, Test}
import com.bratafen.projectconf.MyParser

class MainFrameTest {

  /**
   * Set by open and read by the assertions; it stays null when a test stops before opening, which
   * is why closeFrame checks it.
   */
  var frame: MainFrame = _

  @After def closeFrame(): Unit = if (frame != null) frame.myJFrame.dispose()

  /** Runs body on the event thread, as Main runs the program, and returns its result. */
  def onEdt[T](body: => T): T = {
    var result: Option[T] = None
    // invokeAndWait returns only after body has run, so result is filled before result.get; an
    // exception from body comes back through invokeAndWait before that point.
    SwingUtilities.invokeAndWait(() => result = Some(body))
    result.get
  }

  /**
   * Runs body on the event thread while another thread answers each modal dialog it opens: a
   * message is kept and its dialog closed, a file chooser is handed to chooser. Returns the
   * messages in order.
   */
  def answering(chooser: JFileChooser => Unit = _.cancelSelection())(body: => Unit): List[String] = {
    val messages = ListBuffer[String]()
    // A dialog stays showing until its queued dispose runs, so seen keeps the 50 ms loop from
    // recording the same message twice.
    val seen = scala.collection.mutable.Set[Window]()
    // Volatile so that the helper thread's loop sees the false written in the finally block.
    @volatile var running = true
    val answerer = new Thread(() => while (running) {
      Window.getWindows.foreach {
        case d: JDialog if d.isShowing && !seen(d) =>
          seen += d
          d.getContentPane.getComponent(0) match {
            // The dispose is queued to the event thread, which owns the dialog; closing the dialog
            // ends its modal wait so body can go on.
            case pane: JOptionPane => messages.synchronized(messages += pane.getMessage.toString); SwingUtilities.invokeLater(() => d.dispose())
            // The callback runs on the event thread, where approving or cancelling closes the
            // chooser's dialog.
            case fc: JFileChooser => SwingUtilities.invokeLater(() => chooser(fc))
          }
        case _ =>
      }
      Thread.sleep(50)
    })
    answerer.start()
    // The finally block stops and joins the helper even when body throws, so no answering thread
    // outlives its call.
    try onEdt(body) finally { running = false; answerer.join() }
    messages.synchronized(messages.toList)
  }

  /**
   * Each pair is a file name and its UTF-8 text; folder() with no pairs gives an empty folder.
   */
  def folder(files: (String, String)*): File = {
    val dir = Files.createTempDirectory("projectconf").toFile
    files.foreach { case (name, text) => Files.write(new File(dir, name).toPath, text.getBytes("UTF-8")) }
    dir
  }

  /**
   * Read relative to the working directory on each call, so every test gets a fresh copy to edit
   * with replace.
   */
  def testdata = new String(Files.readAllBytes(Paths.get("testdata", "project.conf")), "UTF-8")

  /** Opens the folder as Main does and returns the messages of the dialogs run shows. */
  def open(dir: File): List[String] = answering() {
    // run's dialogs are answered with the default callback, which cancels any file chooser.
    frame = new MainFrame(new JFrame, dir.getPath)
    frame.run()
  }

  /** The filled rows of a table, each as its cells joined by "|". */
  def rows(t: JTable): Set[String] =
    (0 until t.getRowCount).filter(r => t.getValueAt(r, 0) != null && t.getValueAt(r, 0).toString.nonEmpty)
      .map(r => (0 until t.getColumnCount).map(t.getValueAt(r, _)).mkString("|")).toSet

  /**
   * Keeps the tab names whose flag in mapTabOKKO is false.
   */
  def tabsKO: Set[String] = frame.mapTabOKKO.filter(!_._2).keySet.toSet

  @Test(timeout = 60000)
  def cleanProjectConfFillsEveryTab(): Unit = {
    val messages = open(folder("project.conf" -> testdata))
    assertTrue(messages.mkString, messages.head.startsWith("Parsing is OK for File"))
    assertEquals("demo", frame.jtfProject.getText)
    assertEquals("1.0", frame.jtfRelease.getText)
    assertEquals(Set("web|http| port=8080", "shell|ssh| port=22 username=\"admin\" password=\"secret\""), rows(frame.jtServicesList))
    assertEquals(Set("web|/var/log/web /var/log/app"), rows(frame.jtLogsRootsList))
    assertEquals(Set("web|/etc/web"), rows(frame.jtConfigsRootsList))
    assertEquals(Set("web|start=\"/etc/init.d/web start\" stop=\"/etc/init.d/web stop\""), rows(frame.jtRestartCommandsList))
    assertEquals(Set("srv1|127.0.0.1 services=web,shell", "srv2|127.0.0.2 services=shell"), rows(frame.jtServersList))
    // A group read from parentheses keeps a trailing space in its cell; the next test expects none
    // for a group written without them.
    assertEquals(Set("srv|srv1 srv2 "), rows(frame.jtGroups))
    assertEquals(2, rows(frame.jtToolSpecificProperties).size)
    assertEquals(Set(), tabsKO)
    (0 until frame.tabPane.getTabCount).foreach(i => assertEquals(frame.LIGHTGREEN, frame.tabPane.getBackgroundAt(i)))
  }

  @Test(timeout = 60000)
  def dottedNamesAndGroupsWithoutParenthesesAreLoaded(): Unit = {
    val messages = open(folder("project.conf" -> testdata.replace("srv1", "srv1.prod").replace("( srv1.prod srv2 )", "srv1.prod srv2")))
    assertTrue(messages.mkString, messages.head.startsWith("Parsing is OK for File"))
    assertEquals(Set("srv1.prod|127.0.0.1 services=web,shell", "srv2|127.0.0.2 services=shell"), rows(frame.jtServersList))
    assertEquals(Set("srv|srv1.prod srv2"), rows(frame.jtGroups))
    assertEquals(2, rows(frame.jtToolSpecificProperties).size)
  }

  @Test(timeout = 60000)
  def faultyProjectConfMarksItsTabsAndStillFillsTheTables(): Unit = {
    // web lacks the port http needs and g names srv9, which is never declared, so exactly
    // ServicesList and Groups should turn KO.
    val messages = open(folder("project.conf" -> ("Project\tbad\n\nServicesList\n\tweb : http\n\tbase : mysql port=3306 driver=com.mysql.Driver\n\n" +
      "ServersList\n\tsrv1 : 127.0.0.1 services=web\n\nGroups\n\tg ( srv1 srv9 )\n")))
    assertTrue(messages.mkString, messages.head.startsWith("Parsing is KO"))
    assertEquals(Set("ServicesList", "Groups"), tabsKO)
    assertEquals("bad", frame.jtfProject.getText)
    assertEquals(Set("web|http|", "base|mysql| port=3306 driver=com.mysql.Driver"), rows(frame.jtServicesList))
    assertEquals(Set("srv1|127.0.0.1 services=web"), rows(frame.jtServersList))
    assertEquals(Set("g|srv1 srv9 "), rows(frame.jtGroups))
  }

  @Test(timeout = 60000)
  def connectionsXmlIsImportedWhenThereIsNoProjectConf(): Unit = {
    def connection(id: String, ip: String, port: String, login: String) =
      s"<Connection><IdConnection>$id</IdConnection><RemoteAddress>$ip</RemoteAddress><IpPort>$port</IpPort><Login>$login</Login><Password>pw</Password></Connection>"
    val dir = folder("connections.xml" -> ("<Connections>" + connection("web01", "127.0.0.1", "22", "admin") +
      connection("web02", "127.0.0.2", "22", "admin") + connection("db01", "127.0.0.3", "2222", "root") + "</Connections>"))
    assertEquals(Nil, open(dir))
    assertEquals(dir.getName, frame.jtfProject.getText)
    // Maps each parameters cell to its service name, so the test passes whichever name, ssh0 or
    // ssh1, each login gets.
    val services = rows(frame.jtServicesList).map(_.split("\\|")).map(r => r(2) -> r(0)).toMap
    assertEquals(Set("ssh0", "ssh1"), services.values.toSet)
    assertTrue(rows(frame.jtServicesList).forall(_.contains("|ssh|")))
    val admin = services("    port=22    username=\"admin\"    password=\"pw\"")
    val root = services("    port=2222    username=\"root\"    password=\"pw\"")
    // The two servers with the same port and login point at one shared service.
    assertEquals(Set("web01|    127.0.0.1    services=" + admin, "web02|    127.0.0.2    services=" + admin, "db01|    127.0.0.3    services=" + root),
      rows(frame.jtServersList))
    assertEquals(Set("web|web01 web02", "db|db01"), rows(frame.jtGroups))
    // The rebuilt text of the imported folder must parse with an empty report.
    assertEquals("", MyParser.parseConf(frame.recreateConf))
  }

  @Test(timeout = 60000)
  def typeOfServiceColumnDrawsTheRowsType(): Unit = {
    open(folder())
    val table = frame.jtServicesList
    table.setValueAt("mysql", 0, 1)
    // Asks the table for the renderer of the type column each time; row 0 holds mysql and row 1 is
    // empty, so row 1 must come back with no selection instead of row 0's choice.
    def drawn(row: Int) = table.getCellRenderer(row, 1).getTableCellRendererComponent(table, table.getValueAt(row, 1), false, false, row, 1).asInstanceOf[JComboBox[Object]]
    assertEquals("mysql", onEdt(drawn(0).getSelectedItem))
    assertTrue(onEdt((0 until drawn(0).getItemCount).map(drawn(0).getItemAt).contains("mysql")))
    assertNull(onEdt(drawn(1).getSelectedItem))
  }

  @Test(timeout = 60000)
  def checkParsesTheEditedTables(): Unit = {
    open(folder("project.conf" -> testdata))
    // Looks for the web row among the first 30 rows of the table.
    val web = (0 until 30).find(frame.jtServicesList.getValueAt(_, 0) == "web").get
    frame.jtServicesList.setValueAt(" port=9090", web, 2)
    val ok = answering()(frame.jbCheck.doClick())
    assertTrue(ok.mkString, ok.head.startsWith("Parsing is OK"))
    assertEquals(Set(), tabsKO)
    frame.jtServicesList.setValueAt("", web, 2)
    frame.jtGroups.setValueAt("srv1 srv2 srv9", 0, 1)
    val srv2 = (0 until 30).find(frame.jtServersList.getValueAt(_, 0) == "srv2").get
    // Blanking srv2's name removes that server, so the group's srv2 is reported as unknown as
    // well.
    frame.jtServersList.setValueAt("", srv2, 0)
    val ko = answering()(frame.jbCheck.doClick())
    assertTrue(ko.mkString, ko.head.contains("web : http needs port") && ko.head.contains("the server srv9 is unknown") &&
      ko.head.contains("the server srv2 is unknown"))
    assertEquals(Set("ServicesList", "Groups"), tabsKO)
    assertEquals(frame.LIGHTRED, frame.tabPane.getBackgroundAt(frame.tabPane.indexOfTab("Groups")))
  }

  @Test(timeout = 60000)
  def saveWritesTheRebuiltTextOnlyWhenItParses(): Unit = {
    val dir = folder("project.conf" -> testdata)
    open(dir)
    val saved = new File(dir, "saved.conf")
    // The 5000-character filler is longer than any text asserted here, so the final equality shows
    // the old content was replaced, not only overwritten at the start.
    Files.write(saved.toPath, ("#" * 5000).getBytes("UTF-8"))
    val web = (0 until 30).find(frame.jtServicesList.getValueAt(_, 0) == "web").get
    frame.jtServicesList.setValueAt("", web, 2)
    var asked = false
    // With web's port cleared the rebuilt text does not parse, so saving must not open the chooser
    // at all.
    answering { chooser => asked = true; chooser.cancelSelection() }(frame.jbSave.doClick())
    assertFalse(asked)
    frame.jtServicesList.setValueAt(" port=8080", web, 2)
    answering { chooser => chooser.setSelectedFile(saved); chooser.approveSelection() }(frame.jbSave.doClick())
    assertEquals(frame.recreateConf, new String(Files.readAllBytes(saved.toPath), "UTF-8"))
  }

  @Test(timeout = 60000)
  def cancelDisposesTheFrame(): Unit = {
    open(folder())
    frame.jbCancel.doClick()
    // After dispose the frame is no longer displayable.
    assertFalse(frame.myJFrame.isDisplayable)
  }
}
