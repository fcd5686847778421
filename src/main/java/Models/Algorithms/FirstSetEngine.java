/*
 * Computes FIRST sets of a CFG by fixed-point iteration and records each stage as an AlgorithmStep
 * holding a title, German explanatory text and a snapshot of every current set. run seeds
 * terminals with themselves and gives ε to nonterminals having a production that starts with ε. It
 * then orders the nonterminals by a depth-first search and repeats passes over all productions
 * until a pass adds nothing. firstOfWord reruns run, then applies the same left-to-right rule to a
 * symbol sequence. steps, firstSets and firstSetOfWord are fields reused by every call, so each
 * call overwrites the previous results.
 */
package Models.Algorithms;

import Models.CFG.CFG;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import lombok.Getter;

public class FirstSetEngine {
    private final CFG cfg;
    /**
     * Shared by run and firstOfWord; both clear it first, and callers get an unmodifiable copy, so
     * later calls do not alter lists already returned.
     */
    private final List<AlgorithmStep> steps = new ArrayList<>();

    /**
     * The getters hand out these live collections, which the next run or firstOfWord clears and
     * refills.
     */
    @Getter
    private final Map<String, Set<String>> firstSets = new HashMap<>();
    @Getter
    private final Set<String> firstSetOfWord = new HashSet<>();

    public FirstSetEngine(CFG cfg) {
        this.cfg = cfg;
    }

