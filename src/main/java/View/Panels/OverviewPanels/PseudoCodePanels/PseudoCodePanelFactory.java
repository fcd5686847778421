/*
 * Builds a pseudocode panel for an algorithm type, turning each text block from the matching step
 * list into one step panel, in list order. A block's position in its list is the index later
 * passed to setActiveStep, so reordering, adding or removing blocks shifts which block a step
 * highlights. Each text block ends at its closing quotes without a trailing newline. The "|   "
 * prefixes mark loop nesting depth.
 */
package View.Panels.OverviewPanels.PseudoCodePanels;

import Models.Navigation.AlgorithmType;

import java.util.List;

public class PseudoCodePanelFactory {
    public PseudoCodePanel createPanel(AlgorithmType algorithmType) {
        // This is checked up front because switching on a null enum would throw a
        // NullPointerException without this message.
        if (algorithmType == null) {
            throw new IllegalArgumentException("AlgorithmType darf nicht null sein.");
        }

        return switch (algorithmType) {
            case LEFT_RECURSION -> buildFromSteps(leftRecursionSteps());
            case LEFT_FACTORING -> buildFromSteps(leftFactoringSteps());
            case FIRST_SETS     -> buildFromSteps(firstSetSteps());
            case FOLLOW_SETS    -> buildFromSteps(followSetSteps());
            case PARSING_TABLE  -> buildFromSteps(parsingTableSteps());
            // EMPTY yields a panel without steps, so any setActiveStep call on it has no effect.
            case EMPTY          -> new PseudoCodePanel();
        };
    }

    private PseudoCodePanel buildFromSteps(List<String> steps) {
        PseudoCodePanel panel = new PseudoCodePanel();
        // Each string becomes one step panel, and addStepPanel appends it below the previous one.
        for (String stepText : steps) {
            StepPanel stepPanel = new StepPanel();
            stepPanel.setPseudocode(stepText);
            panel.addStepPanel(stepPanel);
        }
        return panel;
    }

    /**
     * Four blocks describe removing left recursion: fixing an order of nonterminals, substituting
     * earlier nonterminals' productions, detecting immediate left recursion, and rewriting it with
     * a new primed nonterminal.
     */
    private List<String> leftRecursionSteps() {
        return List.of(
                """
                Lege eine beliebige Reihenfolge der Nichtterminale
                A1, . . . , An fest.""",
                """
                für i = 1 bis n tue:
                |   für j = 1 bis i − 1 tue:
                |   |   Ersetze jede Produktion Ai → Aj γ durch:
                |   |   Ai → δ1 γ | δ2 γ | · · · | δk γ
                |   |   wobei Aj → δ1 | δ2 | · · · | δk
                |   |   alle aktuellen Produktionen von Aj sind.""",
                """
                |   falls Ai Produktionen der Form
                |   Ai → Ai α1 | · · · | Ai αm | β1 | · · · | βn
                |   hat dann:""",
                """
                |   |   Ersetze sie durch:
                |   |   Ai → β1 A′i | β2 A′i | · · · | βn A′i
                |   |   A′i → α1 A′i | α2 A′i | · · · | αm A′i | ε
                |   |   wobei A′i den Nichtterminalen hinzugefügt wird."""
        );
    }

    /**
     * Four blocks cover left factoring, with the first and last entries framing a repeat-until
     * loop around factoring out the longest common prefix.
     */
    private List<String> leftFactoringSteps() {
        return List.of(
                """
                wiederhole:""",
                """
                |   für alle Nichtterminale A tue:
                |   |   Identifiziere alle Produktionen der Form
                |   |   A → α β1 | α β2 | · · · | α βk | γ,
                |   |   wobei α̸ = ε das längste gemeinsame Präfix ist
                |   |   und γ alle Alternativen bezeichnet,
                |   |   die nicht mit α beginnen.""",
                """
                |   |   falls solche Alternativen existieren dann:
                |   |   |   Ersetze diese A-Produktionen in P′ durch:
                |   |   |   A → α A′ | γ
                |   |   |   A′ → β1 | β2 | · · · | βk
                |   |   |   wobei A′ zu den Nichtterminalen
                |   |   |   hinzugefügt wird
                |   |   |   (falls eines der βi leer ist,
                |   |   |   füge ε als Alternative in A′ ein)""",
                """
                bis kein Nichtterminal mehr zwei Alternativen mit gemeinsamem Präfix besitzt"""
        );
    }

    /**
     * Six blocks cover FIRST sets. Inside a Java text block "\\" yields a single backslash, so the
     * set difference displays as FIRST(Yi) \ {ε}.
     */
    private List<String> firstSetSteps() {
        return List.of(
                """
                für alle X ∈ T tue:
                |   FIRST(X) = {X}""",
                """
                für alle Produktionen X → ε tue:
                |   füge ε zu FIRST(X) hinzu""",
                """
                wiederhole:""",
                """
                |   für alle Produktionen X → Y1 Y2 . . . Yk mit k ≥ 1 tue:
                |   |   für i = 1 bis k tue:
                |   |   |   füge FIRST(Yi) \\ {ε} zu FIRST(X) hinzu
                |   |   |   falls ε /∈ FIRST(Yi) dann:
                |   |   |   |   brich die Schleife ab""",
                """
                |   |   falls ε ∈ FIRST(Yj) für alle j = 1 bis k dann:
                |   |   |   füge ε zu FIRST(X) hinzu""",
                """
                bis sich keine FIRST(X)-Mengen mehr ändern"""
        );
    }

    /**
     * Six blocks cover FOLLOW sets, iterating over productions until no set changes.
     */
    private List<String> followSetSteps() {
        return List.of(
                """
                füge ε zu FOLLOW(S) hinzu""",
                """
                wiederhole:""",
                """
                |   für alle Produktionen A → α X β tue:""",
                """
                |   |   füge FIRST(β) \\ {ε} zu FOLLOW(X) hinzu""",
                """
                |   |   falls ε ∈ FIRST(β) dann:
                |   |   |   füge FOLLOW(A) zu FOLLOW(X) hinzu""",
                """
                bis sich keine FOLLOW(X)-Mengen mehr ändern"""
        );
    }

    /**
     * Three blocks cover the LL(1) parsing table, and TablePanel highlights index 0 for titles
     * with "Betrachte", 1 for "FIRST" and 2 for "FOLLOW", matching these entries in order.
     */
    private List<String> parsingTableSteps() {
        return List.of(
                """
                für alle Produktionen A → α in G tue:""",
                """
                |   für alle Terminale t ∈ FIRST(α) tue:
                |   |   füge A → α zu M [A, t] hinzu""",
                """
                |   falls ε ∈ FIRST(α) dann:
                |   |   für alle Terminale t ∈ FOLLOW(A) tue:
                |   |   |   füge A → α zu M[A, t] hinzu
                |   |   |   falls ε ∈ FOLLOW(A) dann:
                |   |   |   |   füge A → α zu M[A, ε] hinzu"""
        );
    }
}
