/*
 * Checks that a project folder argument was given, then builds a MainFrame for it and runs it on
 * the Swing event thread.
 */
package com.bratafen.projectconf

import javax.swing._
import com.bratafen.projectconf.gui.MainFrame

object MyMain {

  def main(args: Array[String]): Unit = {
    if (args.isEmpty) { System.err.println("Usage: MyMain <project folder>"); sys.exit(1) }
    // Swing components should be created on the event dispatch thread, so construction is queued
    // there.
    javax.swing.SwingUtilities.invokeLater(new Runnable {
      def run(): Unit = {
        val application = new MainFrame(new JFrame, args(0))
        application run
      }
    })
  }

}
