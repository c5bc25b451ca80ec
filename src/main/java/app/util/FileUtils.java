/*
 * Empties a folder tree recursively, keeping the top folder.
 */
package app.util;

import java.io.File;

public class FileUtils {

	/**
	 * Deletes everything under the folder and keeps the folder itself.
	 */
	public static void deleteFiles(String dir) {
		File[] children = new File(dir).listFiles();
		// listFiles gives null when dir is missing or not a folder, so such a path does nothing.
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				// Deletes children first, because File.delete fails on a folder that still has
				// entries.
				deleteFiles(child.getPath());
			}
			child.delete();
		}
	}
}
