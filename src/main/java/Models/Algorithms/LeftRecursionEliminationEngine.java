package Models.Algorithms;

import Models.CFG.CFG;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Removes direct and indirect left recursion from a copy of the grammar and records every change
 * as a step that carries a snapshot of the grammar at that point.
 */
public class LeftRecursionEliminationEngine {
    private final CFG grammar;

    private final List<AlgorithmStep> steps = new ArrayList<>();

    public LeftRecursionEliminationEngine( CFG cfg) {
        // The constructor copies the grammar, so the caller's grammar stays untouched. run()
        // changes this copy, and a second call starts from the grammar the first call already
        // transformed, since only the steps are cleared.
        this.grammar = new CFG(cfg);

    }

    public List<AlgorithmStep> run(){
        steps.clear();
        // The order is copied once, so new primed nonterminals added during the run are never
        // handled as Ai themselves.
        List<String> orderedNonTerminals = new ArrayList<>(grammar.getNonTerminals());

        steps.add(new AlgorithmStep(
                "Reihenfolge der Nichtterminale",
                "Die Reihenfolge der Nichtterminale wird festgelegt und während des gesamten Algorithmus beibehalten.\n" +
                        "In diesem Fall ist die Reihenfolge: " + orderedNonTerminals,
                grammar.toString()
        ));

        for(int i = 0; i < orderedNonTerminals.size(); i++) {

            String Ai = orderedNonTerminals.get(i);

            // temp stays -1 only when the inner loop does not run, which happens only for the
            // first nonterminal (i = 0). So the "skipped" step appears once.
            int temp = -1;
            for(int j = 0 ; j < i; j++) {
                String Aj = orderedNonTerminals.get(j);
                // Earlier nonterminals are substituted in ascending order. After this, no
                // production of Ai starts with any Aj where j < i, provided those Aj were already
                // processed.
                replaceProductionsStartingWithAj(Ai, Aj);
                temp = 0;
            }

            if( temp == -1){
                steps.add(new AlgorithmStep(
                        "Die Eliminierung von indirekter Linksrekursion für "+Ai+" wird übersprungen",
                        "Da j=1 sowie i=1 und somit j>i-1 gilt, wird die Eliminierung von indirekter Linksrekursion für "+Ai+" übersprungen.\n" +
                                "Es wird kein Schritt durchgeführt.",
                        grammar.toString()
                ));
            }
            //Ab hier wollen wir eliminateImmediateLeftRecursion für i machen
            // This runs after all substitutions for Ai, so it also removes left recursion that the
            // substitutions exposed.
            eliminateImmediateLeftRecursion(Ai);


        }

        //Abschluss Schritt

        steps.add(new AlgorithmStep("Fertig",
                      "Der Algorithmus ist abgeschlossen.\nAlle Nichtterminale wurden in der Reihenfolge ihrer ursprünglichen Definition bearbeitet, und sowohl direkte als auch indirekte Linksrekursion wurde eliminiert.\nDie resultierende Grammatik ist nun frei von Linksrekursion.\n\n"+ "Sie ist unten abzulesen!\n",
                      grammar.toString()));
        // The returned list is an unmodifiable copy, so the steps.clear() in a later run does not
        // change it.
        return List.copyOf(steps);
    }

