/*
 * Checks for a project folder argument, then builds a MainFrame for that folder and runs it on the
 * Swing event thread.
 */
package com.bratafen.projectconf

import javax.swing._
import com.bratafen.projectconf.gui.MainFrame

object Main {
  def main(args: Array[String]): Unit = {
    // Exits with status 1 before any Swing work, because args(0) is read below.
    if (args.isEmpty) { System.err.println("Usage: Main <project folder>"); sys.exit(1) }
    javax.swing.SwingUtilities.invokeLater(new Runnable {
      def run(): Unit = {
        val application = new MainFrame(new JFrame, args(0))
        application run
      }
    })
  }
}
