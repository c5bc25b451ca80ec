/*
 * Undo and redo, each with a query for whether it is possible, plus clearing and saving.
 */
package sketch;

public interface UndoRedoCallback {
	void undo();
	boolean canUndo();
	void redo();
	boolean canRedo();
	void clearCanvas();
	void saveDrawing();
}