    // Methods for getting FIRST-Sets
    public List<AlgorithmStep> run() {
        steps.clear();
        firstSets.clear();

        // 1. INITIALISIERUNG DER TERMINALE
        for (String X : cfg.getTerminals()) {
            // Terminal sets are fixed single-element sets made with Set.of; for terminal a,
            // FIRST(a) = {a}.
            firstSets.put(X, Set.of(X));
        }
        // DESCRIPTION Terminals
        steps.add(new AlgorithmStep(
                "Initialisierung der Terminale",
                "Alle Terminale beinhalten nur sich selbst in ihrer FIRST-Menge.\nIn diesem Fall sind die Terminale:" + cfg.getTerminals(),
                firstSetsToString()
        ));

        for (String X : cfg.getNonTerminals()) {
            // Every symbol used on a right side, apart from ε, must be a terminal or nonterminal
            // of the grammar, because the lookups below call firstSets.get on it without a null
            // check.
            firstSets.put(X, new HashSet<>());
        }

        StringBuilder epsilonProductions = new StringBuilder();
        epsilonProductions.append("Alle Nichtterminale werden zunächst mit einer leeren FIRST-Menge initialisiert.\n");
        epsilonProductions.append("Wir überprüfen nun alle Produktionen der Grammatik auf\n").append("ε-Produktionen:\n");
        Map<String,Set<List<String>>> productions = cfg.getProductions();
        for (String X : productions.keySet()) {
            for (List<String> rhs : productions.get(X)) {
                // A right side counts as an ε-production when its first symbol is ε; getFirst
                // throws NoSuchElementException on an empty list, so each right side must hold at
                // least one symbol.
                if (rhs.getFirst().equals("ε")) {
                    epsilonProductions.append(X).append(" → ").append(rhs).append("\n");
                    firstSets.get(X).add("ε");
                }
            }
        }
        epsilonProductions.append("Für alle Nichtterminale, die ε produzieren, wird ε zu deren FIRST-Menge hinzugefügt.\n");

        // DESCRIPTION EPSILON PRODUCTIONS
        steps.add(new AlgorithmStep(
                "Überprüfung auf ε-Produktionen",
                epsilonProductions.toString(),
                firstSetsToString()
        ));

        // 2. Iteration bis keine Änderungen mehr auftreten

        // DESCRIPTION Iteration Start
        steps.add(new AlgorithmStep(
                "Iterative Berechnung der FIRST-Mengen",
                "Nun berechnen wir iterativ die FIRST-Mengen für alle Nichtterminale, bis keine Änderungen mehr auftreten.\n",
                firstSetsToString()
        ));

        // Optimierte Reihenfolge der Nonterminale basierend auf Produktionen
        List<String> optimizedOrder = getOptimizedIterationOrder(productions, cfg.getNonTerminals());

        // Passes repeat until one adds nothing. Sets only grow and can only receive ε or symbols
        // already present in other sets, so the loop ends; any pass that adds something is
        // followed by at least one more.
        int iterationCount = 0;
        boolean changed;
        do {
            changed = false;
            iterationCount++;
            // Snapshot taken before the pass, used only in the summary text at its end.
            String oldFirstSets = firstSetsToString();
            // Alle Nonterminale durchgehen (optimierte Reihenfolge)
            for (String X : optimizedOrder) {
                // DESC Iterationsanfang f Nonterminal
                StringBuilder iterationDescription = new StringBuilder();
                iterationDescription.append("Wir betrachten einzeln alle Produktionen des Nichtterminal ").append(X).append(", die nicht ε erzeugen:\n\n");

                // Prüfe ob es Produktionen gibt
                if (productions.get(X) == null || productions.get(X).isEmpty()) {
                    iterationDescription.append("Keine Produktionen für ").append(X).append(" vorhanden.\n\n");
                    // DESC Endzusammenfassung der Iteration
                    steps.add(new AlgorithmStep(
                            "Iteration " + iterationCount + " für Nichtterminal " + X,
                            iterationDescription.toString(),
                            firstSetsToString()
                    ));
                    continue;
                }

                // Scans each right side left to right, adding FIRST(Yi) without ε for each symbol
                // and stopping at the first set that lacks ε. For X → A b with FIRST(A) = {a, ε}:
                // a is added, the scan moves on, b is added from {b}, and the scan stops there.
                for (List<String> rhs : productions.get(X)) {
                    // DESC Produktion
                    iterationDescription = new StringBuilder();
                    iterationDescription.append("Produktion: ").append(X).append(" → ").append(String.join(" ", rhs)).append("\n\n");


                    for (String Yi : rhs) {
                        // ε symbols inside a right side are skipped rather than looked up.
                        if (Yi.equals("ε")) continue;
                        // DESC Symbol in Produktion

                        iterationDescription.append("Betrachte das Symbol: ").append(Yi).append("\n\n");
                        // DESC: Beinhaltet das Symbol ε?

                        iterationDescription.append("Beinhaltet ").append(firstSetToString(Yi)).append(" ein ε?\n");
                        if (!firstSets.get(Yi).contains("ε")) {
                            iterationDescription.append("Nein, FIRST(").append(Yi).append(") enthält nicht ε.\n\n");
                            // The flag is threaded through the helper, so changed stays true once
                            // any addition has happened in this pass.
                            changed = addFirstYiToFirstX(changed, iterationDescription, Yi, X);
                            // DESC Nachricht, dass FIRST(Yi) kein ε enthält --> Ende der Produktion wird nicht betrachtet
                            iterationDescription.append("Da FIRST(").append(Yi).append(") kein ε enthält, betrachten wir keine weiteren Symbole der Produktion.\n\n");
                            // Nein--> keine weiteren Symbole der Produktion werden betrachtet
                            break;
                        }
                        // Ja--> FIRST(Yi)\{ε} wird zu FIRST(X) hinzugefügt
                        iterationDescription.append("Ja, FIRST(").append(Yi).append(") enthält ε.\n\n");
                        changed = addFirstYiToFirstX(changed, iterationDescription, Yi, X);
                        // DESC Nachricht, dass FIRST(Yi) + ε enthält --> Symbol 1 weiter
                        iterationDescription.append("Da FIRST(").append(Yi).append(") ε enthält, betrachten wir das nächste Symbol in der Produktion.\n\n");

                    }

                    // if all symbols in production have ε in their FIRST sets
                    boolean allContainEpsilon = true;
                    // Rechecks the whole right side because the scan above may have stopped early;
                    // a side made only of ε has no symbols to check and leaves the flag true.
                    for (String Yj : rhs) {
                        if (!Yj.equals("ε")) {
                            if (!firstSets.get(Yj).contains("ε")) {
                                allContainEpsilon = false;
                                break;
                            }
                        }
                    }

                    // DESC Zusammenfassung der Iteration für Nonterminal X
                    steps.add(new AlgorithmStep(
                            "Iteration " + iterationCount + " für Nichtterminal " + X,
                            iterationDescription.toString(),
                            firstSetsToString()
                    ));

                    if (allContainEpsilon) {
                        // add returns false when ε is already present, so the extra step and the
                        // change flag appear only when ε is new; for X → ε the seeding step
                        // already added it.
                        if(firstSets.get(X).add("ε")) {
                            // DESC ε zu FIRST(X) hinzufügen
                            // Ja--> ε wird zu FIRST(X) hinzugefügt
                            steps.add(new AlgorithmStep(
                                    "Alle Symbole der Produktion enthalten ε in ihren FIRST-Mengen",
                                    "Da alle Symbole der Produktion ein ε in ihren FIRST-Mengen enthalten, fügen wir ε zu FIRST(" + X + ") hinzu.\n",
                                    firstSetsToString()
                            ));
                            changed = true;
                        }
                    } else {
                        // DESC: ε nicht zu FIRST(X) hinzufügen
                        // Nein--> ε wird nicht zu FIRST(X) hinzugefügt
                        steps.add(new AlgorithmStep(
                                "Ein Symbol der Produktion enthält nicht ε in seiner FIRST-Menge",
                                "Nicht alle Symbole der Produktion enthalten ε in ihren FIRST-Mengen, daher fügen wir kein ε zu FIRST(" + X + ") hinzu.\n",
                                firstSetsToString()
                        ));
                    }
                }
                // Added after all productions of X; nonterminals without productions skip it
                // through the continue above.
                steps.add(new AlgorithmStep(
                        "Iteration " + iterationCount + " für Nichtterminal " + X + " abgeschlossen",
                        "Alle Produktionen von " + X + " wurden betrachtet und die FIRST-Mengen entsprechend aktualisiert.",
                        firstSetsToString()
                ));
            }

            // DESC: Zusammenfassung der Iteration
            // Information darüber, ob Änderungen vorgenommen wurden
            StringBuilder iterationSummary = new StringBuilder();
            iterationSummary.append("Zusammenfassung der Iteration ").append(iterationCount).append(":\n\n");
            iterationSummary.append("Vor der Iteration hatten wir folgende FIRST-Mengen:\n\n").append(oldFirstSets).append("\n");
            iterationSummary.append("Nach der Iteration haben wir folgende FIRST-Mengen:\n\n").append(firstSetsToString()).append("\n");
            if(changed) {
                iterationSummary.append("Es wurden Änderungen an den FIRST-Mengen vorgenommen, daher wird eine weitere Iteration durchgeführt.\n");
            } else {
                iterationSummary.append("Es wurden keine Änderungen an den FIRST-Mengen vorgenommen, daher ist der Algorithmus abgeschlossen.\n");
            }
            steps.add(new AlgorithmStep(
                    "Resultat nach Iteration " + iterationCount,
                    iterationSummary.toString(),
                    firstSetsToString()
            ));
        } while (changed);

        // List.copyOf gives an unmodifiable snapshot, so the next clear of steps does not touch
        // it.
        return List.copyOf(steps);
    }


