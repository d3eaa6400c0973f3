/*
 * Stand-in for Mobile Vision's TextRecognizer, whose OCR engine lives in Google Play services on
 * a device. This one writes the frame's bitmap as PNG and hands it to Debian's tesseract
 * (`tesseract <png> stdout`); its output, split at blank lines, gives the text blocks.
 */
package com.google.android.gms.vision.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class TextRecognizer {
    private static final String TESSERACT = "tesseract";

    private final File workDir;

    private TextRecognizer(File workDir) {
        this.workDir = workDir;
    }

    /** True when the tesseract command runs on this machine. */
    public boolean isOperational() {
        try {
            return run(TESSERACT, "--version") != null;
        } catch (IOException e) {
            return false;
        }
    }

    public SparseArray<TextBlock> detect(Frame frame) {
        SparseArray<TextBlock> blocks = new SparseArray<>();
        File png = null;
        try {
            png = File.createTempFile("frame", ".png", workDir);
            try (OutputStream out = new FileOutputStream(png)) {
                frame.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            String text = run(TESSERACT, png.getAbsolutePath(), "stdout");
            if (text != null) {
                for (String block : text.split("\\n\\s*\\n")) {
                    if (!block.trim().isEmpty()) {
                        blocks.append(blocks.size(), new TextBlock(block.trim()));
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("tesseract failed", e);
        } finally {
            if (png != null) {
                png.delete();
            }
        }
        return blocks;
    }

    /** Runs the command and returns its standard output, or null when it exits non-zero. */
    private static String run(String... command) throws IOException {
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try (InputStream in = process.getInputStream()) {
            in.transferTo(output);
            return process.waitFor() == 0 ? output.toString(StandardCharsets.UTF_8.name()) : null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public TextRecognizer build() {
            return new TextRecognizer(context.getCacheDir());
        }
    }
}
