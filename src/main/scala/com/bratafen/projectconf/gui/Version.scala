/*
 * Holds the version text that MainFrame appends to its window title.
 */
package com.bratafen.projectconf.gui

object Version {
  val version = "Version 0.1 04/02/2013"
}
