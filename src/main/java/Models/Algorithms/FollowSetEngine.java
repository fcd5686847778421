/*
 * Computes FOLLOW sets for every nonterminal and terminal of a context-free grammar by fixpoint
 * iteration, and records each reasoning step in German as an AlgorithmStep for display. The
 * constructor runs a FirstSetEngine up front, because run() asks it for FIRST of each suffix β
 * that follows a symbol X on some right-hand side. Each pass visits the symbols in the order from
 * getOptimizedOrder and uses findAToBeta to get head/suffix pairs. It adds FIRST(β) without ε to
 * FOLLOW(X), and adds FOLLOW(A) as well when FIRST(β) holds ε. Passes repeat until one adds
 * nothing, and the results stay readable through the followSets getter.
 */
package Models.Algorithms;

import Models.CFG.CFG;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import lombok.Getter;

public class FollowSetEngine {

    /**
     * Private copy of the input grammar, from which the productions, symbols and start symbol are
     * read.
     */
    private final CFG cfg;
    /**
     * Rebuilt by each run(); callers get an unmodifiable copy, so clearing it on a later run
     * leaves lists already returned intact.
     */
    private final List<AlgorithmStep> steps = new ArrayList<>();
    @Getter
    private final Map<String, Set<String>> followSets = new HashMap<>();
    @Getter
    private final FirstSetEngine firstEngine;

    public FollowSetEngine(CFG cfg) {
        this.cfg = new CFG(cfg);

        // Built from the grammar passed in rather than from the copy, and run at once so that
        // firstOfWord can be called during run().
        this.firstEngine = new FirstSetEngine(cfg);

        firstEngine.run();
    }

