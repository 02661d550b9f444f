/*
 * Shows a value as read-only HTML in a JEditorPane. redrawValue turns the value into HTML, keeping
 * runs of spaces and tab characters that HTML would otherwise collapse, sets it as text, then adds
 * a body font rule so the page uses the component's font.
 */
package ag.kern.xml;

import ag.kern.data.KConversion;
import ag.kern.data.SingletonLogger;

import java.awt.Component;
import java.awt.Container;
import java.io.IOException;
import java.io.StringReader;

import javax.swing.JEditorPane;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLDocument;

public class JEditorPaneHandler extends JTextComponentHandler {

    @Override
    public Component createComponent() {
        return new JEditorPane();
    }

    @Override
    public String getShortName() {
        return "EditorPane";
    }

    @Override
    public Container initializeComponent(Component component, KXMLComponent xmlComponent, Container container, KXMLComponentListener keyListener, Object actions) {
        Container returnValue;

        if (component instanceof JEditorPane) {
            // Without a global font the pane falls back to the look and feel's text field font.
            if (super.setFont(component, xmlComponent) == false) {
                component.setFont(UIManager.getFont("TextField.font"));
            }
            
            JEditorPane editor = (JEditorPane) component;
            editor.setContentType("text/html");
            returnValue = super.initializeComponent(component, xmlComponent, editor, keyListener, actions);
            editor.setEditable(false);
            // Puts the caret at the start so the pane shows the beginning of the text.
            editor.setCaretPosition(0);
            editor.moveCaretPosition(0);
            if (actions instanceof HyperlinkListener) {
                editor.addHyperlinkListener((HyperlinkListener) actions);
            }
            editor.setOpaque(false);
        } else {
            returnValue = super.initializeComponent(component, xmlComponent, container, keyListener, actions);
        }
        return returnValue;
    }

    @Override
    public boolean redrawValue(Component component, KXMLComponent xmlComponent) {
        if (component instanceof JEditorPane) {
            JEditorPane textComponent = (JEditorPane) component;
            String text = KConversion.valueOf(xmlComponent.getValue());

            Document doc = textComponent.getDocument();
            int index = -1;
            // Each pair of spaces becomes a space plus &nbsp;, and the search resumes past the
            // inserted entity. Example: a, three spaces, b becomes a, space, &nbsp;, space, b.
            for (index = text.indexOf("  "); index > -1; index = text.indexOf("  ", index + "&nbsp;".length())) {
                text = text.substring(0, index) + " " + "&nbsp;" + text.substring(index + 2);
            }

            // Tabs are swapped for the first character from ! upward, skipping 127, that the text
            // lacks; 0, when every one occurs or there is no document, means no swap.
            char replaceChar = doc == null ? 0 : getReplaceCharacter(text);

            if (replaceChar > 0) {
                text = text.replace('\t', replaceChar);
            }

            if (text.indexOf('\n') != -1) {
                StringBuffer buffer = new StringBuffer(text);
                buffer = KConversion.convertEndTags(buffer);
                text = buffer.toString();
            }
            // Text lacking an html/body opening is wrapped in one.
            text = text.indexOf("<html><body>") == -1 ? "<html><body>" + text + "</body></html>" : text;

            textComponent.setText(text);
            if (replaceChar > 0) {
                // Each placeholder is turned back into a tab. Swapping one character for one keeps
                // offsets in the snapshot s valid, so it need not be re-read.
                try {
                    String s = doc.getText(0, doc.getLength());
                    index = s.indexOf(replaceChar);
                    while (index > -1) {
                        doc.remove(index, 1);
                        doc.insertString(index, "\t", null);
                        index = s.indexOf(replaceChar, index + 1);
                    }
                } catch (BadLocationException ex) {
                    SingletonLogger.getLogger().printStackTrace(ex, SingletonLogger.LEVEL_ERROR);
                }
            }

            // The CSS rule gives body text the component's font size in points and family.
            if (doc instanceof HTMLDocument) {
                try {
                    ((HTMLDocument) doc).getStyleSheet().loadRules(
                            new StringReader("body { font: " + textComponent.getFont().getSize() + "pt " + textComponent.getFont().getFamily() + " }"), null);
                } catch (IOException ex) {
                    SingletonLogger.getLogger().printStackTrace(ex, SingletonLogger.LEVEL_ERROR);
                }
            }
            return true;
        }
        return super.redrawValue(component, xmlComponent);
    }

    private char getReplaceCharacter(String value) {
        char result = 0;
        for (char ch = '!'; ch < 256; ch++) {
            if (ch != 127 && value.indexOf(ch) == -1) {
                result = ch;
                break;
            }
        }
        return result;
    }
}
