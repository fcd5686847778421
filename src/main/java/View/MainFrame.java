/*
 * Main window that stacks the start, input and overview panels as cards of one CardLayout and
 * switches between them when the controller reports a page change. Each panel is added under its
 * Page's cardId, so onPageChange can show a card straight from the page it receives.
 */
package View;

import Controller.ChangeListeners.PageChangeListener;
import Controller.Controller;

import Models.Navigation.Page;

import View.Panels.InputPanels.CFGInputPanel;
import View.Panels.OverviewPanels.OverviewPanel;
import View.Panels.StartPanel;

import java.awt.CardLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;

import lombok.Getter;

public class MainFrame extends JFrame implements PageChangeListener {

    private CardLayout layout = new CardLayout();
    private JPanel container = new JPanel(layout);
    @Getter
    private Page currentPage = Page.START;
    @Getter
    private OverviewPanel overviewPanel;

    public MainFrame(Controller controller) {

        setTitle("Project: LL(1)-Visualizer");
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setSize(900, 600);
        setLocationRelativeTo(null);

        controller.subscribePageChange(this);

        // start panel
        container.add(new StartPanel(controller), Page.START.cardId());

        // input panel
        container.add(new CFGInputPanel(controller), Page.INPUT.cardId());

        // overview panel
        overviewPanel = new OverviewPanel(controller);
        container.add(overviewPanel, Page.ALGORITHM.cardId());

        add(container);
        setVisible(true);

        layout.show(container, Page.START.cardId());

    }

    @Override
    public void onPageChange(Page page) {
        // CardLayout ignores a card name it does not know, so a page with no panel leaves the view
        // as it was, while currentPage is still updated.
        layout.show(container, page.cardId());
        this.currentPage = page;
    }

}