    public List<AlgorithmStep> run(){
        steps.clear();
        Set<String> allSymbols = new HashSet<>(cfg.getNonTerminals());
        allSymbols.addAll(cfg.getTerminals());

        for (String symbol : allSymbols) {
            // Each run puts a fresh empty set under every symbol, so a second run starts from
            // empty sets.
            followSets.put(symbol, new HashSet<>());
        }
        // The start symbol must be one of the grammar's symbols; otherwise get returns null and
        // this add throws a NullPointerException.
        followSets.get(cfg.getStartSymbol()).add("ε");

        steps.add(new AlgorithmStep("Initialisierung der FOLLOW-Sets",
                "Alle FOLLOW-Sets werden mit einer leeren Menge initialisiert.\nZu der FOLLOW-Menge des Startsymbols wird zusätzlich der Endmarker ε hinzugefügt.\n",
                followSetsToString()));

        boolean changed;
        int iteration = 1;
        // The order only changes how fast the sets settle: visiting the start symbol and its
        // reachable nonterminals first lets their sets pass down within a single pass.
        List<String> sortedSymbols = getOptimizedOrder(allSymbols);

        steps.add(new AlgorithmStep("Iteration start",
                "Es wird nun so lange über die Symbole iteriert, bis sich keine der FOLLOW-Mengen mehr ändert. \n",
                followSetsToString()));

        do {
            changed = false;

            // Copies each set as well as the map, so the end-of-pass summary shows the state
            // before this pass; copying only the map would share the sets being grown.
            Map<String, Set<String>> oldFollowSets = new HashMap<>();
            for (Map.Entry<String, Set<String>> entry : this.followSets.entrySet()) {
                oldFollowSets.put(entry.getKey(), new HashSet<>(entry.getValue()));
            }

            for (String X : sortedSymbols) {
                StringBuilder description = new StringBuilder();
                description.append("Betrachte alle Produktionen die das Symbol ").append(X).append(" enthalten:\n");

                Map<String, Set<List<String>>> aToBeta = findAToBeta(X);

                // Serves as display text and as a test: an empty string means X occurs on no
                // right-hand side, and then aToBeta is empty and no per-production steps follow
                // for X.
                String matchingProductions = aToAlphaXBetaToString(X);
                if(matchingProductions.isEmpty()) {
                    description.append("Das Symbol ").append(X).append(" kommt auf der rechten Seite keiner Produktion vor.\n");
                } else {
                    description.append(matchingProductions);
                    description.append("\nInteressant sind hier nur die Köpfe der Produktionen (A) und die Suffixe hinter dem Symbol ").append(X).append(" (β)!\n");
                }

                steps.add(new AlgorithmStep("Iteration " + iteration + ": Berechnung der FOLLOW-Sets für " + X,
                        description.toString(),
                        followSetsToString()));

                StringBuilder descriptionX = new StringBuilder();
                for (Map.Entry<String, Set<List<String>>> entry : aToBeta.entrySet()) {
                    String A = entry.getKey();
                    Set<List<String>> betas = entry.getValue();

                    for (List<String> beta : betas) {

                        descriptionX.append("Für die Produktion:\n");
                        descriptionX.append(A).append(" → ... ").append(X).append(" ").append(listToString(beta)).append("\n");

                        // The FIRST set of β is not returned by this call but read back through
                        // getFirstSetOfWord on the next line.
                        this.firstEngine.firstOfWord(beta);
                        Set<String> firstBeta = firstEngine.getFirstSetOfWord();

                        // Turns the set text "[a, b]" into "{a, b}" by overwriting its first and
                        // last characters; an empty set prints "[]" and becomes "{}".
                        StringBuilder firstWord = new StringBuilder(firstBeta.toString());
                        firstWord.setCharAt(0, '{');
                        firstWord.setCharAt(firstWord.length() - 1, '}');

                        descriptionX.append("Füge\n FIRST(").append(listToString(beta)).append(") = ")
                                .append(firstWord)
                                .append("ohne ε zu FOLLOW(").append(X).append(") hinzu.\n");

                        // Example: with S → A B and B → b, the suffix after A is [B] and FIRST(B)
                        // = {b}, so b joins FOLLOW(A) and changed becomes true if b was new.
                        for (String s : firstBeta) {
                            if (!s.equals("ε")) {
                                if (this.followSets.get(X).add(s)) {
                                    changed = true;
                                }
                            }
                        }

                        descriptionX.append("FOLLOW(").append(X).append(") = ").append(this.followSets.get(X)).append("\n");

                        steps.add(new AlgorithmStep("FIRST(β) zu FOLLOW(" + X + ") hinzufügen",
                                descriptionX.toString(),
                                followSetsToString()));

                        // If FIRST(β) contains ε, β can derive nothing, so whatever may follow A
                        // may also follow X, including the start symbol's end marker.
                        if (firstBeta.contains("ε")) {
                            StringBuilder descriptionFollowA = new StringBuilder();
                            descriptionFollowA.append("Da FIRST(").append(listToString(beta))
                                    .append(") ε enthält, fügen wir alle Elemente von FOLLOW(")
                                    .append(A).append(") zu FOLLOW(").append(X).append(") hinzu:\n");

                            // When A equals X, as in A → a A, this loop adds to the same set it
                            // iterates; every element is already present, so add returns false and
                            // the set is never modified.
                            for (String s : this.followSets.get(A)) {
                                if (this.followSets.get(X).add(s)) {
                                    changed = true;
                                }
                            }

                            descriptionFollowA.append("FOLLOW(").append(X).append(") = ").append(this.followSets.get(X)).append("\n");

                            steps.add(new AlgorithmStep("FOLLOW(" + A + ") zu FOLLOW(" + X + ") hinzufügen",
                                    descriptionFollowA.toString(),
                                    followSetsToString()));
                        } else {
                            steps.add(new AlgorithmStep("Keine weiteren Elemente zu FOLLOW(" + X + ") hinzufügen",
                                    "Da FIRST(" + listToString(beta) + ") kein ε enthält, werden keine Elemente von FOLLOW(" + A + ") zu FOLLOW(" + X + ") hinzugefügt.\n",
                                    followSetsToString()));
                        }

                        // descriptionX is declared outside the loop over suffixes, so resetting it
                        // here keeps each step's text to one production.
                        descriptionX.setLength(0);
                    }
                }
            }
            
            StringBuilder iterationSummary = new StringBuilder();
            iterationSummary.append("Zusammenfassung der Iteration ").append(iteration).append(":\n\n");
            iterationSummary.append("Vor der Iteration hatten wir folgende FOLLOW-Mengen:\n\n").append(oldFollowSets).append("\n");
            iterationSummary.append("Nach der Iteration haben wir folgende FOLLOW-Mengen:\n\n").append(followSetsToString()).append("\n");

            // Sets only grow and are bounded by the finite set of symbols, so changed eventually
            // stays false and the do-while ends.
            if (changed){
                iterationSummary.append("Es wurden Änderungen an den FOllOW-Mengen vorgenommen, daher wird eine weitere Iteration durchgeführt.\n");
            } else {
                iterationSummary.append("Es wurden keine Änderungen an den FOLLOW-Mengen vorgenommen, daher ist der Algorithmus abgeschlossen.\n");
            }

            steps.add(new AlgorithmStep("Resultat nach Iteration " + iteration,
                    iterationSummary.toString(),
                    followSetsToString()));
            iteration++;
        } while (changed);

        return List.copyOf(steps);
    }

