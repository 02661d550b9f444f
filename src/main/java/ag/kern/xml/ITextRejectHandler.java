/*
 * Callback told when text for a KTextDocument is rejected.
 */
package ag.kern.xml;

public interface ITextRejectHandler {
    public void textRejected(String text, String message, int pos, KTextDocument doc);
}
