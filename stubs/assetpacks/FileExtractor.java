package assetpacks;

import dispatch.Dispatcher;

/** Stand-in for the asset pack library's file extractor: runs one step and answers its result. */
public interface FileExtractor {
    Object execute(Dispatcher step);
}
