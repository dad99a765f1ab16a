/*
 * Lets libGDX read assets straight from a ZipFile. Each handle looks up its zip entry once, when
 * it is built. Moving to a parent, child or sibling builds a new handle on the same archive, so
 * relative lookups stay inside the zip.
 */
package com.zalvatra.numbers.file;

import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A file inside a zip archive, addressed by its entry path ("atlas/pins.atlas"). Its parent,
 * children and siblings stay in the same archive, so an atlas finds its pages there.
 */
public class ArchiveFileHandle extends FileHandle {
	private final ZipFile archive;
	private final ZipEntry entry;

	public ArchiveFileHandle(ZipFile archive, String fileName) {
		// Zip entry names use forward slashes, so backslashes are turned before the lookup.
		super(fileName.replace('\\', '/'), FileType.Classpath);
		this.archive = archive;
		// This is null when no entry has this path. read then throws, exists reports false, and
		// length and lastModified report 0.
		this.entry = archive.getEntry(path());
	}

	@Override
	public InputStream read() {
		if (entry == null) throw new GdxRuntimeException("File not found in the archive: " + path());
		try {
			return archive.getInputStream(entry);
		} catch (IOException e) {
			throw new GdxRuntimeException("Error reading " + path() + " from the archive", e);
		}
	}

	@Override
	public FileHandle child(String name) {
		// The root handle has an empty path, so its children take the bare name with no leading
		// slash.
		return new ArchiveFileHandle(archive, path().isEmpty() ? name : path() + "/" + name);
	}

	@Override
	public FileHandle sibling(String name) {
		return parent().child(name);
	}

	@Override
	public FileHandle parent() {
		// A path with no slash sits at the top of the archive, so its parent is the root with an
		// empty path. The parent of "atlas/pins.atlas" is "atlas"; the parent of "pins.atlas" is
		// "".
		int slash = path().lastIndexOf('/');
		return new ArchiveFileHandle(archive, slash < 0 ? "" : path().substring(0, slash));
	}

	@Override
	public boolean exists() {
		return entry != null;
	}

	@Override
	public long length() {
		return entry == null ? 0 : entry.getSize();
	}

	@Override
	public long lastModified() {
		return entry == null ? 0 : entry.getTime();
	}
}
