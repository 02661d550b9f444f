package ag.kern.xml;

import ag.kern.data.SingletonLogger;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

/**
 * Action, that calls undo or redo.
 */
public final class TextUndoAction extends AbstractAction {

	private final boolean bUndo;
	private final UndoManager manUndo;

	/**
	 * Creates the action as undo- oder redo-action, and attach the UndoManager, that
	 * is performed by this action.
	 * @param manUndo the reference to the manager to perform the undo's/redo's, the manager MUST NOT BE NULL
	 * @param bUndo if true perform the undo-actions, otherwise redo the undo's
	 */
	public TextUndoAction(final UndoManager manUndo, final boolean bUndo) {	
		// The name is the action's label; manUndo is used without a null check.
		super((bUndo) ? "Undo" : "Redo");
		this.bUndo = bUndo;
		this.manUndo = manUndo;
	}

	/**
	 * Perform the undo or redo.
	 * @param evt the event to perform
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(final ActionEvent evt) {
		try {
			if (bUndo) {
				// canUndo and canRedo are checked first, so an empty history does nothing instead
				// of throwing.
				if (this.manUndo.canUndo())
					this.manUndo.undo();
			} else {
				if (this.manUndo.canRedo())
					this.manUndo.redo();
			}
		}
		catch (CannotUndoException exp) {
			SingletonLogger.getLogger().printStackTrace(exp, SingletonLogger.LEVEL_ERROR);
		}
	}
}
