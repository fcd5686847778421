package Models.CFG;

import Models.Navigation.AlgorithmType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Static grammar checks. Each check returns the first German message found, or empty if none
 * apply.
 */
public final class CFGValidator {

    /**
     * Performs checks that always apply, regardless of the selected algorithm.
     */
    public static Optional<String> validate(CFG cfg, AlgorithmType selectedAlgorithm) {
        // The invariants that CFG's add methods keep are checked again, because the getters allow
        // direct changes that bypass them.
        String S = cfg.getStartSymbol();

        if (S == null) return Optional.of("Das Startsymbol wurde nicht gesetzt.");

        if (!cfg.getNonTerminals().contains(S)) {
            return Optional.of("Das Startsymbol '" + S + "' ist kein Nichtterminal.");
        }

        // No symbol can be both terminal and nonterminal
        for (String t : cfg.getTerminals()) {
            if (cfg.getNonTerminals().contains(t)) {
                return Optional.of("Symbol '" + t + "' ist sowohl Terminal als auch Nichtterminal.");
            }

            // Explicit blacklist for certain symbols
            if (t.equals("ε") || t.equals("|") || t.isEmpty()) {
                return Optional.of("Terminal '" + t + "' ist ungültig. Terminale dürfen nicht "
                        + "ε, | oder leer sein.");
            }
        }

        // Same blacklist for nonterminals
        for (String nt : cfg.getNonTerminals()) {
            if (nt.equals("ε") || nt.equals("|") || nt.isEmpty()) {
                return Optional.of("Nichtterminal '" + nt + "' ist ungültig. Nichtterminale dürfen nicht "
                        + "ε, | oder leer sein.");
            }
        }

        // warn relies on this check, since its unit graph only has entries for nonterminals.
        for (String lhs : cfg.getProductions().keySet()) {
            if (!cfg.getNonTerminals().contains(lhs)) {
                return Optional.of("Linksseite '" + lhs + "' ist kein Nichtterminal.");
            }
        }

        for (Map.Entry<String, Set<List<String>>> entry : cfg.getProductions().entrySet()) {
            String lhs = entry.getKey();

            for (List<String> rhs : entry.getValue()) {
                // Epsilon, if present, must be the only symbol in its production
                if (rhs.size() != 1 && rhs.contains("ε")) {
                    return Optional.of("Produktion '" + lhs + " -> " + rhs + " ' hat ein "
                            + "ε, das nicht allein steht.");
                }

                // Make sure that we know all used symbols
                for (String symbol : rhs) {
                    boolean known = cfg.getTerminals().contains(symbol) ||
                            cfg.getNonTerminals().contains(symbol) ||
                            symbol.equals("ε");

                    if (!known) {
                        return Optional.of("Unbekanntes Symbol '" + symbol + "' in Produktion '" + lhs + " -> " + rhs + "'.");
                    }
                }
            }
        }

        return Optional.empty();
    }

    /**
     * Checks run in a fixed order: ε-productions, unit cycles, non-generating nonterminals, then
     * unreachable ones. Only the first finding is reported.
     */
    public static Optional<String> warn(CFG cfg, AlgorithmType selectedAlgorithm) {
        for (Map.Entry<String, Set<List<String>>> entry : cfg.getProductions().entrySet()) {
            for (List<String> rhs : entry.getValue()) {
                if (rhs.size() == 1 && rhs.get(0).equals("ε")) {
                    return Optional.of("Die Grammatik darf hier keine Epsilon-Produktionen enthalten (Gefunden: " +
                            entry.getKey() + " -> ε).");
                }
            }
        }

        // Graph representation for cycle detection
        Map<String, Set<String>> unitGraph = new HashMap<>();
        for (String nt : cfg.getNonTerminals()) { // Initialize
            unitGraph.put(nt, new HashSet<>());
        }

        // Populate the graph with unit productions
        for (Map.Entry<String, Set<List<String>>> entry : cfg.getProductions().entrySet()) {
            String lhs = entry.getKey();

            for (List<String> rhs : entry.getValue()) {
                // If it's longer, or a terminal (which includes epsilon), it's not a unit production and we ignore it
                if (rhs.size() != 1 || !cfg.getNonTerminals().contains(rhs.get(0))) continue;

                // We now know that rhs has exactly one thing in it, and that that thing is a nonterminal
                unitGraph.get(lhs).add(rhs.get(0));
            }
        }

        // visited is shared across roots so that each node is expanded only once overall.
        Set<String> visited = new HashSet<>(); // Global set to track visited nodes

        for (String nt : cfg.getNonTerminals()) {
            // Each root starts with an empty path, so only back edges within one traversal count
            // as cycles.
            List<String> path = new ArrayList<>(); // Path per *root* traversal
            String cycle = getCycleIfExists(nt, unitGraph, visited, path);

            if (cycle != null) {
                return Optional.of("Die Grammatik darf hier keine Zyklen enthalten (Gefunden: " + cycle + ").");
            }
        }

        // Non-generating symbols
        Set<String> generating = getGeneratingSymbols(cfg);
        for (String nt : cfg.getNonTerminals()) {
            if (!generating.contains(nt)) {
                return Optional.of("Die Grammatik darf hier keine nicht-erzeugende Symbole enthalten (Gefunden: '" + nt + "').");
            }
        }

        // Unreachable symbols
        Set<String> reachable = getReachableSymbols(cfg);
        for (String nt : cfg.getNonTerminals()) {
            if (!reachable.contains(nt)) {
                return Optional.of("Die Grammatik darf hier keine unerreichbaren Symbole enthalen (Gefunden: '" + nt + "').");
            }
        }

        return Optional.empty();
    }

