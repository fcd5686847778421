/*
 * Edits the grammar's terminals. Text typed in the top field is added through the controller, the
 * selected list entry is removed through it, and the list is rebuilt from the controller on each
 * grammar change. The constructor does not fill the model, so the list shows terminals only after
 * the first onGrammarChange.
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

public class TerminalEditorPanel extends JPanel implements GrammarChangeListener {
    private final Controller controller;
    private final DefaultListModel<String> model = new DefaultListModel<>();
    private final JList<String> list = new JList<>(model);

    public TerminalEditorPanel(Controller controller) {
        this.controller = controller;
        controller.subscribeGrammarChange(this);

        setBorder(BorderFactory.createTitledBorder("Terminale"));
        setLayout(new BorderLayout());

        JTextField input = new JTextField();
        JButton add = new JButton("Hinzufügen");
        JButton remove = new JButton("Löschen");

        // Enter in the field and the add button run the same steps: trim the text, ask the
        // controller, show a dialog on refusal, then clear the field even when the terminal was
        // refused.
        input.addActionListener(e -> {
            String t = input.getText().trim();
            if (!controller.addTerminal(t)) {
                JOptionPane.showMessageDialog(this, "Ungültiges Terminal.");
            }
            input.setText("");
        });
        add.addActionListener(e -> {
            String t = input.getText().trim();
            if (!controller.addTerminal(t)) {
                JOptionPane.showMessageDialog(this, "Ungültiges Terminal.");
            }
            input.setText("");
        });
        remove.addActionListener(e -> {
            String selected = list.getSelectedValue();
            // Without a selection the click does nothing; a refusal from the controller is shown
            // as the message that the terminal is used in productions.
            if (selected != null && !controller.removeTerminal(selected)) {
                JOptionPane.showMessageDialog(this, "Terminal wird in Produktionen verwendet.");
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
        // Clearing before refilling keeps the list equal to the controller's terminals, with no
        // leftovers from removed ones.
        model.clear();
        controller.getTerminals().forEach(model::addElement);
    }
}
