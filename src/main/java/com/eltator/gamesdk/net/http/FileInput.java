/*
 * Holds one file part for an upload: its form key, the filename to send and the file.
 */
package com.eltator.gamesdk.net.http;

import java.io.File;

public class FileInput {
    public String key;
    public String filename;
    public File file;

    public FileInput(String name, String filename, File file) {
        this.key = name;
        this.filename = filename;
        this.file = file;
    }
}
