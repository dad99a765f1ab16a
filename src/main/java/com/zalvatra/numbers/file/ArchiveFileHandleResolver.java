package com.zalvatra.numbers.file;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;

import java.util.zip.ZipFile;

/**
 * Resolves asset names to entries of the expansion zip file.
 */
public class ArchiveFileHandleResolver implements FileHandleResolver {
	private final ZipFile archive;

	public ArchiveFileHandleResolver(ZipFile archive) {
		this.archive = archive;
	}

	@Override
	public FileHandle resolve(String fileName) {
		return new ArchiveFileHandle(archive, fileName);
	}
}