    /**
     * Unites FIRST(Yi) minus ε into FIRST(X) and writes the formula and its result into sb.
     * Returns true if anything was added, and otherwise the incoming flag. For example, FIRST(X) =
     * {a} and FIRST(Yi) = {b, ε} adds b, returns true and shows {a, b}.
     */
    public boolean addFirstYiToFirstX(boolean changed, StringBuilder sb, String Yi, String X) {
        sb.append("FIRST(").append(X).append(") sei nun:\n\n");
        sb.append(firstSetToString(X));
        sb.append("\n∪\n");
        sb.append("(").append(firstSetToString(Yi)).append(")\\{ε}\n\n");
        // didAdd only chooses the text; the returned flag also carries changes made earlier in the
        // pass.
        boolean didAdd = false;
        for (String s : firstSets.get(Yi)) {
            if (!s.equals("ε")) {
                if (firstSets.get(X).add(s)) {
                    changed = true;
                    didAdd = true;
                }
            }
        }
        if (didAdd) {
            sb.append("Ergebnis:\n\n");
            sb.append(firstSetToString(X)).append("\n\n");
        } else {
            sb.append("Es wurden keine neuen Elemente zu FIRST(").append(X).append(") hinzugefügt.\n\n");
        }
        return changed;
    }

    /**
     * run() clears and refills steps, so the returned steps are the full FIRST computation plus a
     * last step that states FIRST(word), and the result is kept in firstSetOfWord. An empty word,
     * or one made only of ε, gives {ε}. Every other symbol must belong to the grammar.
     */
    public List<AlgorithmStep> firstOfWord(List<String> word) {
        steps.clear();
        firstSetOfWord.clear();

        run(); // run algorithm to get FIRST sets needed

        // Same left-to-right rule as in run: for the word A b with FIRST(A) = {a, ε}, a and then b
        // are added, and the scan stops at b, giving {a, b} without ε.
        boolean allContainEpsilon = true;
        for (String Xi : word) {
            if (Objects.equals(Xi, "ε")) continue;
            for (String s : firstSets.get(Xi)) {
                if (!s.equals("ε")) {
                    firstSetOfWord.add(s);
                }
            }
            if (!firstSets.get(Xi).contains("ε")) {
                allContainEpsilon = false;
                break;
            }
        }
        if (allContainEpsilon) {
            firstSetOfWord.add("ε");
        }
        steps.add(new AlgorithmStep(
                "FIRST-Menge des Wortes " + String.join(" ", word),
                "Mit den berechneten FIRST-Mengen ergibt sich:\nFIRST(" + String.join(" ", word) + ") = {" + String.join(", ", firstSetOfWord) + "}\n",
                firstSetsToString()
        ));

        return List.copyOf(steps);
    }


