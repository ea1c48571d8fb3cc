package com.meizu.flyme.internet.log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

class LogWriter {
    private static final Object sGlobalLock = new Object();
    private String mDir;
    private boolean mGlobalLock;

    LogWriter(String dir, boolean globalLock) {
        mDir = dir;
        mGlobalLock = globalLock;
    }

    void write(List<String> lines) throws IOException {
        if (mDir == null || lines == null || lines.isEmpty()) return;
        if (mGlobalLock) {
            synchronized (sGlobalLock) {
                append(lines);
            }
        } else {
            append(lines);
        }
    }

    private void append(List<String> lines) throws IOException {
        File dir = new File(mDir);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("can't create " + mDir);
        }
        String name = new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log";
        Writer writer = new OutputStreamWriter(new FileOutputStream(new File(dir, name), true), Charset.forName("UTF-8"));
        try {
            for (String line : lines) {
                writer.write(line);
                writer.write("\r\n");
            }
        } finally {
            writer.close();
        }
    }
}
