/*
 * A panel without layout manager that shows a logo drawn by a LogoCreator, which also receives its
 * mouse and mouse-motion events and sets its preferred size. dispose detaches the creator and
 * calls its killThread; finalize calls dispose as a last resort.
 */
package ag.kern.xml;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * <p/>Title: Logo</p>
 * <p/>Description: Bekanntes Symbol</p>
 */
public final class Logo extends JPanel {

    /**
     * der Logokreator
     */
    private transient LogoCreator creLogo = null;

    /**
     * Ctor
     */
    public Logo() {
        super(null);
        this.creLogo = new LogoCreator(this);
        this.creLogo.setMonochromeColor(new Color(0, 143, 175));
        super.addMouseListener(this.creLogo);
        super.addMouseMotionListener(this.creLogo);
    }

    /* ----- Ueberladungen ---------------------------------------------- */
    public Dimension getPreferredSize() {
        // Falls back to the panel's own preferred size once dispose has cleared the creator.
        return (this.creLogo == null ? super.getPreferredSize() : new Dimension(this.creLogo.getWidth(), this.creLogo.getHeight()));
    }

    /**
     * Rendermethode
     *
     * @param g Grafikobjekt
     */
    public void paint(Graphics g) {
        if (g != null) {
            // The parent's background is filled first so the logo sits on its container's color; a
            // parent is required here.
            g.setColor(super.getParent().getBackground());
            g.fillRect(0, 0, super.getSize().width, super.getSize().height);
            if (this.creLogo != null) {
                this.creLogo.paint(g);
            }
        }
    }

    public void update(Graphics g) {
        // Routes update straight to paint, which fills the whole area itself.
        this.paint(g);
    }

    /**
     * Methode zum loeschen der Ressourcen
     */
    public void dispose() {
        if (this.creLogo != null) {
            super.removeMouseListener(this.creLogo);
            super.removeMouseMotionListener(this.creLogo);
            this.creLogo.killThread();
        }
        // Nulling the creator makes repeated dispose calls, such as from finalize, do nothing.
        this.creLogo = null;
    }

    protected void finalize() throws Throwable {
        this.dispose();
        super.finalize();
    }
}
// EOC
