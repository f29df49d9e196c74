package io.tormera.sdk;

import kotlin.coroutines.Continuation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * saveStream and downloadFile are suspend functions returning the File through the continuation.
 * The three filename lookups declare FileNotFoundException.
 */
public interface FileStorage
{
    Object saveStream(InputStream inputStream, String filename, Continuation<? super File> continuation) throws IOException;
    Object downloadFile(String url, Continuation<? super File> continuation);
    String readText(String filename) throws FileNotFoundException;
    int getFileSize(String filename) throws FileNotFoundException;
    File getFile(String filename) throws FileNotFoundException;
}
