/*
 * Asks a list of ImageHeaderParser objects, in list order, for an integer value or an ImageType of
 * one image, read from a ParcelFileDescriptorRewinder, an InputStream or a ByteBuffer. Each public
 * source method wraps its parser call in a g_2 or h_2 callback and passes it to d or h. Those
 * loops stop at the first answer other than -1 or UNKNOWN. The callbacks do their per-parser
 * cleanup in finally blocks, so it runs after every parser whether that parser returned or threw.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import kg.b_2;

import l.o0_2;
import l.q0_2;
import l.x0_2;

import rg.h0_2;

public final class a_2 {
    /**
     * 5242880 bytes is 5 × 1024 × 1024, the same figure b and f pass as the mark read limit.
     */
    public static final int a = 5242880;

    /**
     * One step of the type search: given a parser, returns its answer, where UNKNOWN tells h to
     * try the next parser.
     */
    public interface h_2 {
        ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException;
    }

    /**
     * One step of the integer search: given a parser, returns its answer, where -1 tells d to try
     * the next parser.
     */
    public interface g_2 {
        int a(ImageHeaderParser parser) throws IOException;
    }

    /**
     * Each parser gets a new FileInputStream on the descriptor returned by c(), wrapped in h0_2
     * with the pool, and parser.d reads from that.
     */
    @x0_2(21)
    public static int a(@o0_2 List<ImageHeaderParser> list, @o0_2 final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder, @o0_2 final b_2 bufferPool) throws IOException {
        return d(list, new g_2() {
            @Override
            public int a(ImageHeaderParser parser) throws IOException {
                h0_2 bufferedStream = null;
                try {
                    // If c() or the FileInputStream constructor throws, bufferedStream stays null,
                    // so the finally block skips release but still calls c().
                    bufferedStream = new h0_2(new FileInputStream(parcelFileDescriptorRewinder.c().getFileDescriptor()), bufferPool);
                    return parser.d(bufferedStream, bufferPool);
                } finally {
                    if (bufferedStream != null) {
                        bufferedStream.release();
                    }
                    parcelFileDescriptorRewinder.c();
                }
            }
        });
    }

    /**
     * A null stream yields -1 without consulting any parser.
     */
    public static int b(@o0_2 List<ImageHeaderParser> list, @q0_2 InputStream inputStream, @o0_2 final b_2 bufferPool) throws IOException {
        if (inputStream == null) {
            return -1;
        }
        // Streams that report no mark support are wrapped in h0_2 with the pool before the mark
        // below is set.
        if (!inputStream.markSupported()) {
            inputStream = new h0_2(inputStream, bufferPool);
        }
        // Mark the start so every parser can reset back to it.
        inputStream.mark(5242880);
        // The anonymous class needs an effectively final variable, and inputStream may have been
        // reassigned above.
        final InputStream markedStream = inputStream;
        return d(list, new g_2() {
            @Override
            public int a(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.d(markedStream, bufferPool);
                } finally {
                    // Resetting in finally puts the stream back at the mark even when a parser
                    // throws, so the next parser starts from the same position. If a parser read
                    // more than 5242880 bytes after the mark, InputStream allows reset to throw
                    // IOException, and that exception leaves d.
                    markedStream.reset();
                }
            }
        });
    }

    /**
     * Every parser gets the same ByteBuffer object, and eh.a_2.d is applied to it after each
     * parser. A null buffer yields -1.
     */
    public static int c(@o0_2 List<ImageHeaderParser> list, @q0_2 final ByteBuffer byteBuffer, @o0_2 final b_2 bufferPool) throws IOException {
        if (byteBuffer == null) {
            return -1;
        }
        return d(list, new g_2() {
            @Override
            public int a(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.a(byteBuffer, bufferPool);
                } finally {
                    eh.a_2.d(byteBuffer);
                }
            }
        });
    }

    /**
     * Tries parsers in list order and returns the first result other than -1. Results -1, 3, 6
     * give 3, and the third parser is never called. An empty list, or all -1, gives -1. An
     * exception from a callback ends the loop, and later parsers are not tried.
     */
    public static int d(@o0_2 List<ImageHeaderParser> list, g_2 callback) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            int result = callback.a(list.get(i));
            if (result != -1) {
                return result;
            }
        }
        return -1;
    }

    /**
     * Type counterpart of a. Each parser reads a freshly opened h0_2 stream through parser.c, and
     * the pool is passed only to h0_2.
     */
    @o0_2
    @x0_2(21)
    public static ImageHeaderParser.ImageType e(@o0_2 List<ImageHeaderParser> list, @o0_2 final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder, @o0_2 final b_2 bufferPool) throws IOException {
        return h(list, new h_2() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
                h0_2 bufferedStream = null;
                try {
                    bufferedStream = new h0_2(new FileInputStream(parcelFileDescriptorRewinder.c().getFileDescriptor()), bufferPool);
                    return parser.c(bufferedStream);
                } finally {
                    if (bufferedStream != null) {
                        bufferedStream.release();
                    }
                    parcelFileDescriptorRewinder.c();
                }
            }
        });
    }

    /**
     * Type counterpart of b, with the same wrap, mark and reset steps. A null stream yields
     * UNKNOWN.
     */
    @o0_2
    public static ImageHeaderParser.ImageType f(@o0_2 List<ImageHeaderParser> list, @q0_2 InputStream inputStream, @o0_2 final b_2 bufferPool) throws IOException {
        if (inputStream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!inputStream.markSupported()) {
            inputStream = new h0_2(inputStream, bufferPool);
        }
        // Mark the start so every parser can reset back to it.
        inputStream.mark(5242880);
        final InputStream markedStream = inputStream;
        return h(list, new h_2() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.c(markedStream);
                } finally {
                    markedStream.reset();
                }
            }
        });
    }

    /**
     * Type counterpart of c. It needs no pool because parser.b takes only the buffer. A null
     * buffer yields UNKNOWN.
     */
    @o0_2
    public static ImageHeaderParser.ImageType g(@o0_2 List<ImageHeaderParser> list, @q0_2 final ByteBuffer byteBuffer) throws IOException {
        if (byteBuffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        return h(list, new h_2() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.b(byteBuffer);
                } finally {
                    eh.a_2.d(byteBuffer);
                }
            }
        });
    }

    /**
     * Same loop as d, with UNKNOWN as the value meaning no answer. It returns the first other
     * type, or UNKNOWN if the list is empty or every parser answers UNKNOWN.
     */
    @o0_2
    public static ImageHeaderParser.ImageType h(@o0_2 List<ImageHeaderParser> list, h_2 callback) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser.ImageType type = callback.a(list.get(i));
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }
}
