package io.tormera.sdk;

import androidx.compose.ui.graphics.ImageBitmap;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * loadImage returns directly and can throw; decode and preload report their result through the
 * continuation.
 */
public interface ImageLoader {
    Object decode(InputStream inputStream, String str, Continuation<? super ImageBitmap> continuation) throws IOException;

    Object preload(String str, Continuation<? super Unit> continuation);

    ImageBitmap loadImage(String str) throws IOException, FileNotFoundException;
}
