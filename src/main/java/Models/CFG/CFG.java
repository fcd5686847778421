package Models.CFG;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Grammar with terminal and nonterminal sets and, per left side, a set of alternative right sides.
 * The add methods keep the two symbol sets disjoint and keep "ε", "|" and "" out of both.
 */
public class CFG {

    private final Set<String> terminals;
    private final Set<String> nonTerminals;
    private final Map<String, Set<List<String>>> productions;
    private String startSymbol;


    public CFG() {
        this.terminals = new HashSet<>();
        this.nonTerminals = new HashSet<>();
        this.productions = new HashMap<>();
        this.startSymbol = null;
    }

    /**
     * Symbols are copied before productions because addProduction rejects any production whose
     * symbols are not yet known.
     */
    public CFG(CFG cfg) {
        this.terminals = new HashSet<>();
        this.nonTerminals = new HashSet<>();
        this.productions = new HashMap<>();
        // The start symbol is taken as is, without the setStartSymbol check.
        this.terminals.addAll(cfg.getTerminals());
        this.nonTerminals.addAll(cfg.getNonTerminals());
        this.startSymbol = cfg.getStartSymbol();
        for (Map.Entry<String, Set<List<String>>> entry : cfg.getProductions().entrySet()) {
            String lhs = entry.getKey();
            Set<List<String>> rhsSet = entry.getValue();
            for (List<String> rhs : rhsSet) {
                // Re-adding through addProduction applies its ε filtering and copying to every
                // copied right side.
                this.addProduction(lhs, rhs);
            }
        }
    }


    public boolean addTerminal(String t) {
        // Also false if the symbol is already a terminal. A null argument throws at t.equals.
        if (nonTerminals.contains(t) ||
                t.equals("ε") ||
                t.equals("|") ||
                t.isEmpty()) {
            return false;
        }
        return terminals.add(t);
    }

    public boolean addNonTerminal(String nt) {
        // Also false if the symbol is already a nonterminal.
        if (terminals.contains(nt) ||
                nt.equals("ε") ||
                nt.equals("|") ||
                nt.isEmpty()) {
            return false;
        }
        return nonTerminals.add(nt);
    }

    // --- Removing symbols ---

    /**
     * Checks if a symbol is used in any part of the grammar.
     */
    private boolean isSymbolUsed(String symbol) {
        // Is it the start symbol or the left side of productions?
        if (symbol.equals(this.startSymbol) || productions.containsKey(symbol)) {
            return true;
        }
        // Is it used in any production?
        for (Map.Entry<String, Set<List<String>>> entry : getProductions().entrySet()) {
            for (List<String> rhs : entry.getValue()) {
                if (rhs.contains(symbol)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean removeTerminal(String t) {
        // The start symbol, left sides and right sides count as uses.
        if (isSymbolUsed(t)) {
            return false; // Inconsistent state
        }
        return terminals.remove(t);
    }

    public boolean removeNonTerminal(String nt) {
        if (isSymbolUsed(nt)) {
            return false; // Inconsistent state
        }
        return nonTerminals.remove(nt);
    }

    // --- Configuration ---

    public boolean setStartSymbol(String s) {
        // The start symbol must already be a nonterminal. Add it first.
        if (!nonTerminals.contains(s)) {
            return false;
        }
        this.startSymbol = s;
        return true;
    }

    public void clearStartSymbol() {
        this.startSymbol = null;
    }

    public boolean addProduction(String lhs, List<String> rhs) {
        // A duplicate right side still returns true but leaves the set unchanged.
        if (!nonTerminals.contains(lhs)) {
            return false;
        }

        // We can be lenient here and only check for symbols we also know about
        if (!rhs.stream().allMatch(this::isKnownSymbol)) {
            return false;
        }

        // Drop epsilon entries when epsilon is used together with actual symbols
        List<String> rhsWithoutEpsilon = rhs;
        // A single-element list is kept as is, so a lone ε stays as an ε-production. For example
        // [a, ε, B] is stored as [a, B], while [ε, ε] and [] become [ε].
        if (rhs.size() != 1) {
            rhsWithoutEpsilon = rhs.stream()
                    .filter(s -> !s.equals("ε"))
                    .toList();
            if (rhsWithoutEpsilon.isEmpty()) {
                rhsWithoutEpsilon = List.of("ε");
            }
        }

        // computeIfAbsent is perfect here to retrieve a Set if the key already exists,
        // or add one before adding the input RHS if it doesn't
        productions.computeIfAbsent(lhs, k -> new HashSet<>())
                .add(List.copyOf(rhsWithoutEpsilon)); // Make a copy to ensure immutability

        return true;
    }

    private boolean isKnownSymbol(String s) {
        return terminals.contains(s) || nonTerminals.contains(s) ||
                s.equals("ε");
    }

    // --- Removing productions ---

    /**
     * Removes a specific production rule.
     */
    public boolean removeProduction(String lhs, List<String> rhs) {
        Set<List<String>> alternatives = productions.get(lhs);
        if (alternatives == null) {
            return false; // No production for this LHS
        }

        // Matches by List.equals, so any list with the same symbols in the same order is removed.
        boolean removed = alternatives.remove(rhs);
        if (!removed) {
            return false; // The specific RHS was not found
        }

        // Dropping empty sets means every key in productions has at least one alternative.
        if (alternatives.isEmpty()) {
            productions.remove(lhs);
        }
        return true;
    }

    /**
     * Removes a production rule by its index in the iteration order of its alternatives.
     * This requires building a list from the set's current order.
     */
    public boolean removeProduction(String lhs, int index) {
        // The index follows the HashSet's current iteration order, which can change after any add
        // or remove. Valid indexes run from 0 to size - 1.
        Set<List<String>> alts = productions.get(lhs);
        if (alts == null || index < 0 || index >= alts.size()) {
            return false; // Index out of bounds
        }

        List<List<String>> list = new ArrayList<>(alts);

        // Get the RHS to remove
        List<String> rhs = list.get(index);

        return removeProduction(lhs, rhs);
    }

    /**
     * Removes all production rules for a given non-terminal.
     */
    public boolean removeAllProductions(String lhs) {
        return productions.remove(lhs) != null;
    }

    // --- Get State ---

    public Set<String> getTerminals() {
        // These getters return the live collections. Changes made through them skip the add and
        // remove checks.
        return terminals;
    }

    public Set<String> getNonTerminals() {
        return nonTerminals;
    }

    public Map<String, Set<List<String>>> getProductions() {
        return productions;
    }

    public String getStartSymbol() {
        return startSymbol;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        // ⟂ marks an unset start symbol.
        sb.append("S': \n").append(startSymbol == null ? "⟂" : startSymbol).append("\n\n");
        sb.append("T': \n{").append(String.join(", ", terminals)).append("}\n\n");
        sb.append("N': \n{").append(String.join(", ", nonTerminals)).append("}\n\n");

        sb.append("P':\n");
        for (Map.Entry<String, Set<List<String>>> entry : productions.entrySet()) {
            String lhs = entry.getKey();
            sb.append("  ").append(lhs).append(" -> ");

            for (List<String> rhs : entry.getValue()) {
                sb.append(String.join(" ", rhs)).append(" | ");
            }
            // Remove trailing " | "
            sb.delete(sb.length() - 3, sb.length());
            sb.append("\n");
        }
        return sb.toString();
    }
}
