/*
 * Pairs each page with a lowercase card identifier string, which cardId() returns.
 */
package Models.Navigation;

/**
 * The top level navigatable pages
 */
public enum Page {
    START("start"),
    INPUT("input"),
    ALGORITHM("algorithm");

    private final String cardId;

    Page(String cardId) {
        this.cardId = cardId;
    }

    public String cardId() {
        return cardId;
    }
}