    private void replaceProductionsStartingWithAj(String Ai, String Aj) {
        Set<List<String>> prodsSetAi = grammar.getProductions().get(Ai);
        Set<List<String>> prodsSetAj = grammar.getProductions().get(Aj);
        // If either nonterminal has no production set, nothing is substituted and no step is
        // recorded.
        if (prodsSetAi == null || prodsSetAj == null) {
            return;
        }
        //Alle Produktionen Ai → Aj γ werden gesammelt und durch Ai → δ γ
        //für jede Produktion Aj → δ ersetzt.

        List<List<String>> toRemove = new ArrayList<>();
        List<List<String>> toAdd = new ArrayList<>();

        // Iterieren explizit über prodsSetAi statt grammar.getProductions()
        for (List<String> rhs : prodsSetAi) {
            // Every right side needs at least one symbol, because getFirst() throws
            // NoSuchElementException on an empty list.
            if(rhs.getFirst().equals(Aj)) {
                List<String> gamma = rhs.subList(1, rhs.size());
                // Changes are only collected here and applied after the loop, which avoids
                // modifying prodsSetAi while iterating over it.
                toRemove.add(rhs);
                // Example: Ai → Aj c with Aj → a | b yields Ai → a c | b c.
                for (List<String> delta : prodsSetAj) {
                    List<String> newRhs = new ArrayList<>();
                    newRhs.addAll(delta);
                    newRhs.addAll(gamma);
                    toAdd.add(newRhs);
                }
            }

        }
        // Wenn keine Produktionen entfernt werden müssen (also Ai vorher NICHT mit Aj anfing),
        // wird hier der Schritt erkannt, sofort abgebrochen und nichts hinzugefügt!
        if (toRemove.isEmpty()) {
            return;
        }

        // Removal comes before adding. A new right side that equals a removed one (for example
        // from Aj → Aj) must survive and not be deleted again.
        for (List<String> rhs : toRemove) {
            grammar.removeProduction(Ai, rhs);
        }
        for (List<String> newRhs : toAdd) {
            grammar.addProduction(Ai, newRhs);
        }

        StringBuilder desc = new StringBuilder();
        desc.append("Auflösung indirekter Linksrekursion für Nichtterminal ").append(Ai)
                .append(" über das frühere Nichtterminal ").append(Aj).append(".\n\n");

        desc.append("Schrittidee:\n");
        desc.append("Alle Produktionen der Form\n");
        desc.append("  ").append(Ai).append(" → ").append(Aj).append(" γ\n");
        desc.append("werden umgeschrieben, indem für jede Produktion\n");
        desc.append("  ").append(Aj).append(" → δ\n");
        desc.append("eine neue Produktion\n");
        desc.append("  ").append(Ai).append(" → δ γ\n");
        desc.append("eingeführt wird.\n\n");

        desc.append("Betroffene Produktionen von ").append(Ai).append(" (beginnend mit ").append(Aj).append("):\n");
        for (List<String> r : toRemove) {
            desc.append("  ").append(Ai).append(" → ").append(String.join(" ", r)).append("\n");
        }

        desc.append("\nVerwendete Produktionen von ").append(Aj).append(" (Aⱼ → δ):\n");
        for (List<String> r : prodsSetAj) {
            desc.append("  ").append(Aj).append(" → ").append(String.join(" ", r)).append("\n");
        }

        desc.append("\nDaraus entstehende neue Produktionen für ").append(Ai).append(":\n");
        for (List<String> r : toAdd) {
            desc.append("  ").append(Ai).append(" → ").append(String.join(" ", r)).append("\n");
        }

        // This step is recorded only when at least one production was actually substituted.
        steps.add(new AlgorithmStep(
                "Eliminierung indirekter Linksrekursion von " + Ai + " über " + Aj,
                desc.toString(),
                grammar.toString()
        ));

    }