    //Alle Regeln finden die X auf der rechten Seite enthalten
    public Map<String, Set<List<String>>> findAToBeta(String X) {
        // Maps each head A to the suffixes found after every occurrence of X in its right-hand
        // sides, so a production with X twice yields two suffixes; equal suffixes under one head
        // merge.
        Map<String, Set<List<String>>> result = new HashMap<>();

        for (Map.Entry<String, Set<List<String>>> entry : cfg.getProductions().entrySet()) {
            String A = entry.getKey();
            for (List<String> rhs : entry.getValue()) {
                for (int i = 0; i < rhs.size(); i++) {
                    if (rhs.get(i).equals(X)) {
                        // subList is a view of rhs with content-based equals and hashCode, so
                        // duplicates still merge. Example: A → X c X gives [c, X] at i = 0 and an
                        // empty view at i = 2, which is replaced below.
                        List<String> beta = rhs.subList(i + 1, rhs.size());
                        if (beta.isEmpty()) beta = List.of("ε"); // am Ende → ε
                        result.computeIfAbsent(A, k -> new HashSet<>()).add(beta);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Lists each whole production whose right-hand side contains X, one per line in hash-map
     * order, and returns an empty string when X occurs nowhere.
     */
    public String aToAlphaXBetaToString(String X) {
        StringBuilder sb = new StringBuilder();

        Map<String, Set<List<String>>> aToAlphaXBeta = new HashMap<>();
        for (Map.Entry<String, Set<List<String>>> entry : cfg.getProductions().entrySet()) {
            String A = entry.getKey();
            for (List<String> rhs : entry.getValue()) {
                if (rhs.contains(X)) {
                    aToAlphaXBeta.computeIfAbsent(A, k -> new HashSet<>()).add(rhs);
                }
            }
        }

        for (Map.Entry<String, Set<List<String>>> entry : aToAlphaXBeta.entrySet()) {
            String A = entry.getKey();
            Set<List<String>> alphaXBeta = entry.getValue();

            for (List<String> beta : alphaXBeta) {
                sb.append(A).append(" → ").append(listToString(beta));
                sb.append("\n");
            }
        }
        return sb.toString();
    }    

    //Reihenfolge: Startsymbol, dann erreichbare Nichtterminale in Breitensuche, danach die übrigen Symbole
    public List<String> getOptimizedOrder(Set<String> allSymbols) {
        List<String> sortedSymbols = new ArrayList<>();
        String startSymbol = cfg.getStartSymbol();

        // The start symbol is listed first only if it is among the given symbols, but it is queued
        // either way, so its productions are still searched.
        if (startSymbol != null && allSymbols.contains(startSymbol)) {
            sortedSymbols.add(startSymbol);
        }

        Queue<String> queue = new LinkedList<>();
        if (startSymbol != null) {
            queue.add(startSymbol);
        }

        // Breadth-first: a nonterminal is queued only the first time it is seen on a right-hand
        // side, so cycles such as A → B, B → A still end.
        while (!queue.isEmpty()) {
            String current = queue.poll();
            Set<List<String>> prods = cfg.getProductions().get(current);
            if (prods != null) {
                for (List<String> rhs : prods) {
                    for (String symbol : rhs) {
                        if (cfg.getNonTerminals().contains(symbol) && !sortedSymbols.contains(symbol)) {
                            sortedSymbols.add(symbol);
                            queue.add(symbol);
                        }
                    }
                }
            }
        }

        // Nonterminals not reachable from the start symbol are placed after the reachable ones.
        for (String nt : cfg.getNonTerminals()) {
            if (!sortedSymbols.contains(nt)) {
                sortedSymbols.add(nt);
            }
        }

        // Terminals come last; the allSymbols check keeps the result within the set the caller
        // passed.
        for (String t : cfg.getTerminals()) {
            if (!sortedSymbols.contains(t) && allSymbols.contains(t)) {
                sortedSymbols.add(t);
            }
        }
        return sortedSymbols;
    }

    /**
     * Joins the symbols with single spaces; trim drops the trailing one, and an empty list gives
     * "".
     */
    public String listToString(List<String> list) {
        StringBuilder sb = new StringBuilder();
        for (String s : list) {
            sb.append(s).append(" ");
        }
        return sb.toString().trim();
    }

    /**
     * Writes one "FOLLOW(X) = {…}" line per symbol in hash-map order; every step stores this text
     * as its snapshot of the state.
     */
    public String followSetsToString(){
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Set<String>> entry : followSets.entrySet()) {
            StringBuilder followSet = new StringBuilder(entry.getValue().toString());
            followSet.setCharAt(0, '{');
            followSet.setCharAt(followSet.length() - 1, '}');
            sb.append("FOLLOW(").append(entry.getKey()).append(") = ").append(followSet).append("\n");
        }
        return sb.toString();
    }
}
