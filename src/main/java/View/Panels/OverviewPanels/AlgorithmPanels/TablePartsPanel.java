/*
 * Turns a textual parsing table into a grid with nonterminals as rows and terminals as columns,
 * building a fresh table model on each setContent call.
 */
package View.Panels.OverviewPanels.AlgorithmPanels;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;

public class TablePartsPanel extends JPanel {
    private JTable table = new JTable();

    public TablePartsPanel() {
        setLayout(new BorderLayout(0, 10));
        setBorder(new EmptyBorder(12, 12, 12, 12));

        JScrollPane scrollPane = new JScrollPane(table);
        add(scrollPane, BorderLayout.CENTER);
    }

    public void setContent(String tableString) {
        String[] lines = tableString.split("\n");
        // Tree sets sort the row and column labels alphabetically and drop duplicates.
        Set<String> nonTerminals = new TreeSet<>();
        Set<String> terminals = new TreeSet<>();
        Map<String, Map<String, String>> data = new HashMap<>();

        // Zeilen der Form "[NT, T] → Produktion" parsen:
        for (String line : lines) {
            // The heading line and blank lines hold no cell.
            if (line.trim().equals("Parsing Tabelle:") || line.trim().isEmpty()) continue;

            int bracketStart = line.indexOf('[');
            int bracketEnd = line.indexOf(']');
            int arrowPos = line.indexOf("→");
            // Lines lacking a bracket or an arrow are ignored rather than rejected.
            if (bracketStart == -1 || bracketEnd == -1 || arrowPos == -1) continue;

            String keyPart = line.substring(bracketStart + 1, bracketEnd); // z.B. "Comp, c"
            // The key is split at the first ", " only, so "[E, id] → T E'" gives nt "E", t "id"
            // and the production "T E'", and any later comma stays inside the terminal.
            String[] parts = keyPart.split(", ", 2);
            if (parts.length != 2) continue;

            String nt = parts[0].trim();
            String t = parts[1].trim();
            String prod = line.substring(arrowPos + 1).trim();

            nonTerminals.add(nt);
            terminals.add(t);
            // A later line for the same pair overwrites the earlier production in that cell.
            data.computeIfAbsent(nt, k -> new HashMap<>()).put(t, prod);
        }

        // Tabellenkopf: "NT \ T", dann alle Terminale als Spalten
        List<String> columns = new ArrayList<>();
        columns.add("NT \\ T");
        columns.addAll(terminals);

        DefaultTableModel model = new DefaultTableModel(columns.toArray(), 0);

        // Tabellenzeilen
        for (String nt : nonTerminals) {
            Object[] row = new Object[columns.size()];
            row[0] = nt;
            int colIdx = 1;
            for (String t : terminals) {
                // Pairs that were never listed yield an empty cell.
                row[colIdx++] = data.getOrDefault(nt, Collections.emptyMap()).getOrDefault(t, "");
            }
            model.addRow(row);
        }

        table.setModel(model);
    }
}