    /**
     * Führt die Eliminierung der unmittelbaren Linksrekursion
     * für ein Nichtterminal Ai durch.
     *
     * Ausgangssituation (typisches Muster):
     *
     *     A_i   → A_i α₁ | … | A_i α_m | β₁ | … | β_n
     *
     * Dabei sind:
     *   - α₁ … α_m: Rümpfe, die mit A_i anfangen (direkte Linksrekursion)
     *   - β₁ … β_n: alle anderen Rümpfe, die NICHT mit A_i anfangen
     *
     * Ziel:
     *   - direkte Linksrekursion in A_i eliminieren
     *
     * Schema A:
     *
     *   A_i   → β_j A′
     *   A′    → α_k A′ | ε
     */
    private void eliminateImmediateLeftRecursion(String Ai) {

        // Alle Produktionen für NT Ai holen
        Set<List<String>> prodsSet = grammar.getProductions().get(Ai);
        // Without a production set, the method returns without recording any step.
        if (prodsSet == null) {
            return;
        }

        // Aufteilen in die beiden Produktions-Klassen:
        //  - alphas: Rümpfe, die mit A_i anfangen (linksrekursiv)
        //  - betas:  Rümpfe, die NICHT mit A_i anfangen
        List<List<String>> alphas = new ArrayList<>();  // A_i → A_i αⱼ
        List<List<String>> betas  = new ArrayList<>();  // A_i → βⱼ

        for (List<String> rhs : prodsSet) {
            if (rhs.getFirst().equals(Ai)) {
                // Produktion startet mit A_i:
                // A_i → A_i α   →   α sind ab Index 1
                alphas.add(rhs.subList(1, rhs.size()));
            } else {
                // Produktion A_i → β  (β startet nicht mit A_i)
                betas.add(rhs);
            }
        }

        // === Fall 1: Es gibt keine unmittelbare Linksrekursion ===
        // → Wenn kein einziger Rumpf mit A_i anfängt, können wir hier
        //   sofort stoppen. Es ist kein Schritt nötig.
        if (alphas.isEmpty()) {
            // Even when there is no direct left recursion, a step is recorded, so every
            // nonterminal shows up in the trace.
            steps.add(new AlgorithmStep(
                    "Es existiert keine unmittelbare Linksrekursion für " + Ai,
                    "Alle Produktionen von " + Ai + " beginnen nicht mit " + Ai + ".\n" +
                            "Es gibt keine unmittelbare Linksrekursion, daher wird kein Schritt durchgeführt.",
                    grammar.toString()
            ));
            return;
        }

        // === Fall 2: Es gibt unmittelbare Linksrekursion ===
        // A_i → A_i α₁ | … | A_i α_m | β₁ | … | β_k
        steps.add(new AlgorithmStep(
                "Es existiert unmittelbare Linksrekursion für " + Ai,
                "Es wurden " + alphas.size() + " linksrekursive Produktionen von " + Ai + " gefunden.\n" +
                        "Diese werden nun eliminiert, indem neue Produktionen eingeführt werden.",
                grammar.toString()
        ));

        // Neues Nichtterminal Ai' erzeugen, z.B. "Ai'"
        String AiPrime = freshNonTerminal(Ai);

        // Neues NT in der Grammatik registrieren
        grammar.addNonTerminal(AiPrime);

        // Alle alten Produktionen von A_i komplett löschen,
        // wir bauen sie gleich neu auf.
        grammar.removeAllProductions(Ai);

        // === 1) Neue Produktionen für A_i:
        //     A_i → β_j A′   für jedes j
        // Dadurch ist sichergestellt, dass jeder Rumpf mit
        // einem β (also nicht A_i) beginnt.
        for (List<String> beta : betas) {
            // The beta is copied so that appending A′ does not alter the list taken from the old
            // production set.
            List<String> newRhs = new ArrayList<>(beta);
            newRhs.add(AiPrime);   // A_i → β_j A′
            grammar.addProduction(Ai, newRhs);
        }


        // === 2) Neue Produktionen für A′:
        //     A′ → α_k A′   für jedes k, dazu A′ → ε
        for (List<String> alpha : alphas) {
            List<String> rhs = new ArrayList<>(alpha);
            rhs.add(AiPrime);      // A′ → α_k A′
            grammar.addProduction(AiPrime, rhs);
        }
        // Example: A → A + T | T becomes A → T A′ and A′ → + T A′ | ε.
        grammar.addProduction(AiPrime, List.of("\u03B5"));


        // === Beschreibung für das UI ===
        StringBuilder desc = new StringBuilder();
        desc.append("Eliminierung der unmittelbaren Linksrekursion für Nichtterminal ")
                .append(Ai).append(".\n\n");

        desc.append("Ausgangssituation (Produktionen von ").append(Ai).append("):\n");
        for (List<String> rhs : prodsSet) {
            desc.append("  ").append(Ai).append(" → ")
                    .append(String.join(" ", rhs)).append("\n");
        }

        desc.append("\nZerlegung in linksrekursive und nicht-linksrekursive Produktionen:\n");

        desc.append("Linksrekursive Produktionen (vom Typ A → A αᵢ):\n");
        for (List<String> a : alphas) {
            desc.append("  ").append(Ai).append(" → ")
                    .append(Ai).append(" ")
                    .append(String.join(" ", (a.isEmpty() ? List.of("ε") : a)))
                    .append("\n");
        }

        desc.append("\nNicht-linksrekursive Produktionen (vom Typ A → βₚ, dabei beginnt βₚ nicht mit A):\n");

        if (betas.isEmpty()) {
            desc.append("  (Alle Produktionen von ").append(Ai).append(" sind unmittelbar linksrekursiv)\n");
        } else {
            for (List<String> b : betas) {
                desc.append("  ").append(Ai).append(" → ")
                        .append(String.join(" ", (b.isEmpty() ? List.of("ε") : b)))
                        .append("\n");
            }
        }

        desc.append("\nAngewandtes Schema:\n");
        desc.append("  ").append(Ai).append("   → β₁ ").append(AiPrime).append(" | ... | βₚ ").append(AiPrime).append("\n");
        desc.append("  ").append(AiPrime).append(" → α₁ ").append(AiPrime).append(" | ... | αₘ ").append(AiPrime).append(" | ε\n\n");



        desc.append("\nErgebnis der Umformung:\n");
        desc.append("- Die neuen Produktionen von ").append(Ai).append(" lauten:\n");
        if (betas.isEmpty()) {
            desc.append("  (Keine Produktionen von ").append(Ai).append(" mehr, da alle linksrekursiv waren)\n");
        }

        for (List<String> b : betas) {
            List<String> pretty = (b.isEmpty() ? List.of("ε") : b);
            desc.append("  ").append(Ai).append(" → ")
                    .append(String.join(" ", pretty)).append(" ").append(AiPrime).append("\n");
        }
        desc.append("- Die neuen Produktionen von ").append(AiPrime).append(" lauten:\n");
        for (List<String> a : alphas) {

            List<String> pretty = (a.isEmpty() ? List.of("ε") : a);
            desc.append("  ").append(AiPrime).append(" → ")
                    .append(String.join(" ", pretty)).append(" ").append(AiPrime).append("\n");

        }
        desc.append("  ").append(AiPrime).append(" → ε\n\n");

        steps.add(new AlgorithmStep(
                "Eliminierung unmittelbarer Linksrekursion für " + Ai,
                desc.toString(),
                grammar.toString()
        ));
    }

    /** Hilfsmethode: erzeugt ein frisches Nichtterminal (z.B. "A'", dann "A''"). */
    private String freshNonTerminal(String base) {
        // At least one prime is always appended, so the result never equals base.
        String candidate = base;
        do {
            candidate = candidate + "'";
        } while (grammar.getNonTerminals().contains(candidate));
        return candidate;
    }
}
