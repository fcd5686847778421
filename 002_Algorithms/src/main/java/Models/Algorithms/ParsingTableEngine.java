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

    // enthält ursprüngliche CFG
    private final CFG original;

    // liste von schritten für visualisierung
    private final List<AlgorithmStep> steps = new ArrayList<>();

    // benötigte hilfsengines
    private final FirstSetEngine firstSetEngine;
    private final FollowSetEngine followSetEngine;

    // parsing tabelle wird als map gespeichert
    // key ist ein schlüssel-objekt aus Nichtterminal (A) und Terminal (t); value set von listen von strings (rümpfe)
    private final Map<ParsingTableKey, Set<List<String>>> parsingTable = new HashMap<>();

    // wrapper für parsing tabelle schlüssel bestehend aus Nichtterminal und terminal
    private record ParsingTableKey(String nonTerminal, String terminal) {

        // check für null
        private ParsingTableKey {
            // keys go into a hash map, so both parts must be non-null for equals and the record's
            // hashCode
            if (nonTerminal == null || terminal == null) {
                throw new IllegalArgumentException("NonTerminal und Terminal dürfen nicht null sein");
            }
        }

        // equals methode
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ParsingTableKey(String nonTerminal1, String terminal1))) return false;
            return nonTerminal.equals(nonTerminal1) && terminal.equals(terminal1);
        }

        @Override
        public String toString() {
            return "M[" + nonTerminal + ", " + terminal + "]";
        }
    }

    // konstruktor
    public ParsingTableEngine(CFG cfg) {
        // the grammar is copied, while both helper engines are built on the cfg passed in
        this.original = new CFG(cfg);
        this.followSetEngine = new FollowSetEngine(cfg);
        // the first engine comes from the follow engine, so firstOfWord below works on the same
        // first sets the follow sets were built with
        this.firstSetEngine = followSetEngine.getFirstEngine();
        // first sets are computed before follow sets
        firstSetEngine.run();
        followSetEngine.run();
    }

    // hauptmethode der parsing tabellen engine
    // erstellt die parsing tabelle der übergebenen grammatik
    public List<AlgorithmStep> run() {
        // clearing both collections lets run be called again without entries or steps from an
        // earlier run
        parsingTable.clear();
        steps.clear();
        initParsingTable();

        // zu beginn der parsing tabellen erstellung wird eine leere zu befüllende tabelle erstellt
        steps.add(new AlgorithmStep(
                "Initialisierung der Parsing Tabelle",
                """
                Zunächst wird die Parsing Tabelle als eine leere zweidimensionale Matrix initialisiert.
                Sie ordnet jedem möglichen Paar aus Nichtterminal (A) und Terminal (t), inklusive Endmarker ε, eine Menge von Produktionen zu.
                Die Schreibweise M[A, t] wird verwendet, um den Eintrag für das Nichtterminal A und das Terminal t oder den Endmarker ε zu bezeichnen.
                """,
                parsingTableToString()
        ));

        // tree set für sortierte reihenfolge (lexikografisch aufsteigend)
        Set<String> sortedNonTerminals = new TreeSet<>(original.getNonTerminals());
        
        // erster schritt wird durchgeführt für alle nicht-terminale (A) betrachtet
        for (String A : sortedNonTerminals) {
            StringBuilder descriptionA = new StringBuilder();
            descriptionA.append("Betrachte alle Produktionen von ").append(A).append(":\n");

            // a nonterminal without productions adds no step and leaves its row empty
            if (original.getProductions().get(A) == null || original.getProductions().get(A).isEmpty()) {
                descriptionA.append("Keine Produktionen für ").append(A).append("\n");
            } 
            else {
                // alle regeln zum nicht terminal (A) werden ausgegeben
                for (List<String> alpha : original.getProductions().get(A)) {
                    descriptionA.append(A)
                                .append(" → ")
                                .append(String.join(" ", alpha))
                                .append("\n");
                }

                // schritt für visualisierung
                steps.add(new AlgorithmStep(
                    "Betrachte Produktionen von " + A,
                    descriptionA.toString(),
                    parsingTableToString()
                ));

                // zweiter schritt wird durchgeführt
                // für alle terminale (t) in den first-mengen der rümpfen (alpha) von (A) werden die regeln in M[A, t] eingetragen
                StringBuilder descriptionFirst = new StringBuilder();
                descriptionFirst.append("Betrachte nun die FIRST-Mengen der Rümpfe von ").append(A).append(". Falls diese ein Terminal t ")
                        .append("enthalten, füge die entsprechende Produktion in die Zelle aus A und t ein.\n\nBetroffene Mengen sind:\n\n");

                for (List<String> alpha : original.getProductions().get(A)) {

                    // firstOfWord stores its result in the engine, so getFirstSetOfWord must be
                    // read right after it and before the next call
                    firstSetEngine.firstOfWord(alpha);
                    Set<String> firstAlpha = firstSetEngine.getFirstSetOfWord();

                    // turns the set's bracket form into set notation, e.g. "[a, b]" becomes "{a,
                    // b}" and an empty set "[]" becomes "{}"
                    StringBuilder firstAlphaStr = new StringBuilder(firstAlpha.toString());
                    firstAlphaStr.setCharAt(0, '{');
                    firstAlphaStr.setCharAt(firstAlphaStr.length() - 1, '}');

                    descriptionFirst.append("FIRST(").append(String.join(" ", alpha)).append(") = ")
                                    .append(firstAlphaStr).append("\n");

                    for (String t : firstAlpha) {
                        // ε never gets a cell from the first sets; a nullable body is entered
                        // through FOLLOW(A) in the next step instead
                        if (!t.equals("ε")) {
                            addToParsingTable(A, t, alpha);
                        }
                    }
                }

                steps.add(new AlgorithmStep(
                    "Hinzufügen der Produktionen von " + A + " mithilfe der FIRST-Mengen",
                    descriptionFirst.toString(),
                    parsingTableToString()
                ));

                // dritter schritt wird durchgeführt
                // falls ε in first-mengen der rümpfe von (A) liegt, werden die regeln auch in M[A, t] für alle terminale (t) in FOLLOW(A) eingetragen
                StringBuilder descriptionFollow = new StringBuilder();
                descriptionFollow.append("Falls die FIRST-Menge eines Rumpfes ε enthält, füge die Produktion auch für alle Terminale und ε in FOLLOW(A) ein.\n\n")
                                .append("Betroffene Mengen sind:\n\n");

                // first sets are computed again here because the engine keeps only the result of
                // the last call
                for (List<String> alpha : original.getProductions().get(A)) {
                    firstSetEngine.firstOfWord(alpha);
                    Set<String> firstAlpha = firstSetEngine.getFirstSetOfWord();
                    if (firstAlpha.contains("ε")) {
                        descriptionFollow.append("Da ε ∈ FIRST(").append(String.join(" ", alpha))
                                .append(") ist, betrachten wir nun FOLLOW(").append(A).append("):\n");

                        // expects the follow map to hold an entry for every nonterminal that has
                        // productions
                        Set<String> followA = followSetEngine.getFollowSets().get(A);
                        StringBuilder followAStr = new StringBuilder(followA.toString());
                        followAStr.setCharAt(0, '{');
                        followAStr.setCharAt(followAStr.length() - 1, '}');
                        descriptionFollow.append("FOLLOW(").append(A).append(") = ").append(followAStr).append("\n");

                        descriptionFollow.append("Für alle Terminale t ∈ FOLLOW(").append(A)
                            .append(") füge die Produktion ")
                            .append(A).append(" → ").append(String.join(" ", alpha))
                            .append(" in M[").append(A).append(", t] ein.\n");

                        // ε in FOLLOW(A) stands for the end marker and goes to M[A, ε] below, so
                        // the description can name it separately
                        for (String t : followA) {
                            if (!t.equals("ε")) {
                                addToParsingTable(A, t, alpha);
                            }
                        }

                        descriptionFollow.append("Falls auch ε ∈ FOLLOW(").append(A).append(") ist, füge die Produktion ")
                            .append(A).append(" → ").append(String.join(" ", alpha))
                            .append(" in M[").append(A).append(", ε] ein.\n");

                        if (followA.contains("ε")) {
                            addToParsingTable(A, "ε", alpha);
                        }
                    }
                }

                steps.add(new AlgorithmStep(
                    "Hinzufügen der Produktionen von " + A+" mithilfe der FOLLOW-Mengen",
                    descriptionFollow.toString(),
                    parsingTableToString()
                    ));
            }
        }
        // an unmodifiable copy, so a later run that clears steps leaves the returned list
        // unchanged
        return List.copyOf(steps);
    }

    // parsing tabelle wird durch über schritt 1 zu beginn des algorithmus initialisiert
    // alle einträge sind zunächst leer
    private void initParsingTable() {
        // alle leeren tabellenelemente für jedes nicht terminal (A) und jedes terminal (t) sowie ε wird erzeugt
        for (String A : original.getNonTerminals()) {
            for (String t : original.getTerminals()) {
                ParsingTableKey key = new ParsingTableKey(A, t);
                // creates every cell up front, so the printed table also shows empty entries
                parsingTable.computeIfAbsent(key, k -> new HashSet<>());
            }
            // ε wird auch behandelt
            ParsingTableKey key = new ParsingTableKey(A, "ε");
            // the ε column is added for every nonterminal, whether or not ε is among the terminals
            parsingTable.computeIfAbsent(key, k -> new HashSet<>());
        }
    }

    // füge eine regel in die parsing tabelle hinzu
    private void addToParsingTable(String A, String t, List<String> production) {
        ParsingTableKey key = new ParsingTableKey(A, t);
        // cells are sets, so a body reached through both FIRST and FOLLOW for the same terminal is
        // stored once; two or more different bodies in one cell mean the grammar is not LL(1)
        parsingTable.computeIfAbsent(key, k -> new HashSet<>()).add(production);
    }

    // parsing tabelle visualisierung für schritt-weise ausgaben
    public String parsingTableToString() {
    StringBuilder sb = new StringBuilder();
    
    sb.append("Parsing Tabelle:\n");
    
    // hash map order is not sorted, so the order of rows can differ from the nonterminal order of
    // the steps
    for (Map.Entry<ParsingTableKey, Set<List<String>>> entry : parsingTable.entrySet()) {
        ParsingTableKey key = entry.getKey();
        Set<List<String>> prods = entry.getValue();

        sb.append(key.toString()).append(" → ");

        List<String> prodStrings = new ArrayList<>();
        for (List<String> prod : prods) {
            prodStrings.add(String.join(" ", prod));
        }

        sb.append(String.join(" | ", prodStrings)).append("\n");
    }
    
    return sb.toString();
}
}
