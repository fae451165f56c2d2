package com.bratafen.projectconf

import javax.swing._
import com.bratafen.projectconf.gui.MainFrame

object Main {
  def main(args: Array[String]): Unit = {
    javax.swing.SwingUtilities.invokeLater(new Runnable {
      def run(): Unit = {
        // Needs one argument; with none, args(0) throws on the event thread.
        val application = new MainFrame(new JFrame, args(0))
        application run
      }
    })
  }
}
