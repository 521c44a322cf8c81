/*
 * Checks two failure paths of MyUtilities. Copying to a path whose parent folder does not exist
 * returns false. Comparing two equal-length files that differ returns false without leaving either
 * file open, which the test checks by resolving every link in this process's /proc/self/fd.
 */
package com.solretra.android.utils;

import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MyUtilitiesTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/** A copy into a folder that is not there fails; comparing two files of one size that differ leaves neither open. */
	@Test
	public void failedCopyAndDifferingFiles() throws Exception {
		File a = dir.newFile("a.xml"), b = dir.newFile("b.xml");
		// Both bodies are 16 bytes long, so the two files differ only in their content.
		Files.write(a.toPath(), "<root>one</root>".getBytes());
		Files.write(b.toPath(), "<root>two</root>".getBytes());
		assertFalse(MyUtilities.CopyMyXmlFile(a.getPath(), dir.getRoot() + "/none/c.xml"));
		assertFalse(MyUtilities.CompareMyXmlFile(a.getPath(), b.getPath()));
		List<String> open = new ArrayList<>();
		// Each entry of /proc/self/fd is a symbolic link from an open descriptor to the file it
		// points at.
		for (File fd : new File("/proc/self/fd").listFiles())
			try {
				// A descriptor closed after the listing was taken can no longer be resolved, so it
				// is skipped.
				open.add(Files.readSymbolicLink(fd.toPath()).toString());
			} catch (IOException closed) {
			}
		// Canonical paths are compared because the fd links resolve to real paths, while the
		// temporary folder's path may pass through a symbolic link.
		assertFalse(open.contains(a.getCanonicalPath()) || open.contains(b.getCanonicalPath()));
	}
}
