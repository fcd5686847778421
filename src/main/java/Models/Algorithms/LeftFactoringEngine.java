/*
 * Left-factors a context-free grammar on a private copy and logs each change as an AlgorithmStep.
 * run() loops over the nonterminals and lets leftFactorOnce factor the first one whose
 * alternatives share a prefix. It then starts a new pass, since factoring adds a nonterminal and
 * changes the grammar. leftFactorOnce takes the longest prefix shared by any two alternatives from
 * longestCommonPrefix and a fresh name from freshNonTerminal. Passes stop once no nonterminal can
 * be factored.
 */
package Models.Algorithms;

import Models.CFG.CFG;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class LeftFactoringEngine {

    private final CFG grammar;
    /**
     * Cleared at the start of run(); callers receive an unmodifiable copy.
     */
    private final List<AlgorithmStep> steps = new ArrayList<>();

    /**
     * Konstruktor: erhält die Eingabe-Grammatik.
     */
    public LeftFactoringEngine(CFG cfg) {
        this.grammar = new CFG(cfg); // kopieren, um Original nicht zu verändern
    }

    /**
     * Führt die Linksfaktorisierung durch.
     * Jeder Schritt wird als AlgorithmStep dokumentiert.
     */
    public List<AlgorithmStep> run() {
        steps.clear();

        steps.add(new AlgorithmStep(
                "Initiale Grammatik",
                "Dies ist der Ausgangszustand der Grammatik vor der Linksfaktorisierung.\nGemeinsame Suffixe werden nun iterativ identifiziert und ausgegliedert, bis keine weiteren gemeinsamen Präfixe mehr existieren.\n",
                grammar.toString()
        ));

        boolean changed;
        int iteration = 1;

        do {
            changed = false;
            // Für jedes Nichtterminal nach einem großen gemeinsamen Prefix suchen
            for (String A : new ArrayList<>(grammar.getNonTerminals())) {
                // The loop runs over a copy of the nonterminals because leftFactorOnce adds one.
                // Each nonterminal checked before the factored one logs a "no factoring" step, so
                // such steps repeat across passes.
                if (leftFactorOnce(A)) {
                    changed = true;
                    break; // nach Änderung neu starten
                } else {
                    steps.add(new AlgorithmStep(
                            "Keine Linksfaktorisierung für " + A,
                            "Es wurden keine gemeinsamen Präfixe in den Produktionen von " + A + " gefunden, die ausgegliedert werden können.",
                            grammar.toString()
                    ));
                }
            }
            // The counter advances only on passes that changed the grammar; the last, unchanged
            // pass is reported by the "Fertig" step.
            if(changed) {
                steps.add(new AlgorithmStep(
                        "Veränderung in Iteration " + (iteration++),
                        "Die Grammatik hat sich in dieser Iteration geändert.\nEs wird nun überprüft, ob weitere Linksfaktorisierungen möglich sind.\n",
                        grammar.toString()
                ));
            }
        } while (changed);

        steps.add(new AlgorithmStep(
                "Fertig",
                "Die Grammatik hat sich in dieser Iteration nicht geändert.\nEs ist keine weitere Linksfaktorisierung mehr möglich.\nDie resultierende Grammatik ist unten abzulesen!\n",
                grammar.toString()
        ));

        return List.copyOf(steps);
    }

    /**
     * Führt eine Linksfaktorisierung für gegebenes Nichtterminal A durch, falls möglich.
     * A -> α β1 | α β2 → A -> α A'
     *                     A' -> β1 | β2
     */
    private boolean leftFactorOnce(String A) {
        Set<List<String>> prods = grammar.getProductions().get(A);
        // With no alternatives or a single one, no prefix can be shared.
        if (prods == null || prods.size() < 2) return false;

        // Gemeinsamen Prefix finden (längster gemeinsamer Prefix über mindestens 2 RHS)
        List<String> prefix = longestCommonPrefix(prods);
        // Empty when no two alternatives start with the same symbol.
        if (prefix.isEmpty()) return false;

        // Auf all RHS, die mit prefix beginnen, anwenden (gruppieren)
        List<List<String>> prefixProds = new ArrayList<>();
        // Every alternative starting with the prefix is grouped, not only the pair that produced
        // it. Matches are gathered into a list first, so the removals below do not happen while
        // prods is being iterated.
        for (List<String> rhs : prods) {
            if (rhs.size() >= prefix.size() && rhs.subList(0, prefix.size()).equals(prefix)) {
                prefixProds.add(rhs);
            }
        }

        // Entferne die alten Produktionen A -> ...
        for (List<String> rhs : prefixProds) {
            grammar.removeProduction(A, rhs);
        }

        // Neues Nichtterminal erzeugen
        String APrime = freshNonTerminal(A);
        grammar.addNonTerminal(APrime);

        // Füge Produktion A -> prefix APrime hinzu
        List<String> newRhsForA = new ArrayList<>(prefix);
        newRhsForA.add(APrime);
        grammar.addProduction(A, newRhsForA);

        // Restregeln in APrime einsetzen
        for (List<String> rhs : prefixProds) {
            List<String> suffix = rhs.subList(prefix.size(), rhs.size());
            // An alternative equal to the prefix leaves an empty suffix, written as ["ε"]; other
            // suffixes are copied out of the subList view of the removed alternative.
            List<String> newRhs = suffix.isEmpty() ? List.of("ε") : new ArrayList<>(suffix);
            grammar.addProduction(APrime, newRhs);
        }

        StringBuilder description = new StringBuilder();
        description.append("Linksfaktorisierung des Nichtterminals ").append(A).append(".\n\n");
        description.append("Betroffene Produktionen von ").append(A).append(":\n");
        for (List<String> rhs : prefixProds) {
            description.append("  ").append(A).append(" -> ")
                    .append(String.join(" ", rhs))
                    .append("\n");
        }
        description.append("\n");
        description.append("Diese Produktionen teilen sich das gemeinsame Präfix:\n  ")
                .append(String.join(" ", prefix.isEmpty() ? List.of("ε") : prefix))
                .append("\n\n");

        steps.add(new AlgorithmStep(
                "Identifikation eines gemeinsamen Präfixes",
                description.toString(),
                grammar.toString()
        ));

        description = new StringBuilder();
        description.append("Vorgehen:\n");
        description.append("- Das gemeinsame Präfix wird in eine neue Produktion ausgelagert:\n");
        description.append("    ").append(A).append(" -> ")
                .append(String.join(" ", prefix.isEmpty() ? List.of("ε") : prefix))
                .append(" ").append(APrime).append("\n");
        description.append("- Das neue Nichtterminal ").append(APrime)
                .append(" übernimmt die unterschiedlichen Fortsetzungen (Suffixe) der ursprünglichen Produktionen.\n");
        description.append("  Für jede betroffene Produktion wird das Präfix entfernt und der Rest als Produktion\n");
        description.append("  von ").append(APrime).append(" eingefügt (leerer Rest wird als ε notiert).\n\n");

        steps.add(new AlgorithmStep(
                "Linksfaktorisierung von " + A,
                description.toString(),
                grammar.toString()
        ));

        return true;
    }

    /**
     * Compares every pair of alternatives and keeps the longest shared leading run of symbols. On
     * a tie the first pair found wins, since only a strictly longer match replaces it. Returns an
     * empty list if no pair shares a first symbol.
     */
    private List<String> longestCommonPrefix(Set<List<String>> prods) {
        List<String> prefix = Collections.emptyList();
        List<List<String>> all = new ArrayList<>(prods);
        for (int i = 0; i < all.size(); i++) {
            List<String> a = all.get(i);
            for (int j = i + 1; j < all.size(); j++) {
                List<String> b = all.get(j);
                int maxLen = Math.min(a.size(), b.size());
                int idx = 0;
                while (idx < maxLen && a.get(idx).equals(b.get(idx))) {
                    idx++;
                }
                if (idx > prefix.size()) {
                    prefix = new ArrayList<>(a.subList(0, idx));
                }
            }
        }
        return prefix;
    }

    /**
     * Erzeuge ein frisches Nichtterminal für A.
     */
    private String freshNonTerminal(String base) {
        // Appends apostrophes until the name is not yet a nonterminal, so A becomes A', or A'' if
        // A' exists. Terminal names are not checked.
        String candidate = base;
        do {
            candidate = candidate + "'";
        } while (grammar.getNonTerminals().contains(candidate));
        return candidate;
    }
}
