package com.bratafen.projectconf.gui

import java.awt.Component
import javax.swing.JComboBox
import javax.swing.JTable
import javax.swing.table.TableCellRenderer

/**
 * Draws each cell of a column as a combo box over items, with the cell's value selected, so a row
 * shows its value as the combo box editor does.
 */
class ColumnRenderer(items: Array[Object]) extends JComboBox[Object](items) with TableCellRenderer {

  override def getTableCellRendererComponent(table: JTable, value: Object, isSelected: Boolean, hasFocus: Boolean, row: Int, column: Int): Component = {
    // The model takes the value as it is, so an empty cell or a type missing from items is drawn
    // as it stands instead of the previous row's choice.
    getModel.setSelectedItem(value)
    this
  }
}