    /**
     * Set.toString gives square brackets, which are swapped for braces: [a, b] becomes {a, b} and
     * an empty set [] becomes {}. An unknown symbol yields a message instead of failing.
     */
    public String firstSetToString(String symbol) {
        Set<String> firstSet = firstSets.get(symbol);
        if (firstSet == null) {
            return "Symbol " + symbol + " ist nicht in der Grammatik enthalten.";
        }
        StringBuilder sb = new StringBuilder(firstSet.toString());
        sb.setCharAt(0, '{');
        sb.setCharAt(sb.length() - 1, '}');
        return "FIRST(" + symbol + ") = " + sb;
    }

    public String firstSetsToString() {
        StringBuilder sb = new StringBuilder();
        // Lines follow the HashMap's iteration order, which need not match the order of the
        // grammar.
        for (String symbol : firstSets.keySet()) {
            sb.append(firstSetToString(symbol)).append("\n");
        }
        return sb.toString();
    }

    // Methode um optimale Iterationsreihenfolge basierend auf den Produktionen der Grammatik zu finden
    private List<String> getOptimizedIterationOrder(Map<String, Set<List<String>>> productions, Set<String> nonTerminals) {
        List<String> order = new ArrayList<>();
        Set<String> visited = new HashSet<>();
        Set<String> visiting = new HashSet<>();

        // A local class lets visit recurse while reading the enclosing method's locals.
        class TopologicalSort {
            void visit(String node) {
                if (visited.contains(node)) {
                    return;
                }
                // A node still in progress means a cycle; returning here cuts it, so within a
                // cycle the order is arbitrary and the repeated passes in run settle the sets.
                if (visiting.contains(node)) {
                    // Zyklus gefunden
                    return;
                }

                visiting.add(node);

                Set<List<String>> rhsList = productions.getOrDefault(node, Collections.emptySet());
                for (List<String> rhs : rhsList) {
                    for (String symbol : rhs) {
                        if (symbol.equals("ε")) break;
                        if (nonTerminals.contains(symbol)) {
                            visit(symbol);
                            // Wenn das Symbol ε nicht in FIRST enthält, müssen wir nicht weitergehen
                            if (!firstSets.get(symbol).contains("ε")) {
                                break;
                            }
                        } else {
                            // Terminal gefunden, keine weiteren Abhängigkeiten
                            break;
                        }
                    }
                }

                visiting.remove(node);
                visited.add(node);
                order.add(node);
            }
        }

        TopologicalSort dfs = new TopologicalSort();
        for (String nt : nonTerminals) {
            dfs.visit(nt);
        }

        return order;
    }
}
