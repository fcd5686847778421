/*
 * Edits the grammar's non-terminal set: typed names are trimmed and sent to the controller, a
 * selected entry can be removed, and the list is rebuilt from the controller on every grammar
 * change.
 */
package View.Panels.InputPanels;

import Controller.ChangeListeners.GrammarChangeListener;
import Controller.Controller;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class NonTerminalEditorPanel extends JPanel implements GrammarChangeListener {

    private final Controller controller;
    private final DefaultListModel<String> model = new DefaultListModel<>();
    private final JList<String> list = new JList<>(model);

    public NonTerminalEditorPanel(Controller controller) {
        this.controller = controller;
        controller.subscribeGrammarChange(this);

        setBorder(BorderFactory.createTitledBorder("Nichtterminale"));
        setLayout(new BorderLayout());

        JTextField input = new JTextField();
        JButton add = new JButton("Hinzufügen");
        JButton remove = new JButton("Löschen");

        // Pressing Enter in the field acts like the add button. The field is cleared even when the
        // controller rejects the name, and the rejection is shown as a dialog.
        input.addActionListener(e -> {
            String t = input.getText().trim();
            if (!controller.addNonTerminal(t)) {
                JOptionPane.showMessageDialog(this, "Ungültiges Nichtterminal.");
            }
            input.setText("");
        });

        add.addActionListener(e -> {
            String t = input.getText().trim();
            if (!controller.addNonTerminal(t)) {
                JOptionPane.showMessageDialog(this, "Ungültiges Nichtterminal.");
            }
            input.setText("");
        });

        // Without a selection nothing happens; a refused removal is reported as the name being
        // used as start symbol or in productions.
        remove.addActionListener(e -> {
            String selected = list.getSelectedValue();
            if (selected != null && !controller.removeNonTerminal(selected)) {
                JOptionPane.showMessageDialog(this, "Nichtterminal wird als Startsymbol oder in Produktionen verwendet.");
            }
        });

        JPanel bottom = new JPanel(new BorderLayout());
        bottom.add(input, BorderLayout.CENTER);
        bottom.add(add, BorderLayout.EAST);

        add(new JScrollPane(list), BorderLayout.CENTER);
        add(bottom, BorderLayout.NORTH);
        add(remove, BorderLayout.SOUTH);
    }


    @Override
    public void onGrammarChange() {
        // The model is cleared and refilled in the controller's order rather than patched, so
        // removed names disappear. Until the first notification the list is empty because the
        // constructor does not fill it.
        model.clear();
        controller.getNonTerminals().forEach(model::addElement);
    }
}
