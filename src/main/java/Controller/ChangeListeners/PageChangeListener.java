package Controller.ChangeListeners;

import Models.Navigation.Page;

/**
 * AppState already holds this page when the listener is called.
 */
public interface PageChangeListener {
    /**
     * Called whenever the UI should switch to another page.
     *
     * @param page new Page (START/INPUT/ALGORITHM)
     */
    void onPageChange(Page page);
}
