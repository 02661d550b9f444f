package ag.kern.xml;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoManager;

/**
 * Undo-/Redo-listener for a text.
 * Sets an undomanager to listen to a text-component (looks for undoable edits).
 * Corresponding actions (for undo or redo) are added to the listened-textcomponent:
 * 'Undo' for undo() can be performed by Ctrl-Z, 'Redo' for redo() can be performed by Ctrl-Y. 
 */
public final class TextUndoListener implements UndoableEditListener {

	private UndoManager manUndo;

	/**
	 * Creates an undo-/redo-manager and adds undo-/redo-actions to the given text-component.
	 * It's expected, that a new listener is created, when a new value's shown
	 * (because the undo-manager won't be resetted after editing, thus undoing one of the
	 * recent changes will revert even discarded values).
	 * @param compSource the source of the text, may be NULL
	 */
	public TextUndoListener(final JTextComponent compSource) {
		super();
		this.manUndo = new UndoManager();
		if (compSource != null) {
			compSource.getDocument().addUndoableEditListener(this);
			// The key strings tie the input map entries to the action map entries, so each pair
			// must match; the bindings apply while the component has the focus.
			compSource.getActionMap().put("Undo", new TextUndoAction(this.manUndo, true));
			compSource.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK), "Undo");
			compSource.getActionMap().put("Redo", new TextUndoAction(this.manUndo, false));
			compSource.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_MASK), "Redo");
		}
	}

	/**
	 * Add the actual sent event as undoable edit to the list
	 * of recent undoable edits.
	 * @param evt sent undoable event that can be undone or redone (UNDO = Ctrl-Z, REDO = Ctrl-Y)
	 * @see javax.swing.event.UndoableEditListener#undoableEditHappened(UndoableEditEvent)
	 */
	public void undoableEditHappened(final UndoableEditEvent evt) {
		// After dispose edits are ignored, while the listener stays on the document.
		if (this.manUndo != null)
			this.manUndo.addEdit(evt.getEdit());
	}

	/**
	 * De-initialize this listener and discard all edits.
	 */
	public void dispose() {
		// The actions keep their reference to the manager, so after discardAllEdits Ctrl-Z and
		// Ctrl-Y find nothing to undo or redo.
		if (this.manUndo != null)
			this.manUndo.discardAllEdits();
		this.manUndo = null;
	}
}
