/*
 * Builds an LL(1) parsing table for a copy of the grammar from FIRST and FOLLOW sets that the
 * constructor computes up front. run() clears its state and creates an empty cell for every
 * nonterminal paired with each terminal and with ε, which serves as the end-marker column. It then
 * walks the nonterminals in sorted order. Each production is entered under the terminals in FIRST
 * of its body and, when that body can derive ε, under FOLLOW of its head. Every phase records an
 * AlgorithmStep holding a text snapshot of the table, so the returned steps show the table filling
 * up.
 */
package Models.Algorithms;

import Models.CFG.CFG;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class ParsingTableEngine {
    private final CFG original;
    private final List<AlgorithmStep> steps = new ArrayList<>();

    private final FirstSetEngine firstSetEngine;
    private final FollowSetEngine followSetEngine;

    /** Repräsentiert einen Eintrag in der Parsing Tabelle, also eine NonTerminal-Terminal Kombination. */
    private record ParsingTableKey(String nonTerminal, String terminal) {
        /**
         * Rejecting nulls here lets equals below call equals on both fields without a null check.
         */
        private ParsingTableKey {
            if (nonTerminal == null || terminal == null) {
                throw new IllegalArgumentException("NonTerminal und Terminal dürfen nicht null sein");
            }
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // The record pattern checks the type and unpacks the other key's components in one
            // step. Equality therefore depends only on the two strings, consistent with the
            // record's generated hashCode.
            if (!(o instanceof ParsingTableKey(String otherNonTerminal, String otherTerminal))) return false;
            return nonTerminal.equals(otherNonTerminal) && terminal.equals(otherTerminal);
        }

        @Override
        public String toString() {
            // Produces the M[A, t] notation used in the step texts and in the table dump.
            return "M[" + nonTerminal + ", " + terminal + "]";
        }
    }

    /** Parsing Tabelle: Mapping von (NonTerminal, Terminal) zu einer Menge von Produktionen. */
    private final Map<ParsingTableKey, Set<List<String>>> parsingTable = new HashMap<>();

    /** Erzeugt eine ParsingTableEngine für eine CFG. */
    public ParsingTableEngine(CFG cfg) {
        // The grammar is copied for reading productions, while both set engines are built from the
        // caller's grammar. The FIRST engine is obtained from the FOLLOW engine, and both are run
        // here so that run() can read finished results.
        this.original = new CFG(cfg);
        this.followSetEngine = new FollowSetEngine(cfg);
        this.firstSetEngine = followSetEngine.getFirstEngine();
        firstSetEngine.run();

        followSetEngine.run();
    }

    public List<AlgorithmStep> run() {
        // Clearing both collections lets run() be called again on the same engine without leftover
        // cells or steps.
        parsingTable.clear();
        steps.clear();

        initParsingTable();
        steps.add(new AlgorithmStep(
                "Initialisierung der Parsing Tabelle",
                "Zunächst wird die Parsing Tabelle als eine leere zweidimensionale Matrix initialisiert.\n"
                        + "Sie ordnet jedem möglichen Paar aus Nichtterminal (A) und Terminal (t), inklusive Endmarker ε, eine Menge von Produktionen zu.\n"
                        + "Die Schreibweise M[A, t] wird verwendet, um den Eintrag für das Nichtterminal A und das Terminal t oder den Endmarker ε zu bezeichnen.\n",
                parsingTableToString()
        ));

        // A TreeSet sorts the nonterminals alphabetically, so the steps come out in the same order
        // regardless of the grammar's set order.
        Set<String> sortedNonTerminals = new TreeSet<>(original.getNonTerminals());

        for (String A : sortedNonTerminals) {
            StringBuilder descriptionA = new StringBuilder();
            descriptionA.append("Betrachte alle Produktionen von ").append(A).append(":\n");


            //Wenn A keine Produktionen hat wird der Schritt übersprungen
            if (original.getProductions().get(A) == null || original.getProductions().get(A).isEmpty()) {
                descriptionA.append("Keine Produktionen für ").append(A).append("\n");
                // A nonterminal without productions still gets one step, so every nonterminal
                // appears in the trace.
                steps.add(new AlgorithmStep("Betrachte Produktionen von " + A, descriptionA.toString(), parsingTableToString()));
                continue;
            }

            // Zeige alle Produktionen von A
            for (List<String> alpha : original.getProductions().get(A)) {
                descriptionA.append(A).append(" → ").append(String.join(" ", alpha)).append("\n");
            }
            steps.add(new AlgorithmStep("Betrachte Produktionen von " + A, descriptionA.toString(), parsingTableToString()));

            StringBuilder descriptionFirst = new StringBuilder();
            descriptionFirst.append("Betrachte nun die FIRST-Mengen der Rümpfe von ").append(A).append(". Falls diese ein Terminal t ")
                    .append("enthalten, füge die entsprechende Produktion in die Zelle aus A und t ein.\n\n")
                    .append("Betroffene Mengen sind:\n\n");
            for (List<String> alpha : original.getProductions().get(A)) {
                // firstOfWord stores its result inside the engine and getFirstSetOfWord reads it
                // back, so the two calls must stay paired and in this order.
                firstSetEngine.firstOfWord(alpha);
                Set<String> firstAlpha = firstSetEngine.getFirstSetOfWord();
                // Turns the collection's bracketed form into set notation by overwriting the first
                // and last characters, e.g. [a, b] becomes {a, b}.
                StringBuilder firstAlphaStr = new StringBuilder(firstAlpha.toString());
                firstAlphaStr.setCharAt(0, '{');
                firstAlphaStr.setCharAt(firstAlphaStr.length() - 1, '}');

                descriptionFirst.append("FIRST(") .append(String.join(" ", alpha)) .append(") = ") .append(firstAlphaStr) .append("\n");

                for (String t : firstAlpha) {
                    // ε is not an input symbol here; productions whose body can vanish are placed
                    // by the FOLLOW phase below.
                    if (!t.equals("\u03B5")) {
                        addToParsingTable(A, t, alpha);
                    }
                }
            }
            steps.add(new AlgorithmStep("Hinzufügen der Produktionen von " + A + " mithilfe der FIRST-Mengen", descriptionFirst.toString(), parsingTableToString()));

            // ε in der FIRST-Menge der Rümpfe
            StringBuilder descriptionFollow = new StringBuilder();
            descriptionFollow.append("Falls die FIRST-Menge eines Rumpfes ε enthält, füge die Produktion auch für alle Terminale und ε in FOLLOW(A) ein.\n\n")
                    .append("Betroffene Mengen sind:\n\n");

            for (List<String> alpha : original.getProductions().get(A)) {
                // FIRST is recomputed per body because the engine keeps only the most recent
                // word's result.
                firstSetEngine.firstOfWord(alpha);
                Set<String> firstAlpha = firstSetEngine.getFirstSetOfWord();
                if (firstAlpha.contains("\u03B5")) {
                    descriptionFollow.append("Da ε ∈ FIRST(") .append(String.join(" ", alpha)) .append(") ist, betrachten wir nun FOLLOW(") .append(A) .append("):\n");

                    Set<String> followA = followSetEngine.getFollowSets().get(A);
                    StringBuilder followAStr = new StringBuilder(followA.toString());
                    followAStr.setCharAt(0, '{');
                    followAStr.setCharAt(followAStr.length() - 1, '}');

                    descriptionFollow.append("FOLLOW(") .append(A) .append(") = ") .append(followAStr) .append("\n");

                    descriptionFollow.append("Für alle Terminale t ∈ FOLLOW(") .append(A) .append(") füge die Produktion ") .append(A) .append(" → ") .append(String.join(" ", alpha)) .append(" in M[") .append(A) .append(", t] ein.\n");

                    // Each real terminal in FOLLOW(A) receives the ε-deriving production, e.g.
                    // FOLLOW(A) = {), ε} puts it in M[A, )] here and in M[A, ε] below.
                    for (String t : followA) {
                        if (!t.equals("\u03B5")) {
                            addToParsingTable(A, t, alpha);
                        }
                    }

                    descriptionFollow.append("Falls auch ε ∈ FOLLOW(") .append(A) .append(") ist, füge die Produktion ") .append(A) .append(" → ") .append(String.join(" ", alpha)) .append(" in M[") .append(A) .append(", ε] ein.\n");
                    // The explanatory sentence is always appended, but the ε column is filled only
                    // when ε is actually in FOLLOW(A).
                    if (followA.contains("\u03B5")) {
                        addToParsingTable(A, "\u03B5", alpha);
                    }
                }
            }
            steps.add(new AlgorithmStep("Hinzufügen der Produktionen von " + A + " mithilfe der FOLLOW-Mengen", descriptionFollow.toString(), parsingTableToString()));
        }
        // Returns an unmodifiable copy so callers keep their steps even after a later run() clears
        // the internal list.
        return List.copyOf(steps);
    }


    // ===================== Parsing Tabelle füllen ==========================

    /** Initialisiert die Parsing Tabelle. */
    private void initParsingTable() {
        for (String A : original.getNonTerminals()) {
            for (String t : original.getTerminals()) {
                ParsingTableKey key = new ParsingTableKey(A, t);
                // Every cell exists from the start, so the dump also lists empty cells, shown as
                // "M[A, t] → " with nothing after the arrow.
                parsingTable.computeIfAbsent(key, k -> new HashSet<>());
            }
            // Auch für ε in der Parsing Tabelle Spalte
            ParsingTableKey key = new ParsingTableKey(A, "\u03B5");
            parsingTable.computeIfAbsent(key, k -> new HashSet<>());
        }
    }

    /**
     * Fügt eine Produktion in die Parsing Tabelle ein.
     *
     * @param A Nichtterminal A
     * @param t Terminal t
     * @param production Produktion, als Liste von Strings (Symbole der Produktion)
     */
    private void addToParsingTable(String A, String t, List<String> production) {
        ParsingTableKey key = new ParsingTableKey(A, t);
        // computeIfAbsent also creates cells for symbols outside the terminal set. Because cells
        // are sets of lists compared by content, adding the same production to one cell twice
        // keeps a single copy.
        parsingTable.computeIfAbsent(key, k -> new HashSet<>()).add(production);
    }

    /** Gibt die Parsing Tabelle als String zurück. */
    public String parsingTableToString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Parsing Tabelle:\n");

        // Lines follow HashMap iteration order, which is unsorted. A cell with several productions
        // joins them with " | ".
        for (Map.Entry<ParsingTableKey, Set<List<String>>> entry : parsingTable.entrySet()) {
            ParsingTableKey key = entry.getKey();
            Set<List<String>> prods = entry.getValue();

            sb.append(key.toString()).append(" → ");

            List<String> prodStrings = new ArrayList<>();
            for (List<String> prod : prods) {
                prodStrings.add(String.join(" ", prod));
            }

            sb.append(String.join(" | ", prodStrings))
                    .append("\n");
        }

        return sb.toString();
    }



}
