package com.belnelio.utils.debuglogger.timberwrapper.file;

/**
 * Interface for {@link TimberFileManagerImpl}
 */
public interface TimberFileManager {
}
