/*
 * Enumerates the selectable algorithms, each carrying a card identifier string that cardId()
 * returns.
 */
package Models.Navigation;

public enum AlgorithmType {
    EMPTY("EMPTY"),
    /**
     * Identifiers can differ from the constant names, as they do here.
     */
    LEFT_RECURSION("LINKSREKURSION"),
    LEFT_FACTORING("LINKSFAKTORISIERUNG"),
    FIRST_SETS("FIRST_SETS"),
    FOLLOW_SETS("FOLLOW_SETS"),
    PARSING_TABLE("PARSING_TABLE");

    private final String cardId;

    AlgorithmType(String cardId) {
        this.cardId = cardId;
    }

    public String cardId() {
        return cardId;
    }
}
