/*
 * Checks MyParser.parseConf by building a text that starts with a project line and comparing the
 * returned report with an empty string for a valid text, or with the expected error lines. The
 * report is split into trimmed, non-empty lines and compared as a set, so neither the order of
 * messages nor the blank lines between them matter. The last test passes a text with no project
 * line straight to parseConf.
 */
package com.bratafen.projectconf

import org.junit.Assert._
import org.junit.Test

class MyParserTest {

  /** Parses one project with the given sections. */
  def check(sections: String): String = MyParser.parseConf("Project p\n\n" + sections)

  /**
   * Splitting on "\n", trimming and dropping empty lines turns "A\n\n B\n" into Set("A", "B"), and
   * any repeated message collapses into one.
   */
  def messages(sections: String): Set[String] = check(sections).split("\n").map(_.trim).filter(_.nonEmpty).toSet

  @Test
  def servicesNeedTheParametersOfTheirKind(): Unit = {
    // An empty report means the whole text parsed; each service kind here gets exactly the
    // parameters that the failing cases below show it needs.
    assertEquals("", check("ServicesList\nbroker : wmbrk port=7080\nweb : http port=80\nbase : mysql port=3306 driver=com.mysql.Driver"))
    assertEquals(Set("ServicesList => broker : wmbrk needs port"), messages("ServicesList\nbroker : wmbrk"))
    assertEquals(Set("ServicesList => s : ssh needs username", "ServicesList => s : ssh needs password", "ServicesList => s : ssh needs port"),
      messages("ServicesList\ns : ssh"))
    assertEquals(Set("ServicesList => base : mysql needs driver"), messages("ServicesList\nbase : mysql port=3306"))
    // The ftp line is rejected as a whole rather than for a missing parameter, and the expected
    // message keeps two spaces between the colon and ftp.
    assertEquals(Set("ServicesList : The line => f :  ftp port=21 is not correct"), messages("ServicesList\nf : ftp port=21"))
  }

  @Test
  def rootsAndRestartCommandsNeedTheirValues(): Unit = {
    assertEquals("", check("LogsRootsList\nweb : /var/log \"/var/my logs\"\n\nConfigsRootsList\nweb : /etc\n\n" +
      "RestartCommandsList\nweb : start=\"/etc/init.d/web start\" stop=/bin/stop"))
    assertEquals(Set("LogsRootsList => web : has no directory", "ConfigsRootsList => web : has no directory",
      "RestartCommandsList => web : misses stop command"),
      messages("LogsRootsList\nweb : \n\nConfigsRootsList\nweb : \n\nRestartCommandsList\nweb : start=/bin/start"))
  }

  @Test
  def groupsNameKnownServersWhateverTheSectionOrder(): Unit = {
    // Groups precedes ServersList here, so the group check must accept servers that are declared
    // further down the text.
    assertEquals("", check("Groups\ng ( s1 s2 )\n\nServersList\ns1 : 127.0.0.1 services=web\ns2 : 127.0.0.2 services=web"))
    assertEquals(Set("ServersList => s1 : misses services list, it is necessary at least", "Groups => g :the server s9 is unknown"),
      messages("ServersList\ns1 : 127.0.0.1 user=x\n\nGroups\ng ( s1 s9 )"))
    assertEquals(Set("Groups => g : has no server list"), messages("Groups\ng ( )"))
  }

  @Test
  def toolSpecificPropertiesNeedTheParametersOfTheirTool(): Unit = {
    // timerange passes with duration instead of end, as the second case's message allows either
    // one.
    assertEquals("", check("ToolSpecificProperties\ntimerange : begin=0 period=60 duration=10\nlog-get : includemasks=*.log"))
    assertEquals(Set("ToolSpecificProperties => publish : misses wwwRoot parameter", "ToolSpecificProperties => timerange : misses end or duration parameter",
      "ToolSpecificProperties => jmxexpert : misses monitorPacing parameter"),
      messages("ToolSpecificProperties\npublish : fileRoot=/f\ntimerange : begin=0 period=60\njmxexpert : duration=10"))
    assertEquals(Set("ToolSpecificProperties => deploy : is unknown"), messages("ToolSpecificProperties\ndeploy : target=/opt"))
  }

  @Test
  def aTextWithoutItsProjectLineIsAGeneralFailure(): Unit = {
    // Without its leading project line, the text gets this fixed sentence in place of a list of
    // errors.
    assertEquals("general failure to parse the whole config", MyParser.parseConf("ServicesList\nweb : http port=80"))
  }
}