    /**
     * Checks for loops in the subgraph that DFS started at 'node'
     *
     * @return The cycle's string representation, or null if there is none.
     */
    private static String getCycleIfExists(String node, Map<String, Set<String>> graph, Set<String> visited, List<String> currentPath) {
        // If the node is already on the current path, it closes a cycle. For example, path [A, B]
        // reached again at A yields "A -> B -> A".
        int indexInPath = currentPath.indexOf(node);
        if (indexInPath != -1) {
            // Found a cycle: return its string representation
            List<String> cycleNodes = currentPath.subList(indexInPath, currentPath.size());
            return String.join(" -> ", cycleNodes) + " -> " + node;
        }

        // Stop if visited and no cycle was found
        if (visited.contains(node)) {
            return null;
        }

        visited.add(node);
        currentPath.add(node);

        // Continue with its neighbors
        for (String neighbor : graph.getOrDefault(node, Collections.emptySet())) {
            String cycle = getCycleIfExists(neighbor, graph, visited, currentPath);
            if (cycle != null) {
                return cycle;
            }
        }

        // Backtrack from dead end subgraph
        currentPath.remove(currentPath.size() - 1);

        return null;
    }

    /**
     * Finds all symbols that can derive a string of terminals (or epsilon).
     *
     * @return A Set of all generating symbols (Terminals, Epsilon, and Nonterminals).
     */
    private static Set<String> getGeneratingSymbols(CFG cfg) {
        // Fixpoint iteration. Map order is arbitrary, so for A -> a and B -> A b, B may only be
        // marked on a later pass. An empty right side makes its left side generating. A
        // nonterminal with no productions never becomes generating.
        Set<String> generating = new HashSet<>();
        // Terminals are trivially generating, as are epsilon
        generating.addAll(cfg.getTerminals());
        generating.add("ε");

        boolean changed = true;
        while (changed) {
            changed = false;

            for (Map.Entry<String, Set<List<String>>> entry : cfg.getProductions().entrySet()) {
                String lhs = entry.getKey();

                // Skip if this nonterminal is already marked as generating
                if (generating.contains(lhs)) continue;

                for (List<String> rhs : entry.getValue()) {
                    boolean allGenerating = true;

                    // Check if *all* symbols on the RHS are in our generating set
                    for (String symbol : rhs) {
                        if (!generating.contains(symbol)) {
                            allGenerating = false;
                            break;
                        }
                    }

                    if (allGenerating) {
                        // This rule produces a generating symbol, so lhs is generating.
                        generating.add(lhs);
                        // Changes were made, so we must re-loop.
                        changed = true;
                        // One generating alternative is enough, so the remaining ones are skipped.
                        break;
                    }
                }
            }
        }

        return generating;
    }

    /**
     * Finds all nonterminals that are reachable from the start symbol.
     *
     * @return A set of all reachable nonterminals.
     */
    private static Set<String> getReachableSymbols(CFG cfg) {
        // Only nonterminals are collected. With no start symbol the result is empty.
        Set<String> reachable = new HashSet<>();

        if (cfg.getStartSymbol() != null) {
            reachable.add(cfg.getStartSymbol());
        }

        boolean changed = true;
        while (changed) {
            changed = false;

            for (Map.Entry<String, Set<List<String>>> entry : cfg.getProductions().entrySet()) {
                String lhs = entry.getKey();

                // Skip left-hand sides that are not reachable (yet)
                if (!reachable.contains(lhs)) continue;

                for (List<String> rhs : entry.getValue()) {
                    for (String symbol : rhs) {
                        // Get all non-terminals not yet added
                        boolean isNonTerminal = cfg.getNonTerminals().contains(symbol);
                        boolean isNew = !reachable.contains(symbol);

                        if (isNonTerminal && isNew) {
                            reachable.add(symbol);
                            changed = true;
                        }
                    }
                }
            }
        }

        return reachable;
    }
}
