/*
 * Start screen that lists the available algorithms as buttons in the left half of a split pane,
 * with an explanation area in the right half. Hovering over a button copies its title and
 * description into the shared label and text area and scrolls the text back to the top. Clicking
 * passes the matching AlgorithmType to the controller. Titles and descriptions come in pairs from
 * one array, and the click handler maps the title text back to an algorithm, so both places must
 * use exactly the same strings.
 */
package View.Panels;

import Controller.Controller;

import Models.Navigation.AlgorithmType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

public class StartPanel extends JPanel  {

    /**
     * All buttons share this label and the text area below it: each hover overwrites them, so the
     * right side shows the last hovered entry and stays empty until the first hover.
     */
    private final JLabel infoTitle;
    private final JTextArea infoText;
    /**
     * Receives the chosen algorithm when a button is clicked.
     */
    private final Controller navigator;

    public StartPanel(Controller navigator) {
        this.infoTitle = new JLabel("", SwingConstants.CENTER);
        this.infoText = new JTextArea();
        this.navigator = navigator;

        // BorderLayout puts the heading at the top, the split pane in the centre and the footer at
        // the bottom.
        setLayout(new BorderLayout());
        setBackground(Color.WHITE);

        JLabel title = new JLabel("Wähle einen Algorithmus", SwingConstants.CENTER);
        title.setFont(new Font("SansSerif", Font.BOLD, 24));
        title.setBorder(new EmptyBorder(20, 20, 20, 20));
        add(title, BorderLayout.NORTH);

        // A vertical BoxLayout stacks the buttons from top to bottom in array order.
        JPanel leftPanel = new JPanel();
        leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.Y_AXIS));
        leftPanel.setBorder(new EmptyBorder(16, 16, 16, 16));
        // Copies the white background set just above; if the two calls were swapped, the left
        // panel would get the default background instead.
        leftPanel.setBackground(getBackground());

        // Beschreibung in rechter Fläche (lange Texte erlaubt)
        JScrollPane infoScroll = new JScrollPane(infoText);

        // Texte und Buttons
        String[][] buttonNames = {
                {
                        "Eliminierung von Linksrekursion",
                        "Die Eliminierung von Linksrekursion ist ein essenzieller Transformierungsschritt für kontextfreie Grammatiken, insbesondere um sie für Top-Down-Parser nutzbar zu machen. Linksrekursion lässt sich jedoch nur dann eliminieren, wenn die zugrundeliegende Grammatik weder Zyklen, ε-Produktionen, noch unnütze Symbole (unerreichbar oder nicht erzeugend) enthält. Sollte die Grammatik eine dieser Eigenschaften besitzen, so ist nicht garantiert, dass der Algorithmus eine Äquivalente Grammatik konstruiert! Glücklicherweise existieren Verfahren, um solche Grammatiken in Äquivalente umzuwandeln, die eben diese Eigenschaften nicht besitzen (siehe Chomsky Normalform).\n\nTritt in einer Grammatik Linksrekursion auf – wenn also ein Nichtterminal so abgeleitet werden kann, dass es ganz links in seiner eigenen Produktion wiederkehrt –, würde ein Top-Down-Parser in einer Endlosschleife stecken bleiben. Ziel des Verfahrens ist es, eine solche Eingabegrammatik, die weder Zyklen noch ε-Produktionen enthalten darf, in eine äquivalente Form komplett ohne Linksrekursion umzuwandeln.\n\nDer Algorithmus löst das Problem iterativ: Zunächst wird eine beliebige, feste Reihenfolge für alle Nichtterminale festgelegt. Für jedes Nichtterminal wird dann Schritt für Schritt zuerst die indirekte Linksrekursion beseitigt, indem man in den Regeln des Nichtterminals die Produktionen der in der Reihenfolge vorangegangenen Nichtterminale einsetzt. \n\nAnschließend wird die verbliebene unmittelbare Linksrekursion eliminiert. Dazu wird ein völlig neues Nichtterminal eingeführt. Die ursprünglichen rekursiven Regeln werden in eine rechtsrekursive Struktur umgewandelt, bei der die Endung an das neue Nichtterminal übergeben wird, welches die Wiederholungen abarbeitet und letztlich auch das leere Wort (ε) erzeugen kann. Nach dem Durchlauf aller Nichtterminale ist die resultierende Grammatik garantiert frei von Linksrekursion."
                },
                {
                        "Linksfaktorisierung",
                        "Die Linksfaktorisierung ist eine elementare Transformationstechnik für kontextfreie Grammatiken, die besonders dafür genutzt wird, Grammatiken für prädiktive Top-Down-Parser (wie LL(1)-Parser) vorzubereiten. Ihr Hauptziel ist es, Nichtdeterminismus aufzulösen, der entsteht, wenn mehrere Produktionsregeln eines Nichtterminals mit dem exakt selben Präfix beginnen. In einem solchen Fall wüsste der Parser anhand der nächsten Eingabezeichen nicht sofort, welche der Alternativen angewendet werden muss.\n\nBei diesem Verfahren wird die Grammatik schrittweise modifiziert: Zunächst sucht man für jedes Nichtterminal nach Alternativen, die ein gemeinsames, längstmögliches Präfix besitzen. Dieses Präfix wird \"ausgeklammert\", indem man die betreffenden Regeln so zusammenfasst, dass das anfängliche Nichtterminal nur noch auf das gemeinsame Präfix gefolgt von einem neu eingeführten Nichtterminal verweist. Das neue Nichtterminal übernimmt dann die Rolle, die restlichen Suffixe der zuvor zusammengefassten Regeln zu erzeugen. Sollte eine ursprüngliche Alternative ausschließlich aus dem Präfix bestanden haben, wird für diese das leere Wort (ε) übernommen. Dieser Ausklammerungsprozess wird iterativ so lange wiederholt, bis innerhalb der gesamten Grammatik kein Nichtterminal mehr über zwei oder mehr Alternativen verfügt, die mit demselben Symbol beginnen."
                },
                {
                        "FIRST-Sets",
                        "FIRST-Sets (oder auch FIRST-Mengen) sind ein fundamentales Konzept bei der Analyse kontextfreier Grammatiken und essenziell für den Bau von Parsern. Sie dienen dazu, sämtliche Terminalsymbole zu identifizieren, die am Anfang eines Wortes auftauchen können, welche von einer bestimmten Basis (Terminal, Nichtterminal oder Wort) abgeleitet wurde.\n\nDie Berechnung erfolgt iterativ: Für einfache Terminalsymbole enthält die Menge exakt dieses Zeichen. Für Nichtterminale wird geprüft, aus welchen Komponenten ihre Produktionen bestehen. Abhängig davon, ob ein folgendes Symbol das leere Wort (ε) erzeugen kann, werden schrittweise die First-Mengen der betrachteten Symbole gebündelt. Letztendlich ermöglichen die vollständigen FIRST-Sets einem Parser, durch den Blick auf das nächste Eingabezeichen zielsicher vorherzusagen, welche Produktionsregel für die weitere Verarbeitung angewendet werden muss (siehe Parsing Tabelle)."
                },
                {
                        "FOLLOW-Sets",
                        "Ein FOLLOW-Set beinhaltet alle Terminalsymbole, die in einem gültigen Wort einer kontextfreien Grammatik unmittelbar auf ein Nichtterminal folgen können. Die Berechnung dieser Mengen ist ein iterativer Prozess, der die Grammatik selbst sowie ihre zuvor ermittelten FIRST-Sets als Eingabe benötigt.\n\nZunächst wird dem FOLLOW-Set des Startsymbols das leere Wort (ε) hinzugefügt. Anschließend werden alle Produktionsregeln der Grammatik durchsucht: Gibt es eine Regel, bei der hinter einem Nichtterminal ein weiterer Suffix folgt, werden alle Terminalsymbole aus dessen FIRST-Menge (exklusive ε) in das FOLLOW-Set übernommen. Falls dieser folgende Suffix das leere Wort erzeugen kann oder das Nichtterminal ganz am Ende der Produktion steht, fließen zusätzlich alle Elemente aus dem FOLLOW-Set des Kopfes dieser Produktion ein. Dieser Vorgang wird so lange wiederholt, bis sich die generierten FOLLOW-Sets nicht mehr verändern."
                },
                {
                        "Parsing-Tabelle",
                        "Die Parsing-Tabelle ist das Herzstück eines jeden Parsers. Sie bildet die Verbindung zwischen der syntaktischen Definition einer Programmiersprache und dem konkreten Parsingprozess. Dabei wird für jedes Nichtterminal und jedes mögliche Lookup‑Symbol aus dem Eingabestring festgelegt, welche Produktionsregeln als nächstes anzuwenden sind. Dadurch ermöglicht sie es dem Parser, anhand des nächsten Eingabesymbols zu entscheiden, wie die Ableitung fortgesetzt werden kann.\n\nDie Tabelle entsteht aus den FIRST‑ und FOLLOW‑Mengen der Grammatik: Für jede Produktion werden jene Terminalsymbole bestimmt, die als erstes in den vom Rumpf einer Produktion ableitbaren Wörtern auftreten können, und genau für diese Kombinationen wird die entsprechende Regel in die Tabelle eingetragen. Falls ein Rumpf das leere Wort erzeugen kann, werden zusätzlich die Symbole aus FOLLOW des Kopfes der Produktion berücksichtigt.\n\nZum einen macht die Parsing‑Tabelle den Parsingprozess effizient und vorhersehbar, da jede Entscheidung in konstanter Zeit getroffen wird. Zum anderen dient sie als diagnostisches Werkzeug, um Konflikte, Mehrdeutigkeiten oder strukturelle Probleme einer Grammatik sichtbar zu machen. "
                }

        };

        // Linke Seite: scrollbares Buttons-Panel
        for (String[] btnInfo : buttonNames) {
            // Each entry is a pair {title, description}. The scroll pane is passed in so that the
            // hover handler can reset its scrollbar, which is why infoScroll is created before the
            // loop.
            JButton btn = createButton(btnInfo[0], btnInfo[1], infoScroll);
            leftPanel.add(btn);
            // Adds a fixed 12-pixel gap below every button, the last one included.
            leftPanel.add(Box.createRigidArea(new Dimension(0, 12)));
        }
        // The glue takes up the leftover height, so the buttons stay packed at the top instead of
        // spreading out.
        leftPanel.add(Box.createVerticalGlue());

        // Lets the button column scroll when the window is too short for all five buttons.
        JScrollPane leftScroll = new JScrollPane(leftPanel);
        leftScroll.setBorder(BorderFactory.createEmptyBorder());

        // Rechte Seite: Beschreibung
        JPanel rightPanel = new JPanel(new BorderLayout());
        rightPanel.setBorder(new EmptyBorder(16, 16, 16, 16));
        rightPanel.setBackground(Color.WHITE);
        infoTitle.setFont(new Font("SansSerif", Font.BOLD, 20));
        infoTitle.setBorder(new EmptyBorder(8, 8, 8, 8));
        rightPanel.add(infoTitle, BorderLayout.NORTH);

        // Read-only and word-wrapped, so the long descriptions fit the pane width and only scroll
        // up and down.
        infoText.setEditable(false);
        infoText.setLineWrap(true);
        infoText.setWrapStyleWord(true);
        infoText.setFont(new Font("SansSerif", Font.PLAIN, 14));
        infoText.setBorder(new EmptyBorder(8, 8, 8, 8));

        infoScroll.setBorder(BorderFactory.createLineBorder(new Color(0xE0E0E0)));
        rightPanel.add(infoScroll, BorderLayout.CENTER);

        // Split Pane mit verschiebbarer Trennlinie
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftScroll, rightPanel);
        // The resize weight splits any added width: a quarter goes to the buttons and the rest to
        // the description, so widening the window by 400 px adds 100 px on the left and 300 px on
        // the right.
        split.setResizeWeight(0.25); // links 25%
        split.setContinuousLayout(true);
        // Adds the arrow controls on the divider that collapse one side with a single click.
        split.setOneTouchExpandable(true);
        add(split, BorderLayout.CENTER);

        // Footer
        JLabel footer = new JLabel("Project: LL(1)-Visualizer — Hover zeigt Info, Klick wechselt zur Eingabe", SwingConstants.CENTER);
        // The footer only describes how to use the screen; it has no listener of its own.
        footer.setBorder(new EmptyBorder(10, 10, 20, 10));
        footer.setFont(new Font("SansSerif", Font.PLAIN, 12));
        add(footer, BorderLayout.SOUTH);
    }

    /**
     * Builds one styled algorithm button: hovering fills the shared description area, and clicking
     * starts the algorithm named by its title.
     */
    private JButton createButton(String title, String description, final JScrollPane infoScroll) {
        // The HTML label centres the title and lets it wrap over several lines; the title goes in
        // unescaped, so any HTML markup in it would be interpreted.
        JButton btn = new JButton("<html><center>" + title + "</center></html>");
        btn.setFont(new Font("SansSerif", Font.PLAIN, 18));
        btn.setBackground(new Color(66, 133, 244));
        btn.setForeground(Color.WHITE);
        // Stops the focus rectangle from being painted over the coloured background.
        btn.setFocusPainted(false);
        btn.setBorder(BorderFactory.createEmptyBorder(12, 16, 12, 16));
        btn.setCursor(new Cursor(Cursor.HAND_CURSOR));
        btn.setAlignmentX(Component.CENTER_ALIGNMENT);
        // An unbounded width lets BoxLayout stretch each button to the column width, while the
        // 52-pixel cap keeps it from growing taller.
        btn.setMaximumSize(new Dimension(Integer.MAX_VALUE, 52));

        btn.addMouseListener(new MouseAdapter() {
            // Captured once when the listener is created, so entering always darkens from the
            // original blue and leaving restores it; repeated hovers never stack the darkening.
            final Color orig = btn.getBackground();

            @Override
            public void mouseEntered(MouseEvent e) {
                btn.setBackground(orig.darker());
                infoTitle.setText(title);
                infoText.setText(description);
                // Deferred until after the current event so it runs once Swing has handled the new
                // text; setText leaves the caret at the end, which would otherwise scroll long
                // descriptions to the bottom.
                SwingUtilities.invokeLater(() -> {
                    infoText.setCaretPosition(0); // nach oben
                    // The scrollbar is reset as well, because the viewport may still hold the
                    // scroll position from an earlier description.
                    if (infoScroll.getVerticalScrollBar() != null) {
                        infoScroll.getVerticalScrollBar().setValue(0);
                    }
                });
            }
            @Override
            public void mouseExited(MouseEvent e) {
                // Only the colour is restored; the description stays visible after the pointer
                // leaves.
                btn.setBackground(orig);
            }
        });

        // An action listener fires when a focused button is pressed with the keyboard as well as
        // when it is clicked, so the switch below runs in both cases.
        btn.addActionListener(e -> {
            // Maps the displayed title back to its algorithm, so each case must match its title in
            // buttonNames exactly; a button whose title has no case does nothing.
            switch (title) {
                case "Eliminierung von Linksrekursion" -> navigator.startOptionSelected(AlgorithmType.LEFT_RECURSION);
                case "Linksfaktorisierung" -> navigator.startOptionSelected(AlgorithmType.LEFT_FACTORING);
                case "FIRST-Sets" -> navigator.startOptionSelected(AlgorithmType.FIRST_SETS);
                case "FOLLOW-Sets" -> navigator.startOptionSelected(AlgorithmType.FOLLOW_SETS);
                case "Parsing-Tabelle" -> navigator.startOptionSelected(AlgorithmType.PARSING_TABLE);
            }
        });

        return btn;
    }

}
